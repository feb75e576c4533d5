/**
 * Turns the option with the stored id off through GameFlow.setOption, then refreshes the stored
 * screen so the change appears.
 */
final class DisableAction implements MessageHandler {
    private final int targetId;
    private final GameScreen screen;

    DisableAction(GameFlow game, int targetId, GameScreen screen) {
        this.targetId = targetId;
        this.screen = screen;
    }

    public final void perform(Object message) {
        GameFlow.setOption(this.targetId, false);
        this.screen.refresh();
    }
}
