/**
 * A rectangle whose x,y,width, and height are directly accessible by field.
 */
public final class Rect {
    /**
     * The location and size of the rectangle.
     */
    public int x, y, width, height;
}
