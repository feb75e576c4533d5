/*
 * These tests exercise small painting and utility parts one at a time. Panels are painted into an
 * off-screen image on black through the global `Display2.graphics`, which `paint` swaps in and
 * restores. Pixels are then read back with the alpha stripped, so a test can ask whether anything
 * was drawn or compare exact colours. The other tests check `MathUtils`' formatting, geometry and
 * drawing helpers, the timer list and the `SerialBuffer` round trip.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Parts with no caller yet: item slots, focus frames, chat rows, menu items, labels, MathUtils, SerialBuffer. */
class PartsTest {
    /**
     * Every test creates lcdui images, which need the emulator running.
     */
    @BeforeEach
    void start() throws Exception {
        Program.start();
    }

    /** Paints the panel on black into a new image, through Display2.graphics as the screens do. */
    static int[] paint(Panel panel) {
        Image image = Image.createImage(panel.width, panel.height);
        Graphics saved = Display2.graphics;
        // Panels paint to the static `Display2.graphics`, so it is pointed at the image. It is
        // restored in finally even if paint throws.
        Display2.graphics = image.getGraphics();
        try {
            Display2.graphics.setColor(0);
            Display2.graphics.fillRect(0, 0, panel.width, panel.height);
            panel.paint();
        } finally {
            Display2.graphics = saved;
        }
        return pixels(image);
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is masked off so colours compare as plain 0xRRGGBB. On the black
            // fill, any non-zero pixel was drawn by the panel.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static boolean anyLit(int[] rgb) {
        for (int p : rgb) {
            if (p != 0) {
                return true;
            }
        }
        return false;
    }

    static Point point(int x, int y) {
        Point p = new Point();
        p.x = x;
        p.y = y;
        return p;
    }

    @Test
    void itemSlotResetCopyAndBorder() {
        ItemSlot slot = new ItemSlot();
        slot.itemId = 4;
        slot.name = "Kiếm";
        slot.iconPath = "/board.png";
        slot.setQuantity((byte) 3);
        // reset sets id and type to -1 and drops name and icon, after which the slot paints
        // nothing at all.
        slot.reset();
        assertEquals(-1, slot.itemId);
        assertEquals(-1, slot.itemType);
        assertNull(slot.name);
        assertNull(slot.iconPath);
        assertFalse(anyLit(paint(slot)));
        ItemSlot source = new ItemSlot();
        source.setQuantity((byte) 7);
        slot.copyFrom(source);
        // Copying a slot with quantity 7 makes it paint again.
        assertTrue(anyLit(paint(slot)));
        slot.quantity = 0;
        slot.focused = true;
        // A focused slot draws its border at the top-left pixel, and an unfocused `FocusFrame`
        // leaves that pixel black.
        assertEquals(UiPainter.borderColor, paint(slot)[0]);
        FocusFrame frame = new FocusFrame(null);
        frame.setBounds(0, 0, 20, 20);
        assertEquals(0, paint(frame)[0]);
        frame.focused = true;
        assertEquals(UiPainter.borderColor, paint(frame)[0]);
    }

    @Test
    void chatBubbleRows() {
        ListEntry entry = new ListEntry("Xin chào", Image.createImage(20, 20));
        ChatBubble row = new ChatBubble(entry, 0, 0, 150, 50);
        // Each arrow value 1 to 3 is painted both unfocused and focused, and only needs to paint
        // without throwing.
        for (int arrow = 1; arrow <= 3; arrow++) {
            entry.arrow = arrow;
            paint(row);
            row.focused = true;
            paint(row);
            row.focused = false;
        }
        int[] plain = paint(row);
        entry.label = "nhãn";
        // Unfocused, a label changes the painted row. The focused row looks the same with or
        // without it.
        assertFalse(Arrays.equals(plain, paint(row)));
        row.focused = true;
        int[] focused = paint(row);
        entry.label = null;
        assertArrayEquals(focused, paint(row));
    }

    @Test
    void drawHandDrawsTheGivenTilesOverTheDefaults() {
        int[] red = new int[10 * 10];
        Arrays.fill(red, 0xFFFF0000);
        Image part = Image.createRGBImage(red, 10, 10, true);
        java.util.Vector tiles = new java.util.Vector();
        tiles.addElement(new Tile(7, 20, 40, -2, part, part));
        Image image = Image.createImage(60, 80);
        Graphics saved = Display2.graphics;
        Display2.graphics = image.getGraphics();
        try {
            // One tile is passed and `drawHand` leaves six in the Vector.
            TileRenderer.drawHand(tiles, (byte) 0, 27, 74, 1, false, 0, 0);
        } finally {
            Display2.graphics = saved;
        }
        assertEquals(6, tiles.size());
        // The pixel at x 25, y 45 is row 45 of the 60-pixel-wide image, so its index is 45*60 +
        // 25. It is the tile's red.
        assertEquals(0xFF0000, pixels(image)[45 * 60 + 25]);
    }

    @Test
    void removeTimerByTypeTakesThatType() {
        Effect one = new Effect();
        one.type = 1;
        Effect two = new Effect();
        two.type = 2;
        GameScreen.timers.addElement(one);
        GameScreen.timers.addElement(two);
        // Only the type-2 effect is removed. The type-1 one is taken out after the checks so the
        // static list is left as it was.
        GameScreen.removeTimerByType(2);
        assertTrue(GameScreen.timers.contains(one));
        assertFalse(GameScreen.timers.contains(two));
        GameScreen.timers.removeElement(one);
    }

