import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A timed animation: the frames of a strip played once, 100 ms each, while active. Subclasses in
 * GameScreen.timers draw themselves in paint; a creature's overlay draws through paintAt.
 */
public class Effect {
    public boolean active;
    public boolean fullScreen;
    public boolean visible = true;
    public int type;
    public int layer;
    private Image strip;
    private int frames;
    private int frame;
    private long lastFrame;

    public Effect() {
    }

    public Effect(Image strip, int frames) {
        this.strip = strip;
        this.frames = frames;
    }

    public void start() {
        reset();
    }

    public void reset() {
        frame = 0;
        lastFrame = 0;
        active = true;
    }

    /**
     * Advances a frame every 100 ms; after the last one the effect is no longer active.
     */
    public void animate(long time) {
        if (!active) {
            return;
        }
        if (lastFrame == 0) {
            lastFrame = time;
        } else if (time - lastFrame >= 100L) {
            lastFrame = time;
            if (++frame >= frames) {
                frame = 0;
                active = false;
            }
        }
    }

    public void update(long time) {
        animate(time);
    }

    public void paint() {
    }

    /**
     * Draws the current frame centred on x with its bottom at y, under a Sprite transform.
     */
    public void paintAt(Graphics g, int x, int y, int transform) {
        if (strip == null || !visible || !active) {
            return;
        }
        int w = strip.getWidth() / frames;
        g.drawRegion(strip, frame * w, 0, w, strip.getHeight(), transform, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
