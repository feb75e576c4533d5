/**
 * Turns the option with the stored id on through GameFlow.setOption, then refreshes the stored
 * screen so the change appears.
 */
final class EnableAction implements MessageHandler {
    private final int targetId;
    private final GameScreen screen;

    EnableAction(GameFlow game, int targetId, GameScreen screen) {
        this.targetId = targetId;
        this.screen = screen;
    }

    public final void perform(Object message) {
        GameFlow.setOption(this.targetId, true);
        this.screen.refresh();
    }
}
