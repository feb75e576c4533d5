import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The game texts (get, from /texts.txt), and a line of the chat: its position, sender and text,
 * wrapped to the chat's width.
 */
public final class StringTable {
    private static Hashtable table;
    public int index;
    public String sender;
    public String text;
    public int height;
    private String[] lines;

    public static String get(int index) {
        if (table == null) {
            table = Strings.read("/texts.txt");
        }
        String s = (String) table.get(new Integer(index));
        return s != null ? s : "";
    }

    public StringTable(int index, String sender, String text) {
        this.index = index;
        this.sender = sender;
        this.text = text;
        lines = Assets.font.wrapText(sender + ": " + text, Display2.screenWidth - (UiPainter.padding << 3));
        height = lines.length * Assets.font.getHeight() + 2;
    }

    /**
     * Draws the line at x, y; the selected line gets a highlight bar.
     */
    public final void draw(boolean selected, int x, int y) {
        Graphics g = Display2.graphics;
        if (selected) {
            g.setColor(UiPainter.hoverColor);
            g.fillRect(x, y, Display2.screenWidth - (UiPainter.padding << 2), height);
        }
        for (int i = 0; i < lines.length; i++) {
            Assets.font.drawString(g, lines[i], x + 1, y + 1 + i * Assets.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
