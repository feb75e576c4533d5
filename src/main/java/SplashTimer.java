/**
 * Waits two seconds, then opens map 19.
 */
final class SplashTimer implements Runnable {
    SplashTimer(SplashScreen screen) {}

    public final void run() {
        try {
            // An interrupt only ends the wait early; the map is still opened.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MenuListener.loadMap(19, 0, Lookup.get(19));
    }
}
