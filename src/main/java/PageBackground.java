/*
 * Builds a centered popup with a title, a separator and either one check box per named item or a
 * single check box, then paints it over a filled frame topped by a row of the chat screen's tile
 * image. The constructor sizes the popup from the item count and adds a row for each extra wrapped
 * text line. With no item names, the lone check box is handed to the center action as its payload.
 */
import javax.microedition.lcdui.Graphics;

final class PageBackground extends Popup {

    private final ChatScreen screen;

    public PageBackground(ChatScreen screen, int type, String title, String[] itemNames, byte[] states, Event2 left, Event2 center, Event2 right) {
        super();
        this.screen = screen;

        if (left != null) {
            leftAction = left;
        }

        if (right != null) {
            rightAction = right;
        }

        if (center != null) {
            centerAction = center;
        }

        int w, h;
        w = Display2.width - (UiPainter.padding << 2);
        int addition = 0;

        top = 2;
        border = 2;

        selectedIndex = 0;

        Component header = new Component(title, Assets.defaultFont);
        header.anchor = Graphics.HCENTER | Graphics.TOP;
        add(header, false);
        int checkHeight = (UiPainter.rowHeight << 1);
        // Without item names, the height holds two rows plus four paddings, e.g. 2 * 20 + 4 * 3 =
        // 52 with the defaults.
        h = checkHeight + (UiPainter.padding << 2);

        Frame separator = new Frame();
        add(separator, false);

        if (itemNames != null) {
            // Two rows per item plus two for the header, e.g. three items at row height 20 give 8
            // * 20 = 160.
            h = ((itemNames.length << 1) + 2) * UiPainter.rowHeight;
            // Bounds are set before the loop because each check box below sizes itself from this
            // popup's width.
            setBounds(Display2.centerX - (w >> 1), Display2.centerY - (h >> 1), w, h);
            for (int i = 0; i < itemNames.length; ++i) {
                String[] t = Assets.defaultFont.wrapText(itemNames[i], w - (UiPainter.padding << 1));
                Component c = new Component(t[0], Assets.defaultFont);
                c.anchor = Graphics.TOP | Graphics.LEFT;
                add(c, false);
                for (int j = 1; j < t.length; ++j) {
                    c = new Component(t[j], Assets.defaultFont);
                    c.anchor = Graphics.TOP | Graphics.LEFT;
                    add(c, false);
                    ++addition;
                }

                CheckBox cb = new CheckBox();
                cb.setBounds(UiPainter.padding << 2, 0, width - (UiPainter.padding << 2), UiPainter.rowHeight);
                // Any non-zero state byte checks the box.
                cb.setState(states[i] == 0 ? 0 : 1);
                add(cb, false);
            }
        } else {
            CheckBox cb = new CheckBox();
            cb.setBounds(UiPainter.padding << 2, 0, w - (UiPainter.padding << 2), UiPainter.rowHeight);
            cb.setState(states[0]);
            add(cb, false);

            if (centerAction != null) {
                centerAction.payload = cb;
            }

        }

        setBounds(Display2.centerX - (w >> 1), Display2.centerY - (h >> 1), w, h);
        setColumns(1);

        separator.width = Display2.frameWidth;
        separator.offsetX = separator.offsetY = Display2.unit >> 1;

        // Each extra wrapped line adds one row height to the final height.
        height += addition * UiPainter.rowHeight;

        centered = true;
        opaque = true;
    }

    public final void paintBackground() {
        final int w = width, h = height;
        final int x1 = w, y1 = h;
        final int x = 2, y = 2;
        Display2.graphics.setColor(0xDCD9D8);
        MathUtils.drawFilledFrame(x, y, x1 - 4, y1 - 4, Display2.graphics);

        // draw tile
        int tileW = ChatScreen.getTile(screen).getWidth();
        // One tile more than fits, so the row reaches the right edge: width 200 with 48-pixel
        // tiles draws 5.
        int tileCount = (x1) / tileW + 1;
        for (int i = 0; i < tileCount; ++i) {
            Display2.graphics.drawImage(ChatScreen.getTile(screen), x + (tileW * i), y, 0);
        }
    }
}
