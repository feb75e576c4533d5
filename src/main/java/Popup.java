import javax.microedition.lcdui.Graphics;

/**
 * A dialog over the current screen. GameScreen.showDialog shows it (sliding in from the left
 * when asked), close marks it closed and GameScreen.updateDialogs drops it. Its paint leaves the
 * origin at the content's top-left corner, so subclasses draw on after super.paint().
 */
public class Popup extends Component2 {
    /**
     * Fills the empty soft-key slots of the dialogs built with null actions.
     */
    public static final Event2 noAction = new Event2(-3, "", null);
    public boolean closed;
    public boolean persistent;
    public boolean modal;
    /**
     * Slides out to the right when closed.
     */
    public boolean animated;
    public boolean slidingIn;
    public boolean filled;
    public boolean opaque = true;
    public boolean centered;
    public boolean closeable = true;
    public int selectedIndex;
    /**
     * The last buttonCount children form a row that left and right move along.
     */
    public int buttonCount;
    public Panel previousFocus;
    private boolean closing;

    public Popup() {
        this(0, 0, 0, 0);
    }

    public Popup(int x, int y, int width, int height) {
        super(x, y, width, height);
        border = 2;
    }

    /**
     * The focused child, or null when the dialog itself has the focus.
     */
    public Panel getContent(boolean deep) {
        Panel p = getFocused(deep);
        return p == this ? null : p;
    }

    public void setPosition(int x, int y) {
        setBounds(x, y, width, height);
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    /**
     * Shows the dialog with its first focusable child focused.
     */
    public void show(boolean slide) {
        if (focusedChild == null && getFocusTarget() != this) {
            focusedChild = getFocusTarget();
        }
        Display2.getCurrentScreen().showDialog(this, slide);
        if (centered) {
            targetY = (Display2.screenHeight - height) >> 1;
        }
    }

    /**
     * Shows the dialog at the position set before, kept on screen. focusIndex picks the child
     * that takes focus (-1 leaves it to showDialog); above 0 puts the bottom edge at that
     * position instead of the top.
     */
    public void open(boolean slide, int focusIndex, int above) {
        int px = x;
        int py = above > 0 ? y - height : y;
        show(slide);
        targetX = Math.max(0, Math.min(Display2.screenWidth - width, px - (width >> 1)));
        targetY = Math.max(0, Math.min(Display2.screenHeight - UiPainter.rowHeight - height, py));
        if (!slide) {
            x = targetX;
            y = targetY;
        }
        if (focusIndex >= 0 && focusIndex < children.length) {
            children[focusIndex].requestFocus();
        }
    }

    /**
     * Makes the index-th button of the row the focused child.
     */
    public void focusAt(int index) {
        focusedChild = children[children.length - buttonCount + index];
    }

    public boolean handleKey(int type, int keyCode) {
        if (buttonCount > 0 && (keyCode == -3 || keyCode == -4)) {
            if (type == 0) {
                int first = children.length - buttonCount;
                for (int i = 0; i < buttonCount; i++) {
                    if (children[first + i] == focusedChild) {
                        int next = Math.max(0, Math.min(buttonCount - 1, i + (keyCode == -3 ? -1 : 1)));
                        children[first + next].requestFocus();
                        break;
                    }
                }
            }
            return true;
        }
        return super.handleKey(type, keyCode);
    }

    public void close() {
        if (animated && !closing) {
            closing = true;
            targetX = Display2.screenWidth;
            return;
        }
        closed = true;
    }

    public void update() {
        super.update();
        if (slidingIn && x == targetX) {
            slidingIn = false;
        }
        if (closing && x == targetX) {
            closed = true;
        }
    }

    /**
     * A press outside a closeable, non-modal dialog closes it.
     */
    public boolean pointerPressed(int px, int py) {
        if (!contains(px, py) && closeable && !modal) {
            close();
            return true;
        }
        return super.pointerPressed(px, py);
    }

    public void paintBackground() {
        if (opaque) {
            UiPainter.drawPanel(0, 0, width, height);
        }
    }

    public void paint() {
        Graphics g = Display2.graphics;
        g.translate(x - g.getTranslateX(), y - g.getTranslateY());
        g.setClip(0, 0, width, height);
        paintLayers();
        int inset = margin + border;
        g.translate(inset, inset);
        g.setClip(-margin, -margin, width - (border << 1), height - (border << 1));
    }
}
