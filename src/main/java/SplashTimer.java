/**
 * Waits two seconds, then shows message 19.
 */
final class SplashTimer implements Runnable {
    SplashTimer(SplashScreen screen) {}

    public final void run() {
        try {
            // An interrupt only ends the wait early; the message is still shown.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MenuListener.showMessage(19, 0, Lookup.get(19));
    }
}
