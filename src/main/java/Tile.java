import javax.microedition.lcdui.Image;

/**
 * A part of the avatar: its type, position in the 54-pixel frame, drawing depth, and its image
 * with the mirrored copy.
 */
public final class Tile {
    public int type;
    public int x;
    public int y;
    public int depth;
    public Image image;
    public Image mirroredImage;

    public Tile(int type, int x, int y, int depth, Image image, Image mirroredImage) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.depth = depth;
        this.image = image;
        this.mirroredImage = mirroredImage;
    }
}
