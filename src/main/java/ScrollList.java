import java.util.Vector;

/**
 * A grid of square list cells for BoardListScreen: keys and the pointer move the selection, which
 * the screen keeps in selectedIndex, and the grid scrolls to show it.
 */
public final class ScrollList extends Component2 {
    private final BoardListScreen screen;

    public ScrollList(BoardListScreen screen, int mode, Vector items) {
        this.screen = screen;
        layoutMode = mode;
        for (int i = 0; i < items.size(); i++) {
            Panel cell = (Panel) items.elementAt(i);
            cell.focusable = true;
            add(cell, false);
        }
    }

    /**
     * Cells go left to right, columns to a row, gap apart and a cell high; the first takes focus.
     */
    public void updateLayout() {
        int size = screen.cellSize;
        for (int i = 0; i < children.length; i++) {
            children[i].setBounds(gap + (i % columns) * (size + gap), (i / columns) * size, size, size);
        }
        if (children.length > 0) {
            children[0].requestFocus();
        }
    }

    private void select() {
        for (int i = 0; i < children.length; i++) {
            if (children[i] == focusedChild) {
                screen.selectedIndex = i;
            }
        }
    }

    public boolean handleKey(int type, int keyCode) {
        boolean used = super.handleKey(type, keyCode);
        select();
        return used;
    }

    public boolean pointerPressed(int px, int py) {
        boolean used = super.pointerPressed(px, py);
        select();
        return used;
    }
}
