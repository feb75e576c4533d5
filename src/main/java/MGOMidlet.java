/*
 * Forwards the MIDlet lifecycle to Client. When nothing is on screen, startApp initialises Client
 * only if no Display2 screen exists yet and then starts it; otherwise it resumes.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MGOMidlet extends MIDlet {

    protected void destroyApp(boolean unconditional) {
        Client.shutdown();
    }

    protected void pauseApp() {
        Client.pause();
    }

    protected void startApp() {
        Displayable current = Display.getDisplay(this).getCurrent();

        if (current == null) {
            if (Display2.screen == null) {
                Client.init(this);
            }
            Client.start();
        } else {
            Client.resume();
        }
    }

}
