/**
 * Holds a number and its size; getText converts value on the first call and returns that same
 * string afterwards.
 */
public final class CachedIntLabel {
    public int width;
    public int value;
    public int height;
    private String cachedText;

    public final String getText() {
        if (this.cachedText == null) {
            this.cachedText = String.valueOf(this.value);
        }
        return this.cachedText;
    }
}
