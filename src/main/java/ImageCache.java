import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images by resource path, loaded on first use and kept in entries, and the effect animations and
 * gauges that map creatures draw.
 */
public final class ImageCache {
    public static ImageCache cache = new ImageCache();
    public Hashtable entries = new Hashtable();
    /**
     * The icon after the second value of a DamagePopup.
     */
    public Image image;
    public Effect[] smallEffects;
    public Effect reverseEffect;
    public Effect plainEffect;
    public Effect[] skillEffects;

    public ImageCache() {
        Image strip = Image.createImage(64, 16);
        image = Image.createImage(14, 14);
        smallEffects = new Effect[]{new Effect(strip, 4), new Effect(strip, 4)};
        reverseEffect = new Effect(strip, 4);
        plainEffect = new Effect(strip, 4);
        skillEffects = new Effect[]{new Effect(strip, 4), new Effect(strip, 4), new Effect(strip, 4), new Effect(strip, 4)};
    }

    /**
     * The image at the resource path, or null when there is none.
     */
    public Image load(String path) {
        Image img = (Image) entries.get(path);
        if (img == null && path != null) {
            try {
                img = Image.createImage(path);
                entries.put(path, img);
            } catch (Exception e) {
                System.out.println("image " + path + ": " + e);
            }
        }
        return img;
    }

    /**
     * Draws the left frame of a two-frame sheet, mirrored when the direction is 2 (facing left).
     */
    public void drawFacing(Image sheet, int x, int y, int direction) {
        int w = sheet.getWidth() >> 1;
        int frame = (int) (System.currentTimeMillis() / 300 % 2);
        Display2.graphics.drawRegion(sheet, frame * w, 0, w, sheet.getHeight(), direction == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * An hp bar (red) over an mp bar (blue), each width pixels long and filled in proportion.
     */
    public static void drawGauges(int width, int hp, int maxHp, int mp, int maxMp, int x, int y) {
        Graphics g = Display2.graphics;
        g.setColor(0);
        g.fillRect(x - 1, y - 1, width + 2, 6);
        g.setColor(0xE02020);
        g.fillRect(x, y, maxHp > 0 ? width * Math.max(0, hp) / maxHp : 0, 2);
        g.setColor(0x2060F0);
        g.fillRect(x, y + 2, maxMp > 0 ? width * Math.max(0, mp) / maxMp : 0, 2);
    }
}
