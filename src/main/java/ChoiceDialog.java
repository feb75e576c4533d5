/*
 * Popup with one of two layouts, chosen by constructor: a message above a single input field near
 * the bottom of the screen, or a titled column of labelled input fields centred on the screen. The
 * showBackdrop flag records which layout was built and steers paint. When it is true, paint draws
 * the wrapped message lines; when false, it draws a divider under the title. getChoiceText reads
 * the typed text back; BoardListScreen, for example, reads field 0 after its confirm event.
 */
import javax.microedition.lcdui.Graphics;

public final class ChoiceDialog extends Popup {
    private String[] lines;
    public CheckBox inputField;
    private CheckBox[] choiceFields;
    private Component[] choiceLabels;
    private Component titleLabel;
    private int choiceCount = 0;
    private boolean showBackdrop = false;

    public ChoiceDialog(String message, Event2 centerListener, Event2 leftListener, int constraint) {
        // Starts 8 pixels in from each side and 69 pixels tall, with its bottom edge one padding
        // above the bottom row.
        super(8, Display2.height - UiPainter.rowHeight - 69 - UiPainter.padding,
                Display2.width - 16, 69);
        this.margin = UiPainter.padding;
        this.showBackdrop = true;
        this.inputField = new CheckBox();
        // The input field spans the inner width and sits at the bottom of the inner area, inset by
        // margin and border on each side.
        this.inputField.setBounds(0, this.height - UiPainter.rowHeight - 2 * (this.margin + this.border),
                this.width - 2 * (this.margin + this.border), UiPainter.rowHeight);
        this.add(this.inputField, false);
        this.centerAction = centerListener;
        this.leftAction = leftListener;
        this.inputField.setConstraint(constraint);
        this.inputField.setText("");
        // The message is wrapped to the same inner width as the input field.
        this.lines = Fonts.plainFont.wrapText(message, this.width - 2 * (this.margin + this.border));
        this.contentSize.height = this.lines.length * Fonts.plainFont.getHeight()
                + this.inputField.height + 2 * (this.margin + this.border);
        // Keeps the 69-pixel height unless the content needs 70 or more; then it grows upwards,
        // with the input field still at the bottom of the content area.
        if (this.contentSize.height >= 70) {
            // For a content height of 90, the field moves down 21 and the dialog's top moves up
            // 21, so the bottom edge stays where it was.
            this.inputField.y += this.contentSize.height - this.height;
            this.setBounds(this.x, this.y + this.height - this.contentSize.height, this.width,
                    this.contentSize.height);
        }

        this.focusedChild = this.inputField;
    }

    public final String getChoiceText(int index) {
        // Only the message layout sets inputField, and there the index is ignored; the field
        // layout leaves inputField null and reads choiceFields[index].
        if (this.inputField != null) {
            return this.inputField.getText();
        } else {
            return this.choiceFields[index].getText();
        }
    }

    public ChoiceDialog(String title, String[] labels, int[] constraints, Event2 centerListener,
            Event2 leftListener) {
        this(title, labels, constraints, null, centerListener, leftListener);
    }

