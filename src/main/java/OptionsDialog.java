/*
 * Message popup near the bottom of the screen whose mode picks its look: 1 fills the background
 * with the alert colour, 2 shows an animated icon to the left of the text, and other values draw
 * the plain popup. The constructor wraps the text, sizes and places the dialog, and fixes the
 * text's starting y. paint uses those values, and update steps the icon frame between paints.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsDialog extends Popup {
    public int mode = 0;
    private String[] lines;
    private int textY;
    private int iconWidth;
    private int iconHeight;
    private byte frameIndex = 0;

    public OptionsDialog(String text, Event2 leftAction, Event2 centerAction, Event2 rightAction, int mode) {
        this.margin = UiPainter.padding;
        // Missing actions become noAction, so every soft key has an action.
        this.leftAction = leftAction == null ? noAction : leftAction;
        this.centerAction = centerAction == null ? noAction : centerAction;
        this.rightAction = rightAction == null ? noAction : rightAction;
        this.mode = mode;
        if (mode == 2) {
            // Each icon frame is a quarter of the sheet width wide.
            this.iconWidth = Fonts.iconSheet.width >> 2;
            this.iconHeight = Fonts.iconSheet.height;
        } else if (mode == 1) {
            this.filled = true;
        }

        this.width = Display2.width - (UiPainter.padding << 1);
        this.contentSize.width = this.width - 2 * this.margin;
        // In mode 2 the wrap width leaves room for the icon plus one margin and border; otherwise
        // it leaves margin and border on both sides.
        this.lines = Fonts.plainFont.wrapText(text, this.width - (mode == 2
                ? this.iconWidth + this.margin + this.border : 2
                * (this.margin + this.border)));
        this.height = Fonts.plainFont.getHeight() * this.lines.length
                + (this.margin + this.border << 1);
        // Minimum height is 60: two 12-pixel lines with margin 4 and border 1 give 34, which is
        // raised to 60.
        if (this.height < 60) {
            this.height = 60;
        }

        this.setBounds(UiPainter.padding, Display2.height - UiPainter.rowHeight - this.height - this.margin,
                this.width, this.height);
        // Centres the text block vertically: height 60 with two 12-pixel lines, margin 4 and
        // border 1 gives 30 - 12 - 5 = 13.
        this.textY = (this.height >> 1) - this.lines.length * Fonts.plainFont.getHeight() / 2
                - this.margin - this.border;
    }

    public final void paintBackground() {
        if (this.mode == 1) {
            Display2.graphics.setColor(UiPainter.alertColor);
            Display2.graphics.fillRect(2, 2, this.width - 4, this.height - 4);
        } else {
            super.paintBackground();
        }
    }

    public final void paint() {
        super.paint();
        if (this.mode == 2) {
            // The icon is vertically centred and sits one margin in from the left.
            Fonts.iconSheet.drawFrame(Display2.graphics, this.frameIndex, this.margin,
                    (this.height >> 1) - (this.iconHeight >> 1) - this.margin, 0, 0);
        }

        int index = 0;

        for (int lineY = this.textY; index < this.lines.length; lineY += Fonts.plainFont.getHeight()) {
            // + binds before >>, so the centre is (width + icon area) / 2 minus twice the margin:
            // width 200, icon 16 and margin 4 give 110 - 8 = 102.
            Fonts.plainFont.drawString(Display2.graphics, this.lines[index],
                    (this.width + (this.mode == 2 ? this.iconWidth + this.margin
                            : 0) >> 1) - (this.margin << 1), lineY, Graphics.HCENTER | Graphics.TOP);
            ++index;
        }

    }

    public final void update() {
        super.update();
        // The icon advances on even frame counts and wraps to 0 when it reaches the sheet's frame
        // count.
        if (this.mode == 2 && Display2.frameCount % 2 == 0) {
            ++this.frameIndex;
            if (this.frameIndex == Fonts.iconSheet.frames) {
                this.frameIndex = 0;
            }
        }

    }
}
