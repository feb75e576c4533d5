/**
 * One axis of a scroll: offset is where it should be, position where it is; update moves the
 * position half the way there each frame.
 */
public final class Scroller {
    public int offset;
    public int position;

    public void update() {
        int d = offset - position;
        position = d > -2 && d < 2 ? offset : position + d / 2;
    }
}
