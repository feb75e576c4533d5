import javax.microedition.lcdui.Graphics;

/**
 * Base of every widget: bounds relative to the parent, visibility, focus, the three soft-key
 * actions and the hooks that painting, keys and the pointer go through.
 */
public class Panel {
    public int x;
    public int y;
    public int width;
    public int height;
    public Panel parent;
    public boolean visible = true;
    public boolean focusable;
    public boolean focused;
    public boolean pressed;
    /**
     * Soft-key actions: left soft key, fire and right soft key.
     */
    public Event2 leftAction;
    public Event2 centerAction;
    public Event2 rightAction;
    /**
     * Top inset of the content, the border width around it and the space inside the border.
     */
    public int top;
    public int border;
    public int margin;
    /**
     * Scroll bar state, read by UiPainter.drawScrollbar.
     */
    public boolean dirty;
    public int scrollOffset;
    public int lastScrollOffset;
    public int scrollHeight;
    public int scrollY;

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Screen position of the top-left corner: the sum of the offsets up the parent chain.
     */
    public int getScreenX() {
        return parent == null ? x : x + parent.getScreenX() - parent.getContentOffsetX();
    }

    public int getScreenY() {
        return parent == null ? y : y + parent.getScreenY() - parent.getContentOffsetY();
    }

    protected int getContentOffsetX() {
        return 0;
    }

    protected int getContentOffsetY() {
        return 0;
    }

    /**
     * Whether a screen point lies inside the bounds.
     */
    public boolean contains(int px, int py) {
        int sx = getScreenX();
        int sy = getScreenY();
        return px >= sx && py >= sy && px < sx + width && py < sy + height;
    }

    /**
     * A slot left empty takes the action of the nearest parent that has one.
     */
    public Event2 getLeftAction() {
        return leftAction != null || parent == null ? leftAction : parent.getLeftAction();
    }

    public Event2 getCenterAction() {
        return centerAction != null || parent == null ? centerAction : parent.getCenterAction();
    }

    public Event2 getRightAction() {
        return rightAction != null || parent == null ? rightAction : parent.getRightAction();
    }

    /**
     * Key type 0 is a press, 1 a release. Returns whether the key was used.
     */
    public boolean handleKey(int type, int keyCode) {
        return false;
    }

    public boolean isScrollable() {
        return false;
    }

    /**
     * Called when the panel gains focus.
     */
    public void onFocusGained() {
    }

    /**
     * Called when the panel loses focus.
     */
    public void onFocusLost() {
    }

    /**
     * A press inside a focusable panel focuses and marks it; pointerReleased on it fires its
     * center action.
     */
    public boolean pointerPressed(int px, int py) {
        if (!visible || !contains(px, py)) {
            return false;
        }
        if (focusable && !focused) {
            requestFocus();
        }
        pressed = true;
        return true;
    }

    public boolean pointerDragged(int px, int py) {
        return false;
    }

    public boolean pointerReleased(int px, int py) {
        boolean wasPressed = pressed;
        pressed = false;
        if (wasPressed && contains(px, py)) {
            Event2 action = getCenterAction();
            if (action != null) {
                action.fire(new Object[]{action, this});
            }
            return true;
        }
        return false;
    }

    public void requestFocus() {
        GameScreen screen = Display2.getCurrentScreen();
        if (screen != null) {
            screen.setFocus(this);
        }
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        if (!focused) {
            pressed = false;
        }
    }

    /**
     * Focused and held down by the fire key or the pointer.
     */
    public boolean isFocused() {
        return focused && pressed;
    }

    /**
     * Paints at the bounds, clipped to them: background, content, then the border hook.
     */
    public void paint() {
        if (!visible) {
            return;
        }
        Graphics g = Display2.graphics;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        paintLayers();
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Background, content, then the border hook, at the current origin.
     */
    protected void paintLayers() {
        dirty = true;
        paintBackground();
        paintContent();
        paintBorder();
    }

    public void paintBackground() {
    }

    public void paintContent() {
    }

    /**
     * Paints the border over the content.
     */
    protected void paintBorder() {
    }

    /**
     * Called once a frame.
     */
    public void update() {
    }
}
