/**
 * Shows a fixed INTRO alert from two string-table entries, ignoring the message it receives.
 */
final class DefaultIntroHandler implements MessageHandler {
    DefaultIntroHandler(Form2 settings) {
    }

    public final void perform(Object message) {
        Client.showAlert("INTRO", StringTable.get(222), StringTable.get(223));
    }
}
