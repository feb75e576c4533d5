/**
 * A component that paints only a two-pixel focus border, as two nested rectangles in
 * UiPainter.borderColor, and only while it has focus.
 */
final class FocusFrame extends Component {

    private FocusFrame(Component2 owner, byte unused) {
    }

    FocusFrame(Component2 owner) {
        this(owner, (byte) 0);
    }

    @Override
    protected final void paintBorder() {
        if (!focused) {
            return;
        }
        Display2.graphics.setColor(UiPainter.borderColor);
        Display2.graphics.drawRect(0, 0, width - 1, height - 1);
        Display2.graphics.drawRect(1, 1, width - 3, height - 3);
    }
}
