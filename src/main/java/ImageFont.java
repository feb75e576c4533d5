import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of equal frames side by side in one image: the digits of a number font or the frames of
 * an animated icon.
 */
public final class ImageFont {
    public Image image;
    public int width;
    public int height;
    public int frames;

    public ImageFont(Image image, int frames) {
        this.image = image;
        this.frames = frames;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /**
     * Draws one frame with a Sprite transform at the anchor point.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
        int w = width / frames;
        g.drawRegion(image, (frame % frames) * w, 0, w, height, transform, x, y, anchor);
    }

    /**
     * Draws count frames from the first one on, side by side.
     */
    public void draw(Graphics g, int first, int count, int x, int y, int anchor) {
        int w = width / frames;
        for (int i = 0; i < count; i++) {
            drawFrame(g, first + i, x + i * w, y, 0, anchor);
        }
    }
}
