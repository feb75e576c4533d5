/*
 * Gives the canvas its own frame loop. The platform's key and pointer callbacks only queue small
 * int arrays; the loop thread drains that queue into the current screen, advances GameFlow and the
 * screen's root and dialogs, then draws everything into an off-screen image. paint copies that
 * image to the display. The image, its Graphics and the layout metrics worked out from the canvas
 * size are static, so they are rebuilt together whenever the size changes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. Its loop runs once a frame: queued keys and pointer events go to the current
 * GameScreen, then the screen's repaintRoot and updateDialogs, GameFlow's pending messages, a paint
 * into the back buffer and a repaint. Everything draws through the static graphics.
 */
public final class Display2 extends Canvas implements Runnable {
    public static Display2 screen;
    public static Graphics graphics;
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int defaultWidth = 176;
    public static int frameCount;
    public static int frameWidth;
    public static int maxHeight;
    public static int panelHeight;
    public static int softKeyWidth;
    public static int rightSoftKeyX;
    public static int unit = 8;
    public static Listeners listeners = new Listeners();
    /**
     * Assigned only through setCurrentScreen, which also calls the screen's onEnter.
     */
    private static GameScreen current;
    private Image buffer;
    private Thread loop;
    private boolean running;
    private final Vector input = new Vector();

    public Display2() {
        setFullScreenMode(true);
        measure(getWidth(), getHeight());
    }

    /**
     * The layout metrics all come from the size. For example, with w = 176 the soft keys are 58
     * pixels wide and the right one starts at x = 117.
     */
    private void measure(int w, int h) {
        width = screenWidth = w;
        height = screenHeight = h;
        centerX = w >> 1;
        centerY = h >> 1;
        frameWidth = w - (UiPainter.padding << 3);
        maxHeight = h - (UiPainter.rowHeight << 1);
        panelHeight = h * 2 / 3;
        softKeyWidth = w / 3;
        rightSoftKeyX = (w << 1) / 3;
        // A new back buffer and Graphics replace the old ones, so a Graphics kept from before a
        // resize draws into an image that is no longer shown.
        buffer = Image.createImage(w, h);
        graphics = buffer.getGraphics();
    }

    public static GameScreen getCurrentScreen() {
        return current;
    }

    public static void setCurrentScreen(GameScreen screen) {
        current = screen;
        screen.onEnter();
    }

    /**
     * Brings the canvas back after a native screen (a form, a text box, an alert).
     */
    public void hide() {
        Display.getDisplay(Client.midlet).setCurrent(this);
    }

    public synchronized void start() {
        if (loop == null) {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
    }

    public synchronized void stop() {
        running = false;
        loop = null;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                step();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            frameCount++;
            // Aims at 50 ms a frame. A 30 ms step sleeps 20 ms; a 48 ms step would leave 2 ms, so
            // it sleeps the 5 ms floor instead.
            long rest = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                // An interrupt ends this loop thread.
                return;
            }
        }
    }

    /**
     * One frame: input, updates and painting of the current screen.
     */
    void step() {
        GameScreen s = current;
        // current is read again after each event because a handler may change screens, so later
        // events go to the new screen; while no screen is set, events wait in the queue.
        while (s != null && !input.isEmpty()) {
            int[] event = (int[]) input.firstElement();
            input.removeElementAt(0);
            handle(s, event);
            s = current;
        }
        if (GameFlow.instance != null) {
            GameFlow.instance.update();
        }
        s = current;
        if (s == null) {
            return;
        }
        s.repaintRoot();
        s.updateDialogs();
        // The same lock is taken by paint and by the remeasure in sizeChanged, so the buffer is
        // never copied or replaced halfway through a frame.
        synchronized (this) {
            graphics.setClip(0, 0, width, height);
            s.paint();
        }
    }

    private static void handle(GameScreen s, int[] event) {
        switch (event[0]) {
            case 0:
                // For a press (type 0), the screen first tries the key as text input, and only
                // keys it refuses go to ordinary key handling.
                if (!s.handleTextKey(event[1])) {
                    s.handleKeyEvent(0, event[1]);
                }
                break;
            case 1:
                s.handleKeyEvent(1, event[1]);
                break;
            case 2:
                s.pointerPressed(event[1], event[2]);
                break;
            case 3:
                s.pointerDragged(event[1], event[2]);
                break;
            case 4:
                s.pointerReleased(event[1], event[2]);
                break;
        }
    }

    protected synchronized void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void sizeChanged(int w, int h) {
        if (w != width || h != height) {
            synchronized (this) {
                measure(w, h);
            }
            if (current != null) {
                current.onSizeChanged();
            }
        }
    }

    private void post(int type, int a, int b) {
        // Callbacks add on the platform's event thread while step removes on the loop thread; each
        // element is {type, a, b}.
        input.addElement(new int[]{type, a, b});
    }

    protected void keyPressed(int keyCode) {
        post(0, keyCode, 0);
    }

    protected void keyRepeated(int keyCode) {
        // A repeat is queued like a press, so holding a key acts like pressing it again and again.
        post(0, keyCode, 0);
    }

    protected void keyReleased(int keyCode) {
        post(1, keyCode, 0);
    }

    protected void pointerPressed(int x, int y) {
        post(2, x, y);
    }

    protected void pointerDragged(int x, int y) {
        post(3, x, y);
    }

    protected void pointerReleased(int x, int y) {
        post(4, x, y);
    }
}
