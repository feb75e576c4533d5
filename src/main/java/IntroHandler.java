/**
 * Shows an INTRO alert whose body is the message string, or a default string-table entry when the
 * message is null.
 */
final class IntroHandler implements MessageHandler {
    IntroHandler(Form2 settings) {
    }

    public final void perform(Object message) {
        Client.showAlert("INTRO", StringTable.get(222), message == null ? StringTable.get(223) : (String) message);
    }
}
