/**
 * Anything placed on the map: its position (at the feet) and its bounds around it.
 */
public class BaseSprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public Rect bounds;

    /**
     * The rectangle is relative to x, y.
     */
    public final void setBounds(Rect rect) {
        bounds = rect;
        width = rect.width;
        height = rect.height;
    }

    public void update(long time) {
    }
}
