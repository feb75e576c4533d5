import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A device font with its colour: measuring, drawing and word wrapping of text.
 */
public class Font {
    public javax.microedition.lcdui.Font face;
    public int color;

    public Font(javax.microedition.lcdui.Font face, int color) {
        this.face = face;
        this.color = color;
    }

    public final int getHeight() {
        return face.getHeight();
    }

    public final int stringWidth(String s) {
        return face.stringWidth(s);
    }

    /**
     * The anchor takes Graphics values; VCENTER centres the line on y.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= getHeight() >> 1;
        }
        g.setFont(face);
        g.setColor(color);
        g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Style 1 draws a black outline around the text first.
     */
    public final void drawString(Graphics g, String s, int x, int y, int anchor, int style) {
        if (style == 1 && s != null) {
            int saved = color;
            color = 0;
            drawString(g, s, x - 1, y, anchor);
            drawString(g, s, x + 1, y, anchor);
            drawString(g, s, x, y - 1, anchor);
            drawString(g, s, x, y + 1, anchor);
            color = saved;
        }
        drawString(g, s, x, y, anchor);
    }

    /**
     * Breaks the text at spaces (and at newlines) into lines no wider than width; a word wider
     * than the line is cut.
     */
    public final String[] wrapText(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < s.length()) {
            int end = start;
            int lastBreak = -1;
            while (end < s.length() && s.charAt(end) != '\n'
                    && face.substringWidth(s, start, end - start + 1) <= width) {
                if (s.charAt(end) == ' ') {
                    lastBreak = end;
                }
                end++;
            }
            if (end < s.length() && s.charAt(end) != '\n' && lastBreak > start) {
                end = lastBreak;
            } else if (end == start) {
                end++;
            }
            lines.addElement(s.substring(start, end).trim());
            start = end < s.length() && (s.charAt(end) == ' ' || s.charAt(end) == '\n') ? end + 1 : end;
        }
        if (lines.isEmpty()) {
            lines.addElement("");
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
