import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The start: MGOMidlet opens the loading screen, loads on its thread, then shows Form2.
 */
class StartTest {
    @Test
    void startShowsSplashThenForm2() throws Exception {
        Emulator.startMidlet("MGOMidlet");
        assertTrue(Emulator.current() instanceof Display2);
        assertTrue(Display2.getCurrentScreen() instanceof SplashScreen);
        long end = System.currentTimeMillis() + 10000;
        while (!(Display2.getCurrentScreen() instanceof Form2) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(Display2.getCurrentScreen() instanceof Form2);
    }
}
