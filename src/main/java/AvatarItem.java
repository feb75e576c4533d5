/*
 * Draws an actor's avatar: a shadow, a two-frame sprite strip loaded by name on first paint, an
 * optional bobbing bubble, and queued floating texts. addEffect queues texts with a start time,
 * and paint draws each one rising for one second from that time, then drops it. The position is
 * copied from the parent once, at construction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarItem extends BaseSprite {
    public WalkingActor owner;
    private Image avatarImage;
    private String imageName;
    private int frame;
    private long lastFrameTime;
    public int transform;
    public int stateIndex;
    public int level;
    private int frameWidth;
    private int frameHeight;
    /**
     * Holds FloatingText entries; paint removes each one once a full second has passed since its
     * startTime.
     */
    private Vector effects = new Vector();
    boolean showBubble;
    private int bobOffset;

    public AvatarItem(WalkingActor parent, int state, String imageName) {
        this.setBounds(new Rect(-10, -30, 20, 30));
        this.owner = parent;
        this.stateIndex = state;
        this.imageName = imageName;
        this.x = parent.x - 10;
        this.y = parent.y;
    }

    public final void paint(int offX, int offY) {
        Display2.graphics.translate(-offX, -offY);
        Display2.graphics.drawImage(Assets.shadowImage, this.x - 11, this.y - 6, 0);
        // The first paint only loads the image, so the sprite appears from the next paint on; a
        // null load is retried on every paint.
        if (this.avatarImage == null) {
            this.avatarImage = ImageCache.cache.load(this.imageName);
            if (this.avatarImage != null) {
                // The strip holds two frames side by side, so a 64 px wide image gives 32 px
                // frames.
                this.frameWidth = this.avatarImage.getWidth() >> 1;
                this.frameHeight = this.avatarImage.getHeight();
            }
        } else {
            // Anchored at y minus the image height, so the sprite's bottom edge sits on y.
            Display2.graphics.drawRegion(this.avatarImage, this.frame * this.frameWidth, 0, this.frameWidth,
                    this.frameHeight, this.transform, this.x, this.y - this.avatarImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
            long now = System.currentTimeMillis();
            // The frame toggles between 0 and 1 at most every 200 ms, and only while paint is
            // being called.
            if (now - this.lastFrameTime >= 200L) {
                this.lastFrameTime = now;
                this.frame = (this.frame + 1) % 2;
            }

            if (this.showBubble) {
                // The bubble rises one pixel per paint and wraps from 11 back to 0.
                this.bobOffset++;
                if (this.bobOffset > 10) {
                    this.bobOffset = 0;
                }
                Display2.graphics.drawImage(Event.bubbleImage, this.x, this.y - this.bobOffset - this.avatarImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        long timestamp = System.currentTimeMillis();
        int i = 0;
        while (i < this.effects.size()) {
            FloatingText eff = (FloatingText) this.effects.elementAt(i);
            // An effect whose start time is still ahead is kept but not drawn; one whose second
            // has passed is removed.
            if (eff.startTime <= timestamp && eff.startTime + 1000L > timestamp) {
                // Kind picks the font; any other value draws nothing but still rises.
                switch (eff.kind) {
                case 0:
                    Assets.hintFont.drawString(Display2.graphics, eff.text, this.x,
                            this.y - eff.offset - 30, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 1:
                    Assets.font.drawString(Display2.graphics, eff.text, this.x,
                            this.y - eff.offset - 30, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 2:
                    Fonts.large.drawString(Display2.graphics, eff.text, this.x,
                            this.y - eff.offset - 30, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 3:
                    Assets.getFont().drawString(Display2.graphics, eff.text, this.x,
                            this.y - eff.offset - 30, Graphics.HCENTER | Graphics.TOP);
                    break;
                }
                // The rise is one pixel per paint, so its speed follows the paint rate.
                ++eff.offset;
            } else if (eff.startTime + 1000L <= timestamp) {
                this.effects.removeElement(eff);
                // removeElement shifts later entries down, so i is stepped back to revisit the
                // same index after the ++i.
                --i;
            }
            ++i;
        }

        // Undoes the translate so later painters keep their origin.
        Display2.graphics.translate(offX, offY);
    }

    public final void update(long elapsed) {
        super.update(elapsed);
    }

    /**
     * startTime may lie in the future to delay the text; offset starts at 0 so it rises from 30 px
     * above y.
     */
    final void addEffect(String text, int type, long startTime) {
        FloatingText eff = new FloatingText(this);
        eff.startTime = startTime;
        eff.offset = 0;
        eff.text = text;
        eff.kind = type;
        this.effects.addElement(eff);
    }
    public final void onHide() {
        this.showBubble = false;
    }
}
