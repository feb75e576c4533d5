import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field. Typed characters go in through handleKey; every change is reported to
 * the listener as an Event2 with code -6. A nonzero state draws a check mark before the text.
 */
public class CheckBox extends Panel {
    public String text = "";
    /**
     * 1 takes digits only; anything else takes every character.
     */
    public int constraint;
    public int indent;
    public int state;
    public MessageHandler listener;

    public CheckBox() {
        this(0, 0, 0, UiPainter.rowHeight);
    }

    public CheckBox(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        focusable = true;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public void setState(int state) {
        this.state = state;
        indent = state != 0 ? height : 0;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        if (listener != null) {
            listener.perform(new Object[]{new Event2(-6, "", listener), this});
        }
    }

    public final void clear() {
        setText("");
    }

    /**
     * A press of a character key appends it, the clear key (-8 or backspace) deletes the last
     * one; other keys are left to the container.
     */
    public boolean handleKey(int type, int keyCode) {
        if (keyCode == -8 || keyCode == 8) {
            if (type == 0 && text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }
            return true;
        }
        if (keyCode < 32) {
            return false;
        }
        if (type == 0 && (constraint != 1 || (keyCode >= '0' && keyCode <= '9'))) {
            setText(text + (char) keyCode);
        }
        return true;
    }

    public void paintBackground() {
        Graphics g = Display2.graphics;
        g.setColor(UiPainter.clearColor);
        g.fillRoundRect(indent, 0, width - indent, height, UiPainter.cornerRadius, UiPainter.cornerRadius);
        if (state != 0) {
            g.setColor(UiPainter.whiteColor);
            g.fillRect(2, 2, height - 4, height - 4);
            g.setColor(UiPainter.alertColor);
            g.drawLine(4, height >> 1, height >> 1, height - 5);
            g.drawLine(height >> 1, height - 5, height - 5, 4);
        }
    }

    public void paintContent() {
        Font font = Assets.getFont(UiPainter.highlightColor);
        int tx = indent + UiPainter.padding;
        int overflow = font.stringWidth(text) - (width - tx - UiPainter.padding);
        font.drawString(Display2.graphics, text, tx - Math.max(0, overflow), (height - font.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        if (focused && Display2.frameCount % 10 < 5) {
            int cx = tx + font.stringWidth(text) - Math.max(0, overflow);
            Display2.graphics.fillRect(cx + 1, 3, 1, height - 6);
        }
    }

    protected void paintBorder() {
        UiPainter.drawRoundBorder(this);
    }
}
