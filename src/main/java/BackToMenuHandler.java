/**
 * Handler that resets the client and switches the game flow to state 2.
 */
final class BackToMenuHandler implements MessageHandler {
    BackToMenuHandler(Client client) {}

    public final void perform(Object arg) {
        // The reset happens before the switch to state 2; arg is ignored.
        Client.reset();
        GameFlow.setState(2);
    }
}
