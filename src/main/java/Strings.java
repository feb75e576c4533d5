/*
 * Loads a resource of 'N=text' lines into a Hashtable on the first get and returns the entry for
 * an integer key, or an empty string when there is none. StringTable also calls read, for its own
 * file.
 */
import java.util.Hashtable;

/**
 * The interface texts, read once from /ui.txt: one 'N=text' a line, in UTF-8.
 */
public final class Strings {
    private static Hashtable table;

    public static String get(int index) {
        if (table == null) {
            table = read("/ui.txt");
        }
        String s = (String) table.get(new Integer(index));
        return s != null ? s : "";
    }

    /**
     * Reads 'N=text' lines into a table keyed by N; other lines are skipped.
     */
    static Hashtable read(String path) {
        Hashtable result = new Hashtable();
        try {
            java.io.InputStream in = Strings.class.getResourceAsStream(path);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // trim also drops the '\r' left by CRLF line ends.
                String line = text.substring(start, end).trim();
                int eq = line.indexOf('=');
                // eq > 0 skips lines with no '=' or an empty key; lines starting with '#' are
                // skipped as comments.
                if (eq > 0 && !line.startsWith("#")) {
                    result.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                    try {
                        // Each entry is stored under its key string and, when that key is a
                        // number, also under an Integer, which get looks up.
                        result.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1));
                    } catch (NumberFormatException notNumber) {
                    }
                }
                start = end + 1;
            }
        } catch (Exception e) {
            // A missing resource (null stream) or a read failure ends reading, and the entries
            // read so far are still returned.
            e.printStackTrace();
        }
        return result;
    }
}
