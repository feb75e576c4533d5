import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads image packs. A pack (.dat) is: a 2-byte count, then for each image a 4-byte length and
 * that many bytes of PNG. Images are decoded on first use and kept with their pack.
 */
public final class ImageLoader {
    private static Hashtable packs = new Hashtable();
    private static Object[] current;

    /**
     * Makes the pack current; it is read only the first time.
     */
    public static void openPack(String path) {
        current = pack(path);
    }

    private static Object[] pack(String path) {
        Object[] images = (Object[]) packs.get(path);
        if (images == null) {
            try {
                DataInputStream in = new DataInputStream(ImageLoader.class.getResourceAsStream(path));
                images = new Object[in.readUnsignedShort()];
                for (int i = 0; i < images.length; i++) {
                    byte[] png = new byte[in.readInt()];
                    in.readFully(png);
                    images[i] = png;
                }
                in.close();
            } catch (Exception e) {
                System.out.println("pack " + path + ": " + e);
                images = new Object[0];
            }
            packs.put(path, images);
        }
        return images;
    }

    private static Image image(Object[] images, int index) {
        if (index < 0 || index >= images.length) {
            return null;
        }
        if (images[index] instanceof byte[]) {
            byte[] png = (byte[]) images[index];
            images[index] = Image.createImage(png, 0, png.length);
        }
        return (Image) images[index];
    }

    /**
     * Image index of the current pack, or null when it has none.
     */
    public static Image getImage(int index) {
        return current == null ? null : image(current, index);
    }

    /**
     * Image index of the given pack, leaving the current pack as it is.
     */
    public static Image load(String path, int index) {
        return image(pack(path), index);
    }
}
