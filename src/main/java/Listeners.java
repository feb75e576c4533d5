/**
 * Panels opened over the current screen's content, such as the chat: registering adds one to the
 * screen and focuses it, unregistering takes it away, clear closes the dialogs opened over them.
 */
public final class Listeners {
    public void register(Panel panel) {
        GameScreen screen = Display2.getCurrentScreen();
        screen.addToRoot(panel);
        panel.requestFocus();
    }

    public void unregister(Panel panel) {
        Display2.getCurrentScreen().detachFromRoot(panel);
    }

    public void clear() {
        Display2.getCurrentScreen().clearDialogs();
    }
}
