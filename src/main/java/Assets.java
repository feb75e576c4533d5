import javax.microedition.lcdui.Image;

/**
 * The world's fonts and images: prepared once after loading, released when the world closes.
 */
public final class Assets {
    /**
     * The avatar pack that TileRenderer draws from.
     */
    public static String resourcePath = "/avatar.dat";
    public static Font font;
    public static Font hintFont;
    public static Font defaultFont;
    public static Font labelFont;
    public static Font alertFont;
    private static Font highlightFont;
    public static Image[] icons;
    /**
     * Five 14x14 frames side by side.
     */
    public static Image iconsImage;
    public static Image shadowImage;
    /**
     * Two 9x8 frames side by side.
     */
    public static Image spriteSheet;
    public static Image cellImage;
    private static boolean prepared;

    public static Font getFont() {
        return font;
    }

    public static Font getFont(int color) {
        return new Font(defaultFont.face, color);
    }

    public static Font getDefaultFont() {
        return defaultFont;
    }

    public static Font getHighlightFont() {
        return highlightFont;
    }

    /**
     * Loads the images from the common pack and the avatar pack, once until releaseImages.
     */
    public static void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        icons = new Image[]{ImageLoader.load("/common.dat", 0), ImageLoader.load("/common.dat", 1)};
        iconsImage = ImageLoader.load("/common.dat", 2);
        shadowImage = ImageLoader.load("/common.dat", 3);
        spriteSheet = ImageLoader.load("/common.dat", 4);
        cellImage = ImageLoader.load("/common.dat", 5);
        TileRenderer.loadImages();
    }

    /**
     * Builds the fonts from the device fonts.
     */
    public static void load() {
        font = Fonts.small;
        defaultFont = Fonts.small;
        hintFont = new Font(Fonts.small.face, 0xFFFF80);
        labelFont = new Font(Fonts.small.face, 0xFFFFFF);
        alertFont = new Font(Fonts.small.face, 0xFF4040);
        highlightFont = new Font(Fonts.small.face, 0x40FF40);
    }

    public static void releaseImages() {
        icons = null;
        iconsImage = null;
        shadowImage = null;
        spriteSheet = null;
        cellImage = null;
        prepared = false;
    }

    public static void releaseData() {
        Lookup.release();
    }
}
