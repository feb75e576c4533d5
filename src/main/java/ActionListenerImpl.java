/**
 * On perform, refreshes the screen currently shown if it is a Form2; the argument and the
 * constructor's Client are unused.
 */
final class ActionListenerImpl implements MessageHandler {

    ActionListenerImpl(Client container) {
    }

    public final void perform(Object obj) {
        GameScreen displayable;
        if ((displayable = Display2.getCurrentScreen()) instanceof Form2)
            ((Form2) displayable).refresh();
    }
}
