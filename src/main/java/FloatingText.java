/**
 * A text rising over an avatar: shown from startTime for a second, offset pixels up.
 */
public final class FloatingText {
    public String text;
    public int kind;
    public int offset;
    public long startTime;

    public FloatingText(AvatarItem owner) {
    }
}
