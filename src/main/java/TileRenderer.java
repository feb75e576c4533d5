/*
 * Draws a figure composed of layered tile images, plus a helper that draws one half of a two-frame
 * strip image. loadImages must run first: it fills the static image arrays, each holding an image
 * and its mirror, which drawHand and createItem read. drawHand moves the graphics origin and draws
 * the background and two icon regions. It then has fillAndSort add a default tile for each missing
 * part type and order the list by depth, and draws each tile with per-type special cases. The draw
 * and offset fields are scratch values rewritten for each tile and shared by every call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileRenderer extends BaseSprite {
    private static Image[][] frontImages = new Image[2][2];
    private static Image[][] backImages = new Image[2][2];
    private static Image[][] markerImages = new Image[2][2];
    private static Image[][] highlightImages = new Image[2][2];
    private static Image[][] pieceImages = new Image[2][2];
    private static Image[][] pieceBackImages = new Image[2][2];
    private static Image[] iconImages = new Image[2];
    private static Image[] iconBackImages = new Image[2];
    static Image background;
    private static short[][][] layoutTable = new short[][][]{
            {{26, 42, 22}, {24, 42, 24}},
            {{22, 5, 27}, {0, 20, 67}},
            {{23, 43, 26}, {23, 43, 26}},
            {{9, 0, 47}, {23, 42, 26}},
            {{26, 41, 23}},
            {{24, 43, 25}},
            {{25, 41, 23}}
    };
    private static int backgroundX = 27;
    private static int markerX = 10;
    private static int baseY = 22;
    private static int[] yOffsets = new int[]{0, 21, 20};
    private static int rowY = 60;
    /**
     * Source rectangles {x, y, width, height} inside the icon image: a 33x42 area at the top and
     * two strips below it side by side, 11 and 16 wide. drawHand uses entry 1 normally and entry 2
     * while blinking.
     */
    private static byte[][] regionRects = new byte[][]{
            {0, 0, 33, 42},
            {0, 42, 11, 14},
            {11, 42, 16, 14}
    };
    private static int drawX;
    private static int drawY;
    private static int drawWidth;
    private static int drawHeight;
    private static int halfOffset;
    private static int flipOffset;
    private static int clipWidth;

    static {
        byte[][][] table = new byte[][][]{
                {{16, 58, 0, 2}, {20, 43, 0, 0}},
                {{-2, 60, 0, 0}, {-2, 46, 0, 0}}
        };
        new Vector<>();
    }

    public static void drawHand(Vector tiles, byte variant, int x, int y, int facing, boolean blinking,
            int timeOffset, int phase) {
        // timeOffset shifts this figure's animation clock.
        int frame = Display2.frameCount + timeOffset;
        // While blinking, blink is 1 for frames 0-3 of every 8 and 0 for frames 4-7.
        int blink = blinking && frame % 8 < 4 ? 1 : 0;
        int regionIndex = blink != 0 ? 2 : 1;
        int bob = 0;
        if (!blinking) {
            // Without blinking, bob alternates between 0 and 1 every 32 frames; blinking figures
            // never bob.
            bob = (frame >> 5) % 2;
        }

        // Moves the origin so the local point (27, 74) of the 54-pixel-wide figure frame lands on
        // (x, y). The background is therefore centred on x with its top at y - 6.
        int offsetX = x - backgroundX;
        int offsetY = y - 74;
        Display2.graphics.translate(offsetX, offsetY);
        Display2.graphics.drawImage(background, backgroundX, 68, Graphics.HCENTER | Graphics.TOP);
        if (facing == 1) {
            Display2.graphics.drawRegion(iconImages[0], regionRects[0][0], regionRects[0][1],
                    regionRects[0][2], regionRects[0][3], 0, markerX, baseY + bob, 0);
            Display2.graphics.drawRegion(iconImages[0], regionRects[regionIndex][0],
                    regionRects[regionIndex][1], regionRects[regionIndex][2], regionRects[regionIndex][3], 0,
                    yOffsets[regionIndex], rowY, 0);
        } else {
            // The other facing uses the mirrored icon, so source x is mirrored across the 33-pixel
            // width and destination x across the 54-pixel frame. For example, region 1 is taken
            // from x 33-0-11 = 22 and drawn at 54-21-11 = 22.
            Display2.graphics.drawRegion(iconImages[1], 33 - regionRects[0][0] - regionRects[0][2],
                    regionRects[0][1], regionRects[0][2], regionRects[0][3], 0, 54 - markerX - 33,
                    baseY + bob, 0);
            Display2.graphics.drawRegion(iconImages[1],
                    33 - regionRects[regionIndex][0] - regionRects[regionIndex][2], regionRects[regionIndex][1],
                    regionRects[regionIndex][2], regionRects[regionIndex][3], 0,
                    54 - yOffsets[regionIndex] - regionRects[regionIndex][2], rowY, 0);
        }

        Vector sortedTiles;
        // Starts from the given tiles (an empty Vector when null), so it always ends with one tile
        // per type, sorted by depth. Variant must be -1, 0 or 1.
        fillAndSort(sortedTiles = tiles != null ? tiles : new Vector(), variant);
        Assets.prepare();

        for (int index = 0; index < sortedTiles.size(); ++index) {
            Tile tile = (Tile) sortedTiles.elementAt(index);
            // Facing 1 uses each tile's own image; any other value uses its mirrored image.
            Image image = facing == 1 ? tile.image : tile.mirroredImage;
            drawX = tile.x;
            drawY = tile.y;
            drawWidth = image.getWidth();
            drawHeight = image.getHeight();
            // For 5 frames in every 80 (when frame / 5 % 16 is 13), the type 4 tile is replaced by
            // the icon back image. The mirrored 18x11 region lands at 15, which is x 21 mirrored
            // across the 54-pixel frame (54 - 21 - 18).
            if (tile.type == 4 && frame / 5 % 16 == 13) {
                if (facing == 1) {
                    Display2.graphics.drawImage(iconBackImages[0], 21, 38 + bob, 0);
                } else {
                    Display2.graphics.drawRegion(iconBackImages[1], 0, 0, 18, 11, 0, 15,
                            38 + bob, 0);
                }
            } else if (tile.type == 8 || tile.type == 9) {
                // these tiles are split and drawn in two parts depending on the blink state
                halfOffset = 54 - drawX;
                // halfOffset is the width from the tile's x to the frame's right edge, and type 9
                // cuts 4 pixels further left than type 8. With x 21 and width 40, halfOffset is
                // 33; type 9 gives flipOffset 4 and clipWidth 36, and type 8 gives 8 and 32.
                if (tile.type == 9) {
                    flipOffset = drawWidth - halfOffset - 3;
                } else {
                    flipOffset = drawWidth - halfOffset + 1;
                }

                clipWidth = drawWidth - flipOffset;
                // Facing 1 draws the left halfOffset columns at x when not blinking, or the right
                // clipWidth columns at 0 while blinking. The mirrored branches swap those two
                // choices. These tiles ignore bob.
                if (facing == 1) {
                    if (blink == 0) {
                        Display2.graphics.drawRegion(image, 0, 0, halfOffset, drawHeight, 0,
                                drawX, drawY, 0);
                    } else {
                        Display2.graphics.drawRegion(image, flipOffset, 0, clipWidth, drawHeight, 0,
                                0, drawY, 0);
                    }
                } else if (blink == 0) {
                    Display2.graphics.drawRegion(image, flipOffset, 0, clipWidth, drawHeight, 0,
                            halfOffset - clipWidth, drawY, 0);
                } else {
                    Display2.graphics.drawRegion(image, 0, 0, halfOffset, drawHeight, 0,
                            drawX + halfOffset - clipWidth, drawY, 0);
                }
            } else if (facing == 1) {
                Display2.graphics.drawImage(image, drawX, drawY + bob, 0);
            } else {
                // Mirrors the tile's x across the 54-pixel frame: x 18 with width 20 lands at 16.
                Display2.graphics.drawImage(image, 54 - drawX - drawWidth, drawY + bob, 0);
            }
        }

        // Restores the origin moved at the start, so later drawing uses the caller's coordinates.
        Display2.graphics.translate(-offsetX, -offsetY);
    }

    // Adds a default tile for every part the list lacks, then sorts the list by depth.
    private static void fillAndSort(Vector tiles, int variant) {
        if (tiles == null) {
            return;
        }

        // -1 is treated as variant 0. createItem indexes its image arrays by variant, so only 0
        // and 1 work after this step.
        if (variant == -1) {
            variant = 0;
        }

        // One slot per part type, with 4, 2, 8, 7, 3 and 9 mapping to slots 0 to 5. Other types
        // are kept but not counted, and duplicates stay in the list.
        boolean[] present = new boolean[]{false, false, false, false, false, false};
        int size = tiles.size();

        for (int index = 0; index < size; ++index) {
            int type = ((Tile) tiles.elementAt(index)).type;
            if (type == 2) {
                present[1] = true;
            } else if (type == 3) {
                present[4] = true;
            } else if (type == 4) {
                present[0] = true;
            } else if (type == 7) {
                present[3] = true;
            } else if (type == 8) {
                present[2] = true;
            } else if (type == 9) {
                present[5] = true;
            }
        }

        // Defaults are appended to the caller's own Vector, in slot order.
        if (!present[0]) {
            tiles.addElement(createItem(4, (byte) variant));
        }

        if (!present[1]) {
            tiles.addElement(createItem(2, (byte) variant));
        }

        if (!present[2]) {
            tiles.addElement(createItem(8, (byte) variant));
        }

        if (!present[3]) {
            tiles.addElement(createItem(7, (byte) variant));
        }

        if (!present[4]) {
            tiles.addElement(createItem(3, (byte) variant));
        }

        if (!present[5]) {
            tiles.addElement(createItem(9, (byte) variant));
        }

        int total = tiles.size();

        // Exchange sort: each pass leaves the smallest remaining depth at position first, so tiles
        // end up in ascending depth and are drawn lowest depth first. Tiles with equal depth may
        // change order.
        for (int first = 0; first < total - 1; ++first) {
            for (int second = first + 1; second < total; ++second) {
                Tile left = (Tile) tiles.elementAt(first);
                Tile right;
                if ((right = (Tile) tiles.elementAt(second)).depth < left.depth) {
                    tiles.setElementAt(right, first);
                    tiles.setElementAt(left, second);
                }
            }
        }

    }

    /**
     * Builds the default tile for a part type, using variant-dependent placement and the variant's
     * image with its mirror; unknown types give null.
     */
    private static Tile createItem(int type, byte variant) {
        switch (type) {
            case 2:
                return new Tile(2, variant == 0 ? 0 : 7, 15, -5,
                        backImages[variant][0], backImages[variant][1]);
            case 3:
                return new Tile(3, variant == 0 ? -1 : 0, 14, -4,
                        markerImages[variant][0], markerImages[variant][1]);
            case 4:
                return new Tile(4, 18, variant == 0 ? 35 : 36, -4,
                        frontImages[variant][0], frontImages[variant][1]);
            default:
                return null;
            case 7:
                return new Tile(7, variant == 0 ? 22 : 18, variant == 0 ? 51 : 50, -2,
                        pieceImages[variant][0], pieceImages[variant][1]);
            case 8:
                return new Tile(8, variant == 0 ? 22 : 21, 59, -3,
                        highlightImages[variant][0], highlightImages[variant][1]);
            case 9:
                return new Tile(9, 21, 65, -4, pieceBackImages[variant][0],
                        pieceBackImages[variant][1]);
        }
    }

    public static void loadImages() {
        // Opens the image pack before any image is fetched by index. Every [v][1] entry is the
        // mirror of [v][0], and drawHand picks it when facing isn't 1.
        ImageLoader.openPack(Assets.resourcePath);
        iconImages[0] = ImageLoader.getImage(0);
        iconImages[1] = MathUtils.mirrorImage(iconImages[0]);
        iconBackImages[0] = ImageLoader.getImage(1);
        iconBackImages[1] = MathUtils.mirrorImage(iconBackImages[0]);
        background = ImageLoader.getImage(15);
        frontImages[0][0] = ImageLoader.getImage(8);
        frontImages[0][1] = MathUtils.mirrorImage(frontImages[0][0]);
        frontImages[1][0] = ImageLoader.getImage(7);
        frontImages[1][1] = MathUtils.mirrorImage(frontImages[1][0]);
        backImages[0][0] = ImageLoader.getImage(14);
        backImages[0][1] = MathUtils.mirrorImage(backImages[0][0]);
        backImages[1][0] = ImageLoader.getImage(13);
        backImages[1][1] = MathUtils.mirrorImage(backImages[1][0]);
        highlightImages[0][0] = ImageLoader.getImage(12);
        highlightImages[0][1] = MathUtils.mirrorImage(highlightImages[0][0]);
        highlightImages[1][0] = ImageLoader.getImage(11);
        highlightImages[1][1] = MathUtils.mirrorImage(highlightImages[1][0]);
        pieceImages[0][0] = ImageLoader.getImage(4);
        pieceImages[0][1] = MathUtils.mirrorImage(pieceImages[0][0]);
        pieceImages[1][0] = ImageLoader.getImage(3);
        pieceImages[1][1] = MathUtils.mirrorImage(pieceImages[1][0]);
        markerImages[0][0] = ImageLoader.getImage(10);
        markerImages[0][1] = MathUtils.mirrorImage(markerImages[0][0]);
        markerImages[1][0] = ImageLoader.getImage(9);
        markerImages[1][1] = MathUtils.mirrorImage(markerImages[1][0]);
        pieceBackImages[0][0] = ImageLoader.getImage(6);
        pieceBackImages[0][1] = MathUtils.mirrorImage(pieceBackImages[0][0]);
        pieceBackImages[1][0] = ImageLoader.getImage(5);
        pieceBackImages[1][1] = MathUtils.mirrorImage(pieceBackImages[1][0]);
    }

    public static void drawHalfImage(Image image, int x, int y, int direction, boolean animated) {
        int frame = Display2.frameCount + 1000;
        // picks the left or right half of the image as the current animation frame
        int half = animated && frame % 8 < 4 ? 1 : 0;

        int transform;
        if (direction == 0) {
            transform = Sprite.TRANS_MIRROR;
        } else {
            transform = Sprite.TRANS_NONE;
        }

        // Source x is 0 or half the width, so a 32-wide strip shows columns 0-15 or 16-31. The
        // half is drawn 16 wide with its bottom centre at (x, y), and direction 0 mirrors it.
        Display2.graphics.drawRegion(image, half * (image.getWidth() >> 1), 0, image.getWidth() >> 1,
                image.getHeight(), transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
