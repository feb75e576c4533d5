/*
 * Wraps text to 100 pixels once in setText and keeps the widest line's width; paint then sizes a
 * white rounded box from that width and the line count and adds a tail down to x, y.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The white bubble over an actor that says something: wrapped text, its tail at x, y.
 */
public final class SpeechBubble {
    private String[] lines = new String[0];
    private int width;

    public void setText(String text) {
        lines = Assets.font.wrapText(text, 100);
        width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, Assets.font.stringWidth(lines[i]));
        }
    }

    public void paint(Graphics g, int x, int y) {
        int h = lines.length * Assets.font.getHeight();
        int left = x - (width >> 1) - 3;
        int top = y - h - 6;
        g.setColor(0xFFFFFF);
        g.fillRoundRect(left, top, width + 6, h + 4, 6, 6);
        // The tail's base lies one pixel inside the box bottom (y - 2), so the triangle joins the
        // box and runs down to its tip at x, y.
        g.fillTriangle(x - 3, top + h + 3, x + 3, top + h + 3, x, y);
        g.setColor(0);
        g.drawRoundRect(left, top, width + 6, h + 4, 6, 6);
        Font dark = Assets.getFont(0);
        for (int i = 0; i < lines.length; i++) {
            dark.drawString(g, lines[i], x, top + 2 + i * Assets.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
        }
    }
}
