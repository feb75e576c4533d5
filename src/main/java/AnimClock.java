/**
 * The two-frame toggle that all clipped creatures share.
 */
public final class AnimClock {
    public static int frame;
    public static long lastSwitch;
}
