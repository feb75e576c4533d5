/**
 * The handler of the built-in events (OK and STOP): closes the dialog that is open.
 */
final class DefaultEventHandler implements MessageHandler {
    public final void perform(Object arg) {
        GameScreen.dismissDialog(GameScreen.currentDialog);
    }
}