    private ChoiceDialog(String title, String[] labels, int[] constraints, int[] defaults,
            Event2 centerListener, Event2 leftListener) {
        // Placed one tenth in from the left at four fifths of the screen width; the starting
        // height allows two rows per label plus padding and a title row.
        super(Display2.width / 10, 100, Display2.width * 4 / 5,
                UiPainter.rowHeight * 2 * labels.length + UiPainter.padding + UiPainter.titleHeight);
        this.margin = UiPainter.padding;
        // The field count comes from constraints. labels therefore needs at least as many entries,
        // and at least one constraint is required because the first field receives focus.
        this.choiceCount = constraints.length;
        this.choiceFields = new CheckBox[this.choiceCount];
        this.choiceLabels = new Component[this.choiceCount];
        this.showBackdrop = false;
        this.selectable = true;
        this.gap = 2;
        if (title != null) {
            this.titleLabel = new Component(title, Fonts.plainFont);
            this.titleLabel.margin = 0;
            this.titleLabel.setBounds(0, 0, this.width, this.titleLabel.font.getHeight() + 2);
            this.titleLabel.anchor = Graphics.HCENTER | Graphics.TOP;
            this.add(this.titleLabel, false);
        }

        for (int index = 0; index < this.choiceCount; ++index) {
            this.choiceFields[index] = new CheckBox(0, UiPainter.rowHeight + this.margin,
                    this.width - (this.margin + this.border << 1), UiPainter.rowHeight);
            this.choiceFields[index].constraint = constraints[index];
            this.choiceLabels[index] = new Component(labels[index]);
            this.choiceLabels[index].margin = 0;
            this.choiceLabels[index]
                    .setBounds(0, this.margin << 1, this.width - (this.margin << 1),
                            this.choiceLabels[index].font.getHeight() + 2);
            // Each label is added just before its field, so the children alternate label, field.
            this.add(this.choiceLabels[index], false);
            this.add(this.choiceFields[index], false);
        }

        this.centerAction = centerListener;
        this.leftAction = leftListener;
        this.setLayoutMode(1);
        this.focusedChild = this.choiceFields[0];
        // If the content fits, the height wraps it plus margin and border on both sides. If not,
        // the height is capped 10 pixels under the space left by the title and button bars, and
        // the title becomes focusable so focus can reach the top.
        if (this.contentSize.height
                < Display2.height - UiPainter.titleHeight - UiPainter.buttonHeight) {
            this.height = this.contentSize.height + (this.border + this.margin << 1);
        } else {
            this.titleLabel.focusable = true;
            this.height = Display2.height - UiPainter.titleHeight
                    - UiPainter.buttonHeight - 10;
        }

        // Centres the dialog vertically at its final height.
        this.targetY = (Display2.height - this.height) / 2;
        if (this.contentSize.height > this.height) {
            this.scrollable = true;
        }

    }

    public final void paint() {
        super.paint();
        int index;
        // In the field layout, a one-pixel divider under the title is made of two half-width
        // gradients meeting in the middle and moves with offsetY as the content scrolls. Theme 0
        // uses the panel colour; any other theme uses a fixed colour.
        if (!this.showBackdrop) {
            if (UiPainter.themeMode == 0) {
                FrameDrawer.drawGradient(Display2.graphics, UiPainter.panelColor, -1, this.margin,
                        -this.offsetY + UiPainter.rowHeight - 6, (this.width >> 1) - this.margin, 1, true);
                FrameDrawer.drawGradient(Display2.graphics, -1, UiPainter.panelColor, (this.width >> 1) - this.margin,
                        -this.offsetY + UiPainter.rowHeight - 6, (this.width >> 1) - this.margin, 1, true);
            } else {
                FrameDrawer.drawGradient(Display2.graphics, 4945818, -1, this.margin,
                        -this.offsetY + UiPainter.rowHeight - 6, (this.width >> 1) - this.margin, 1, true);
                FrameDrawer.drawGradient(Display2.graphics, -1, 4945818, (this.width >> 1) - this.margin,
                        -this.offsetY + UiPainter.rowHeight - 6, (this.width >> 1) - this.margin, 1, true);
            }

        } else {
            // message lines are centred in the space above the input field
            int startY = (this.inputField.y >> 1)
                    - (this.lines.length * Fonts.plainFont.getHeight() >> 1);
            index = 0;

            // Lines are one font height apart and centred on the midpoint of the inner width.
            for (int lineY = startY; index < this.lines.length; lineY += Fonts.plainFont.getHeight()) {
                Fonts.plainFont.drawString(Display2.graphics, this.lines[index],
                        (this.width >> 1) - this.margin - this.border, lineY, Graphics.HCENTER | Graphics.TOP);
                ++index;
            }

        }
    }
}
