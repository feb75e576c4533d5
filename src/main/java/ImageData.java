/**
 * Plain holder of public arrays, with no logic of its own.
 */
public final class ImageData {

    public byte[] rawBytes;
    public int[] offsets;
    public int[] colors;
    public int[][] tiles;
    public byte[] indexes;
}
