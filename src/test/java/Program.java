/**
 * Runs MGOMidlet in the headless emulator with its frame loop stopped, so that a test drives the
 * frames itself: keys and frames go through Display2 as the loop would take them.
 */
final class Program {
    private Program() {
    }

    /**
     * Starts the program once per JVM and waits for Form2; every call stops the loop and opens a
     * fresh Form2 with no dialogs, as the back key does.
     */
    static synchronized void start() throws InterruptedException {
        if (Display2.screen == null) {
            Emulator.startMidlet("MGOMidlet");
            for (int i = 0; i < 200 && !(Display2.getCurrentScreen() instanceof Form2); i++) {
                Thread.sleep(50);
            }
        }
        Client.pause();
        Thread.sleep(200);
        Client.reset();
        GameScreen.dialogs.removeAllElements();
        GameScreen.currentDialog = null;
        GameFlow.setState(2);
        frames(2);
    }

    /**
     * Runs n frames of the loop.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Display2.screen.step();
        }
    }

    /**
     * Presses and releases a key, a frame after each.
     */
    static void key(int keyCode) {
        Display2.screen.keyPressed(keyCode);
        frames(1);
        Display2.screen.keyReleased(keyCode);
        frames(1);
    }

    /**
     * Types the characters one by one.
     */
    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /**
     * Runs frames until the condition holds or five seconds pass; returns whether it holds.
     */
    static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            frames(1);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Plays against the stand-in server and signs in as Ti, as the keys do, until the world shows
     * with no dialog over it.
     */
    static void login(GameServer server) throws InterruptedException {
        System.setProperty("mgo.server", "localhost:" + server.getPort());
        start();
        key(-6);
        key(-5);
        org.junit.jupiter.api.Assertions.assertTrue(until(() -> GameScreen.currentDialog instanceof MainMenuScreen));
        key(-5);
        type("Ti");
        key(-5);
        org.junit.jupiter.api.Assertions.assertTrue(until(() -> screen() instanceof Event && GameScreen.dialogs.isEmpty()));
    }

    static GameScreen screen() {
        return Display2.getCurrentScreen();
    }
}
