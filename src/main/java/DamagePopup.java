/**
 * Floating popup that shows up to two signed amounts, each with an icon to its right, rising from
 * a point and vanishing after two seconds. show measures the text and activates the popup. update
 * drives the icon animation, the upward drift and the expiry from the timestamps passed to it.
 * paint stacks the non-zero values 20 pixels apart, centered on x.
 */
public final class DamagePopup extends Effect {

    private long lastTick;

    private int frame = 0;
    private long startTime;
    private long[] values = new long[2];
    private byte[] digitOffsets = new byte[2];

    private int totalWidth;
    private int x, y;
    private ImageCache owner;

    public final void show(ImageCache owner, int x, int y, long first, long second) {
        // Nothing to show when both amounts are zero, so the popup is neither started nor
        // activated.
        if (first == 0 && second == 0) return;
        super.start();
        this.owner = owner;
        this.x = x;
        this.y = y;
        startTime = System.currentTimeMillis();
        values[0] = first;
        values[1] = second;
        totalWidth = 0;
        for (int i = 0; i < digitOffsets.length; i++) {
            // Text width, with the leading '+' that draw puts before a positive value, used in draw
            // to place each value's icon just right of its text.
            digitOffsets[i] = (byte) Assets.getFont().stringWidth((values[i] > 0 ? "+" : "") + MathUtils.formatGrouped(values[i]));
            if (digitOffsets[i] > totalWidth) {
                totalWidth = digitOffsets[i];
            }
        }
        // Room for the 14-pixel icon, so the centered block spans the widest text plus its icon.
        totalWidth += 14;
        active = true;
    }

    public final void update(long now) {
        // Advances the icon animation through frames 0 to 4, one step each time more than 100 ms
        // have passed since the last step.
        if (now - lastTick > 100L) {
            frame = (frame + 1) % 5;
            lastTick = now;
        }
        if (now - startTime > 2000L) {
            active = false;
            return;
        }
        // Drift is 2 pixels per update call, so the rising speed follows the caller's update rate.
        y -= 2;
    }

    public final void paint() {
        int left = x - (totalWidth >> 1);
        int offset = 0;

        for (int k = 0; k < 2; k++) {
            if (values[k] != 0) {
                String text = values[k] > 0
                        ? '+' + MathUtils.formatGrouped(values[k])
                        : MathUtils.formatGrouped(values[k]);

                Assets.getFont().drawString(Display2.graphics, text, left, y + offset, 0);

                switch (k) {
                    case 0:
                        Display2.graphics.drawRegion(
                                Assets.iconsImage,
                                frame * 14, 0, 14, 14,
                                0,
                                left + digitOffsets[k] + 1,
                                y + offset,
                                0
                        );
                        break;
                    case 1:
                        Display2.graphics.drawImage(
                                owner.image,
                                left + digitOffsets[k] + 1,
                                y + offset,
                                0
                        );
                        break;
                }

                // Only drawn values take a row, so a lone non-zero amount sits at y.
                offset += 20;
            }
        }
    }
}
