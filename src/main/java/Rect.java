/**
 * A rectangle whose x,y,width, and height are directly accessible by field.
 */
public final class Rect {
    /**
     * The location and size of the rectangle.
     */
    public int x, y, width, height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