    @Test
    void menuItemAndCachedLabel() {
        // prepare fills `Assets.icons`, which `getIcon` returns from.
        Assets.prepare();
        MenuItem menuItem = new MenuItem();
        menuItem.label = "Lưu";
        Item item = menuItem;
        assertEquals("Lưu", item.getText());
        assertSame(Assets.icons[0], item.getIcon());
        // With status 5 and checked set, the item reports "Hệ thống" and icon 1 instead of its
        // label and icon 0.
        menuItem.status = 5;
        menuItem.checked = true;
        assertEquals("Hệ thống", item.getText());
        assertSame(Assets.icons[1], item.getIcon());
        CachedIntLabel label = new CachedIntLabel();
        label.value = 5;
        assertEquals("5", label.getText());
        label.value = 6;
        // The label keeps the text of its first `getText` call, so changing value to 6 still gives
        // "5".
        assertEquals("5", label.getText());
    }

    @Test
    void mathUtilsFormats() {
        // Digits are grouped by three with dots and the sign kept, so -123456 gives "-123.456".
        assertEquals("1.234.567", MathUtils.formatGrouped(1234567));
        assertEquals("-1.234", MathUtils.formatGrouped(-1234));
        assertEquals("-123.456", MathUtils.formatGrouped(-123456));
        assertEquals("-123", MathUtils.formatGrouped(-123));
        assertEquals("999", MathUtils.formatGrouped(999));
        // 3725 s is 62 min 5 s, and the minutes wrap at 60, giving "02:05".
        assertEquals("02:05", MathUtils.formatTime(3725));
        assertEquals("00:59", MathUtils.formatTime(59));
        assertEquals("10:00", MathUtils.formatTime(600));
        assertEquals("abcdefg", MathUtils.truncate("abcdefghij", 7));
        assertEquals("abc", MathUtils.truncate("abcdefghij", 3));
        assertEquals("ab", MathUtils.truncate("ab", 7));
        // 5 is binary 101, so bit 2 is set and bit 1 is clear.
        assertTrue(MathUtils.isBitSet(5, 2));
        assertFalse(MathUtils.isBitSet(5, 1));
        // A point between two others on a vertical or horizontal line counts, in either direction.
        // A point past the end does not count, and neither does one between them on the diagonal.
        assertTrue(MathUtils.isBetween(point(0, 0), point(0, 5), point(0, 10)));
        assertTrue(MathUtils.isBetween(point(9, 2), point(4, 2), point(1, 2)));
        assertFalse(MathUtils.isBetween(point(0, 0), point(0, 11), point(0, 10)));
        assertFalse(MathUtils.isBetween(point(0, 0), point(5, 5), point(10, 10)));
    }

    @Test
    void mathUtilsDrawing() {
        Image image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        g.setColor(0);
        MathUtils.drawCorners(1, 1, 8, 8, g);
        assertEquals(0, g.getTranslateX());
        int[] rgb = pixels(image);
        // The mutable image starts white. drawCorners leaves the corner pixel (1,1) and the centre
        // white, draws the arms at (1,4) and (4,1) and the point (2,2), and leaves the translation
        // at 0.
        assertEquals(0xFFFFFF, rgb[1 * 10 + 1]);
        assertEquals(0, rgb[2 * 10 + 2]);
        assertEquals(0, rgb[1 * 10 + 4]);
        assertEquals(0, rgb[4 * 10 + 1]);
        assertEquals(0xFFFFFF, rgb[5 * 10 + 5]);
        MathUtils.drawFilledFrame(1, 1, 8, 8, g);
        rgb = pixels(image);
        // drawFilledFrame fills the centre but still leaves the corner pixel white.
        assertEquals(0, rgb[5 * 10 + 5]);
        assertEquals(0xFFFFFF, rgb[1 * 10 + 1]);
        Image strip = Image.createRGBImage(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, 3, 1, true);
        // Mirroring reverses the pixels of each row, so red, green, blue becomes blue, green, red.
        assertArrayEquals(new int[]{0x0000FF, 0x00FF00, 0xFF0000}, pixels(MathUtils.mirrorImage(strip)));
    }

    @Test
    void serialBufferRoundTrip() throws Exception {
        SerialBuffer out = new SerialBuffer(81);
        out.writeByte(66);
        out.writeString("Tí");
        out.writeInt(-7);
        out.writeBoolean(true);
        SerialBuffer in = new SerialBuffer(out.toBytes());
        DataInputStream data = in.getDataInput();
        // Type 81 fits a signed byte, so it reads back unchanged, unlike 200.
        assertEquals(81, in.type);
        assertEquals(66, data.readByte());
        assertEquals("Tí", data.readUTF());
        assertEquals(-7, data.readInt());
        assertTrue(data.readBoolean());
        assertEquals(-1, data.read());
        // A buffer with no fields is just its type byte.
        assertArrayEquals(new byte[]{7}, new SerialBuffer(7).toBytes());
    }
}
