import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MicroEmulator headless inside the test JVM, so that lcdui works in tests.
 */
public final class Emulator {
    private Emulator() {
    }

    /**
     * Starts the emulator headless, with its launcher as the current MIDlet, unless it already runs in this JVM.
     * After this, lcdui classes (Canvas, Form, Image.createImage, Display.getDisplay) work.
     */
    public static synchronized void start() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            run(new String[0]);
        }
    }

    /**
     * Starts a MIDlet in the emulator, as `Headless --appclassloader system className` does; the MIDlet
     * running before is destroyed. startApp has returned when this returns.
     * @param className the name of the MIDlet class, loaded from the test classpath
     * @return the started MIDlet
     */
    public static synchronized MIDlet startMidlet(String className) {
        run(new String[]{"--appclassloader", "system", className});
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Returns what the current MIDlet's display shows, once the display has handled all events queued so far
     * (Display.setCurrent takes effect on the emulator's event thread).
     * @return the current Displayable, or null if none is set
     * @throws InterruptedException if interrupted while waiting
     */
    public static Displayable current() throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        CountDownLatch handled = new CountDownLatch(1);
        display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    /**
     * Runs org.microemu.app.Headless with the given arguments and an in-memory record store.
     * @param args the arguments
     */
    private static void run(String[] args) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(args);
    }
}
