import javax.microedition.lcdui.Image;

/**
 * The shared fonts and the images of the font pack.
 */
public final class Fonts {
    public static String packPath = "/font.dat";
    public static Image baseImage;
    public static ImageFont numberFont;
    /**
     * The waiting icon of OptionsDialog: four frames.
     */
    public static ImageFont iconSheet;
    public static Font normal;
    public static Font small;
    public static Font large;
    public static Font plainFont;
    public static Font defaultFont;
    public static Font buttonFont;
    public static Font layer;

    /**
     * Builds the device fonts in the current theme's colours.
     */
    public static void reset() {
        normal = font(javax.microedition.lcdui.Font.SIZE_MEDIUM, UiPainter.whiteColor);
        small = font(javax.microedition.lcdui.Font.SIZE_SMALL, UiPainter.whiteColor);
        large = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE), 0xFFFF00);
        plainFont = normal;
        defaultFont = small;
        buttonFont = normal;
        layer = small;
    }

    private static Font font(int size, int color) {
        return new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_PLAIN, size), color);
    }

    /**
     * Takes the icon sheet from the open font pack.
     */
    public static void init() {
        iconSheet = new ImageFont(ImageLoader.getImage(4), 4);
    }
}
