import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text label, optionally with an image. Long text can scroll sideways, and a label can slide in
 * from the top for a while (GameScreen.showSplash).
 */
public class Component extends Panel {
    public String text;
    public Font font;
    public Image image;
    /**
     * Graphics anchor of the text: LEFT, HCENTER or RIGHT; the text is centred vertically.
     */
    public int anchor = Graphics.TOP | Graphics.LEFT;
    public int padding = UiPainter.padding;
    public byte kind;
    /**
     * A number the owner gives the label.
     */
    public int index;
    /**
     * Starts the sideways scroll when the label gains focus.
     */
    public boolean autoScroll = true;
    private long scrollStart;
    private int scrollX;
    private long showUntil;

    public Component() {
        this("");
    }

    public Component(String text) {
        this(text, Fonts.normal);
    }

    public Component(String text, Font font) {
        this.text = text;
        this.font = font != null ? font : Fonts.normal;
        this.height = UiPainter.rowHeight;
    }

    public void setImage(Image image) {
        this.image = image;
        if (image != null) {
            width = Math.max(width, image.getWidth() + (padding << 1));
            height = Math.max(height, image.getHeight() + (padding << 1));
        }
    }

    public void activate() {
        setFocused(true);
    }

    public void deactivate() {
        setFocused(false);
    }

    public void paintContent() {
        Graphics g = Display2.graphics;
        if (image != null) {
            g.drawImage(image, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (text == null || text.length() == 0) {
            return;
        }
        Font f = font;
        int tx = padding - scrollX;
        if ((anchor & Graphics.HCENTER) != 0) {
            tx = width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            tx = width - padding;
        }
        int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        f.drawString(g, text, tx, (height - f.getHeight()) >> 1, Graphics.TOP | (h == 0 ? Graphics.LEFT : h));
    }

    public void onFocusGained() {
        if (autoScroll) {
            startScroll(1000L);
        }
    }

    public void onFocusLost() {
        scrollStart = 0;
        scrollX = 0;
    }

    /**
     * Text wider than the label starts scrolling after the delay and wraps around.
     */
    public void startScroll(long delay) {
        scrollX = 0;
        scrollStart = System.currentTimeMillis() + delay;
    }

    /**
     * Slides the label in from above, keeps it for the given time, then slides it out.
     */
    public void showFor(long millis) {
        showUntil = System.currentTimeMillis() + millis;
    }

    public void update() {
        long now = System.currentTimeMillis();
        if (scrollStart > 0 && now >= scrollStart && text != null) {
            int textWidth = font.stringWidth(text);
            if (textWidth > width - (padding << 1)) {
                scrollX = scrollX > textWidth ? -width + padding : scrollX + 1;
            }
        }
        if (showUntil > 0) {
            if (now < showUntil) {
                y = Math.min(0, y + 4);
            } else if ((y -= 4) <= -height) {
                showUntil = 0;
                if (GameScreen.splash == this) {
                    GameScreen.splash = null;
                }
            }
        }
    }
}
