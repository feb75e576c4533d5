/**
 * Message handler whose perform ignores its argument and does nothing.
 */
final class NoOpAction implements MessageHandler {
    NoOpAction(GameFlow game) {
    }

    public final void perform(Object message) {
    }
}
