/*
 * Serves as a start-up screen in two modes. Mode 0 shows a logo with blinking dots while a
 * background thread started by slideAndRemember loads game resources. Once at least 40 ticks have
 * passed and loading is done, it opens Form2. Mode 1 shows a row of ten bars that bounce in a wave
 * across the corner of the screen. repaintRoot advances the state each tick, and paint only reads
 * it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen implements Runnable {

    private int mode;// 0 tai game, 1 hieu ung cho
    /**
     * Minimum number of repaintRoot ticks in mode 0 before Form2 can open.
     */
    private int countdown;
    /**
     * Set by run when loading ends; cleared before each new loading thread starts.
     */
    private boolean loaded;
    private Image logo;
    private Image barImage;
    /**
     * One row per bar; each row gives the x and width of that bar's region in barImage.
     */
    private byte[][] frameRects;

    /**
     * Per-bar bounce level from 0 to 3, used as the index into barOffsets.
     */
    private byte[] barHeights;
    private byte[] barOffsets;
    /**
     * Wave position from 0 to 15; values 10 to 15 give a pause with no bar being raised.
     */
    private byte barIndex;

    public SplashScreen(final int mode) {
        super(true);
        this.countdown = 40;
        this.mode = mode;
        if (mode == 0) {
            ImageLoader.openPack(Fonts.packPath);
            Fonts.reset();
            loadResources(0);
        } else if (mode == 1) {
            loadResources(1);
            frameRects = (new byte[][]{{0, 16}, {17, 12}, {29, 14}, {43, 15}, {64, 10}, {75, 12}, {88, 5}, {97, 6}, {105, 6}, {113, 6}});
            barHeights = new byte[10];
            barOffsets = new byte[]{0, -2, 0, 3};
        }
    }

    public final void slideAndRemember(final int direction, final boolean remember) {
        super.slideAndRemember(direction, remember);
        loaded = false;
        // Loading runs on a new thread so painting continues; clearing loaded first makes
        // repaintRoot wait for this run.
        new Thread(this).start();
    }

    public final void repaintRoot() {
        switch (mode) {
            case 0: {
                // Both conditions are required, so a fast load still shows the logo for the full
                // countdown.
                if (countdown <= 0 && loaded) {
                    new Form2().open(0);
                    return;
                }
                --countdown;
                return;
            }
            case 1: {
                for (int i = 0; i < 10; ++i) {
                    if (barHeights[i] > 0) {
                        // Bars decay one level per tick after being raised to 3, which makes the
                        // wave trail behind barIndex.
                        --barHeights[i];
                    }
                }
                if (barIndex < 10) {
                    barHeights[barIndex] = 3;
                }
                ++barIndex;
                if (barIndex > 15) {
                    barIndex = 0;
                    return;
                }
                break;
            }
        }
    }

    public final void paint() {
        switch (mode) {
            case 0: {
                Display2.graphics.setColor(0);
                Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
                Display2.graphics.drawImage(logo, Display2.centerX, Display2.centerY, Graphics.HCENTER | Graphics.VCENTER);
                Display2.graphics.setColor(16736256);
                // The dots appear in order through each 40-frame cycle. For example, phase 25
                // draws the left and middle dots but not the right one.
                final int phase = Display2.frameCount % 40;
                final int dotY = Display2.centerY + logo.getHeight() / 2 + 5;
                if (phase > 30) {
                    Display2.graphics.fillRect(Display2.centerX + 8, dotY, 4, 4);
                }
                if (phase > 20) {
                    Display2.graphics.fillRect(Display2.centerX - 2, dotY, 4, 4);
                }
                if (phase > 10) {
                    Display2.graphics.fillRect(Display2.centerX - 12, dotY, 4, 4);
                }
                break;
            }
            case 1: {
                Display2.graphics.setColor(0);
                Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
                final int height = barImage.getHeight();
                for (int i = 0; i < 10; ++i) {
                    // Each bar is placed from the right edge by its own x in the strip and lifted
                    // by the offset for its current bounce level.
                    Display2.graphics.drawRegion(barImage, frameRects[i][0], 0, frameRects[i][1], height, 0, Display2.width - barImage.getWidth() - 10 + frameRects[i][0], Display2.height - barOffsets[barHeights[i]] - 5, Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            }
        }
    }

    /**
     * Switches to theme 1, turns off SerialBuffer.verbose, deactivates any running GameFlow and
     * wraps any existing font layer in a ColorOverlay.
     */
    public static void applyTheme() {
        SerialBuffer.verbose = false;
        UiPainter.switchTheme((byte) 1);
        if (GameFlow.instance != null) {
            GameFlow.instance.active = false;
        }
        if (Fonts.layer != null) {
            Fonts.layer = new ColorOverlay(Fonts.layer, -16777216);
        }
    }

    /**
     * Load errors are caught and ignored, leaving logo or barImage unset.
     */
    private void loadResources(final int which) {
        try {
            if (which == 0) {
                logo = javax.microedition.lcdui.Image.createImage("/meLogo.png");
                return;
            }
            if (which == 1) {
                ImageLoader.openPack("/common.dat");
                barImage = ImageLoader.getImage(15);
                return;
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Only mode 0 loads anything, but every mode sets loaded when it ends.
     */
    public final void run() {
        switch (mode) {
            case 0: {
                Client.instance = new Client();
                applyTheme();
                Fonts.init();
                ImageLoader.getImage(5);
                ImageLoader.getImage(6);
                Fonts.baseImage = ImageLoader.getImage(0);
                Fonts.numberFont = new ImageFont(ImageLoader.getImage(7), 6);
                Assets.prepare();
                Assets.load();
                break;
            }
        }
        loaded = true;
    }
}
