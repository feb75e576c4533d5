import java.util.Hashtable;

/**
 * Map data from /lookup.txt ('key=value' lines). A map id's own key holds where the player starts
 * (x * 1000 + y); 'id.width', 'id.height' and 'id.color' describe the map.
 */
public final class Lookup {
    private static Hashtable table;
    public int id;
    public int width;
    public int height;
    public int color;

    public Lookup(int id) {
        this.id = id;
        width = value(id + ".width", 176);
        height = value(id + ".height", 176);
        color = value(id + ".color", 0);
    }

    private static int value(String key, int absent) {
        if (table == null) {
            table = Strings.read("/lookup.txt");
        }
        String s = (String) table.get(key);
        return s == null ? absent : Integer.parseInt(s.trim());
    }

    /**
     * Drops the table; the next lookup reads it again.
     */
    public static void release() {
        table = null;
    }

    public static int get(int key) {
        return value(String.valueOf(key), 0);
    }

    /**
     * The value kept for an id, or -1 when the table has none.
     */
    public static int valueFor(int id) {
        return value(String.valueOf(id), -1);
    }
}
