/**
 * Clears one of the first three entries of GameContext.flags, chosen by the owner's selection
 * index; does nothing when flags is null or the index is outside 0 to 2.
 */
final class FlagResetHandler implements MessageHandler {

    private final GameContext owner;

    FlagResetHandler(GameContext owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        if (GameContext.flags == null) {
            return;
        }
        int selected;
        if ((selected = owner.selection.getSelectedIndex()) >= 3 || selected < 0) {
            return;
        }
        GameContext.flags[selected] = false;
    }
}
