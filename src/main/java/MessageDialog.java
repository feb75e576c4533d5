/*
 * Shows a popup that animates an image strip frame by frame. OK sends a message carrying the
 * dialog id through GameFlow; the close action drops the cached strip image and dismisses the
 * dialog. update advances the frame on a timer, and paint loads the strip lazily on its first
 * call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageDialog extends Popup implements MessageHandler {

    private Image strip;

    private String imagePath;

    private int frameCount;

    private int frameDelay;

    /**
     * Sent with the OK message so the receiver knows which dialog answered.
     */
    private int id;

    /**
     * Index of the frame shown, kept in 0..frameCount-1.
     */
    private int frameIndex;

    private long lastFrameTime;

    public MessageDialog(final int id, final String imagePath, final int contentWidth, final int contentHeight, final int frameCount, final int frameDelay) {
        this.id = id;
        this.imagePath = imagePath;
        this.frameCount = frameCount;
        this.frameDelay = frameDelay;
        // Fills the screen width minus the padding on both sides.
        super.width = Display2.width - (UiPainter.padding << 1);
        if (contentHeight > 0) {
            // The shift applies to (margin+border) because + binds tighter than <<. For example,
            // content 100, margin 4 and border 2 give 100+12+10 = 122; a non-positive
            // contentHeight falls back to 150.
            super.height = contentHeight + (super.margin + super.border << 1) + 10;
        } else {
            super.height = 150;
        }
        // Places the dialog just above the bottom row of the screen.
        super.setBounds(UiPainter.padding, Display2.height - UiPainter.rowHeight - super.height - super.margin, super.width, super.height);
        super.leftAction = new Event2(0, "OK", this);
        super.rightAction = new Event2(1, "Đóng", this);
    }

    public final void update() {
        super.update();
        final long currentTimeMillis;
        if ((currentTimeMillis = System.currentTimeMillis()) - lastFrameTime >= frameDelay) {
            // frameCount must be at least 1, since it is the modulus here and the divisor in
            // paint.
            frameIndex = (frameIndex + 1) % frameCount;
            lastFrameTime = currentTimeMillis;
        }
    }

    public final void paint() {
        super.paint();
        if (strip == null) {
            strip = ((ImageCache.cache).load(imagePath));
            // The first paint only loads the image, so no frame is drawn until the next paint.
            return;
        }
        Display2.graphics.translate(super.width >> 1, super.height >> 1);
        final int frameWidth;
        // Frame width is the strip width divided by frameCount. For example, a 120-pixel strip
        // with 4 frames gives 30. The frame is centred in the dialog.
        Display2.graphics.drawRegion(strip, (frameWidth = strip.getWidth() / frameCount) * frameIndex, 0, frameWidth, strip.getHeight(), 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
        Display2.graphics.translate(-(super.width >> 1), -(super.height >> 1));
    }

    public final void perform(final Object o) {

        // o is expected to be an Object[] whose first element is the Event2 that fired.
        final Event2 event = (Event2) ((Object[]) o)[0];

        switch (event.code) {
            case 0: {
                final SerialBuffer serialBuffer = new SerialBuffer(122);
                serialBuffer.writeByte(11);
                serialBuffer.writeInt(id);
                (GameFlow.instance).send(serialBuffer);
                // The buffer is closed after it has been handed to send.
                serialBuffer.close();
                return;
            }
            case 1: {
                // Removes the strip from the shared cache so it is not kept after the dialog goes.
                ImageCache.cache.entries.remove(imagePath);
                GameScreen.dismissDialog(this);
                return;
            }
        }
    }
}
