/**
 * Holds a key, a value and an integer priority; the constructor ignores its last two arguments.
 */
public final class KeyValueEntry {

    public String key;

    public String value;

    public int priority;

    public KeyValueEntry(String key, String value, int priority, int unused2, int unused1) {
        this.key = key;
        this.value = value;
        this.priority = priority;
    }
}
