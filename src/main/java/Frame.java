import javax.microedition.lcdui.Graphics;

/**
 * A separator: a two-tone line across the width, offsetX in from the left and offsetY down.
 */
public final class Frame extends Component {
    public int offsetX;
    public int offsetY;

    public Frame() {
        height = 4;
    }

    public void paintContent() {
        Graphics g = Display2.graphics;
        g.setColor(UiPainter.borderColor);
        g.drawLine(offsetX, offsetY, width - offsetX - 1, offsetY);
        g.setColor(UiPainter.whiteColor);
        g.drawLine(offsetX, offsetY + 1, width - offsetX - 1, offsetY + 1);
    }
}
