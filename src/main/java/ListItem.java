/*
 * Draws a selectable list row: an optional icon at the left, the item's title, extra text lines
 * and a description hint, with fonts chosen by focus state. paintContent reads the title, icon and
 * description from the Item in source on every paint. When the row gains focus and the item has a
 * description, onFocusGained adds a child Component that scrolls that text. paintContent then
 * hides the static hint and paints children, which it otherwise does only when showChildren is
 * set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListItem extends Component2 implements MessageHandler {

    protected int imageOffset = 43;
    public Item source;
    public Font plainFont = Fonts.normal, selectedFont = Fonts.normal;
    public Font plainItemFont = Fonts.small, selectedItemFont = Fonts.small;
    public Font hintFont = Fonts.normal;

    protected String[] items;
    private byte flags = 0;

    private boolean pending = false;

    /**
     * The id of what the row stands for, such as a board.
     */
    public int id;

    /**
     * Paints the child labels when not focused too.
     */
    public boolean showChildren;

    public ListItem(Item item, int x, int y, int width, int height) {
        super(x, y, width, height);
        source = item;
        border = 1;
        setBounds(x, y, width, height);
    }

    public final void paintBackground() {
        UiPainter.drawItemBackground(this);
    }

    public void paintContent() {
        Item item = source;

        Image icon = item.getIcon();

        int textY = top;
        // The icon is centered in a column of imageOffset width, and text starts after that column
        // only when an icon exists.
        if (icon != null) {
            Display2.graphics.drawImage(icon, UiPainter.padding + (imageOffset >> 1), height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (focused) {
            // Saves the current clip so the title can be cut to the text area and the clip
            // restored afterwards; clipRect only intersects, so without the restore later drawing
            // would stay clipped.
            int x = Display2.graphics.getClipX(), y = Display2.graphics.getClipY();
            int w = Display2.graphics.getClipWidth(), h = Display2.graphics.getClipHeight();
            Display2.graphics.clipRect(UiPainter.padding + (icon != null ? imageOffset : 0), 0, width - imageOffset, height);
            selectedFont.drawString(Display2.graphics, item.getText(), UiPainter.padding + (icon != null ? imageOffset : 0), textY, Graphics.TOP | Graphics.LEFT);
            Display2.graphics.setClip(x, y, w, h);
            textY += selectedFont.getHeight();
        } else {
            plainFont.drawString(Display2.graphics, item.getText(), UiPainter.padding + (icon != null ? imageOffset : 0), textY, Graphics.TOP | Graphics.LEFT);
            textY += plainFont.getHeight();
        }

        // draw text array
        if (items != null) {
            if (focused) {
                // Each extra line advances by the font height plus 2 pixels of spacing.
                for (int i = 0; i < items.length; ++i) {
                    selectedItemFont.drawString(Display2.graphics, items[i], UiPainter.padding + (icon != null ? imageOffset : 0), textY, Graphics.TOP | Graphics.LEFT);
                    textY += selectedItemFont.getHeight() + 2;
                }
            } else {
                for (int i = 0; i < items.length; ++i) {
                    plainItemFont.drawString(Display2.graphics, items[i], UiPainter.padding + (icon != null ? imageOffset : 0), textY, Graphics.TOP | Graphics.LEFT);
                    textY += plainItemFont.getHeight() + 2;
                }
            }
        }

        // draw hint
        String hint;
        if ((hint = item.getDescription()) != null) {
            int x = Display2.graphics.getClipX(), y = Display2.graphics.getClipY();
            int w = Display2.graphics.getClipWidth(), h = Display2.graphics.getClipHeight();
            // The hint area sits near the bottom edge: with height 60, top 2 and a 12-pixel font
            // it starts at 60 - 12 - 2 - 10 = 36.
            Display2.graphics.clipRect(UiPainter.padding + (icon != null ? imageOffset : 0), height - selectedItemFont.getHeight() - top - 10, width - 20 - UiPainter.padding - imageOffset, height);
            // When focused, the scrolling Component added in onFocusGained shows the description
            // instead, so the static hint is skipped.
            if (!focused) {
                plainItemFont.drawString(Display2.graphics, hint, UiPainter.padding + (icon != null ? imageOffset : 0), height - selectedItemFont.getHeight() - top - 10, Graphics.TOP | Graphics.LEFT);
            }
            Display2.graphics.setClip(x, y, w, h);
        }

        if (focused || showChildren) {
            super.paintContent();
        }
    }

    protected final void paintBorder() {
        if (border > 0) {
            UiPainter.drawItemFrame(this);
        }
    }

    public final void onFocusGained() {
        super.onFocusGained();

        // add a scrolling description label
        Item item = source;
        String hint;
        if ((hint = item.getDescription()) == null) {
            return;
        }

        Component c = new Component(item.getDescription(), selectedItemFont);
        c.top = 0;

        // Theme 1 adds twice the padding to the label height.
        int h = 0;
        if (UiPainter.themeMode == 1) {
            h = UiPainter.padding << 1;
        }

        if (items == null) {
            c.setBounds(UiPainter.padding + (item.getIcon() != null ? 40 : 0), height - selectedItemFont.getHeight() - top - 10, width - (UiPainter.padding << 1) - 40, selectedItemFont.getHeight() + h);
        } else {
            c.setBounds(UiPainter.padding + (item.getIcon() != null ? 40 : 0), height - selectedItemFont.getHeight() - top - 10, width - (UiPainter.padding << 1) - 40, selectedItemFont.getHeight() + h);
        }

        c.autoScroll = false;

        updateLayout();

        add(c, false);
        // The label is added without auto scrolling and started explicitly with a 1000 ms
        // argument.
        c.startScroll(1000L);
    }

    public final void onFocusLost() {
        super.onFocusLost();
        // Layout is recomputed after the focus change, as onFocusGained also does.
        updateLayout();
    }

    public final void perform(Object caller) {

    }
}
