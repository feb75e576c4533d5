/**
 * Button whose background is a hand drawn by TileRenderer from its kind, centred at its bottom
 * edge.
 */
final class ByteIcon extends Button {

    private ByteIcon(MainMenuScreen parent, byte kind) {
    }

    public final void paintBackground() {
        TileRenderer.drawHand(null, this.kind, this.width >> 1, this.height, this.kind, false, 0, 0);
    }

    ByteIcon(MainMenuScreen parent) {
        this(parent, (byte) 0);
    }
}
