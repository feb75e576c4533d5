import javax.microedition.lcdui.Graphics;

/**
 * Gradient fills and framed boxes.
 */
public final class FrameDrawer {
    /**
     * While set, fillGradient clips its lines to the rectangle it fills.
     */
    public static boolean clipEnabled = true;

    public static void reset() {
        clipEnabled = true;
    }

    private static int mix(int from, int to, int step, int steps) {
        if (steps <= 0) {
            return from & 0xFFFFFF;
        }
        int r = ((from >> 16) & 255) + (((to >> 16) & 255) - ((from >> 16) & 255)) * step / steps;
        int gr = ((from >> 8) & 255) + (((to >> 8) & 255) - ((from >> 8) & 255)) * step / steps;
        int b = (from & 255) + ((to & 255) - (from & 255)) * step / steps;
        return (r << 16) | (gr << 8) | b;
    }

    /**
     * Fills x, y, w, h with a vertical gradient that runs from the first colour at gy to the
     * second at gy + gh.
     */
    public static void fillGradient(Graphics g, int from, int to, int x, int y, int w, int h,
            int gx, int gy, int gw, int gh) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (clipEnabled) {
            g.clipRect(x, y, w, h);
        }
        for (int line = y; line < y + h; line++) {
            g.setColor(mix(from, to, line - gy, gh));
            g.drawLine(x, line, x + w - 1, line);
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * A gradient across the rectangle: left to right when horizontal, else top to bottom.
     */
    public static void drawGradient(Graphics g, int from, int to, int x, int y, int w, int h, boolean horizontal) {
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            g.setColor(mix(from, to, i, steps));
            if (horizontal) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
    }

    /**
     * A top-to-bottom gradient box with a one-pixel rim in the second colour.
     */
    public static void drawFrame(Graphics g, int from, int to, int x, int y, int w, int h, boolean horizontal) {
        drawGradient(g, from, to, x, y, w, h, horizontal);
        g.setColor(to);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
