/**
 * Shows the text given at construction as a client message, whatever argument perform receives.
 */
final class MessageAction implements MessageHandler {
    private final String message;

    MessageAction(GameFlow game, String message) {
        this.message = message;
    }

    public final void perform(Object args) {
        Client.showMessage(this.message);
    }
}
