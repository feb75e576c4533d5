/*
 * Draws a fixed 28 by 27 button (0x1c by 0x1b) whose icon bobs while focused. Each paint centres a
 * background frame from the owner's menuListener frames, index 1 when focused and 0 otherwise,
 * then draws the icon on top of it, 2 pixels higher whenever blinkOn is set. blinkOn flips at most
 * once per 300 ms and only during a paint, so the bobbing runs only as fast as paintContent is
 * called.
 */
import javax.microedition.lcdui.Image;

public final class BlinkingIcon extends Button {

    private final Event owner;
    private boolean blinkOn;
    private long lastBlinkTime;
    private Image icon;

    public BlinkingIcon(Event owner, Image icon, Event2 listener) {
        this.owner = owner;
        this.blinkOn = false;
        this.lastBlinkTime = 0L;

        this.margin = 0;
        this.padding = 0;
        setBounds(0, 0, 0x1c, 0x1b);
        this.icon = icon;
        this.centerAction = listener;
    }

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    protected final void paintBorder() {

    }

    public final void paintBackground() {

    }

    public final void paintContent() {
        Image bgImage = focused ? owner.menuListener.frames[1] : owner.menuListener.frames[0];
        
        Display2.graphics.drawImage(bgImage, (width - bgImage.getWidth()) >> 1, (height - bgImage.getHeight()) >> 1, 0);
        
        // Resetting here makes the icon start in its lower position each time focus returns.
        if (!focused) {
            blinkOn = false;
        }
        
        if (blinkOn) {
            Display2.graphics.drawImage(icon, (width - icon.getWidth()) >> 1, ((height - icon.getHeight()) >> 1) - 2, 0);
        } else {
            Display2.graphics.drawImage(icon, (width - icon.getWidth()) >> 1, (height - icon.getHeight()) >> 1, 0);
        }

        long time = System.currentTimeMillis();
        // Only 300 ms or more since the last flip toggles the state, e.g. paints at 0, 150 and 310
        // ms flip only at 310.
        if (focused && time - lastBlinkTime >= 300L) {
            lastBlinkTime = time;
            blinkOn = !blinkOn;
        }
    }
}
