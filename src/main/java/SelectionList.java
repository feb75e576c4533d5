/**
 * Single-selection group of Button children: selectIndex unchecks the previous button, checks the
 * new one, makes it the focused child and notifies selectionListener, which receives the list
 * itself; selectedIndex is -1 when nothing is selected.
 */
public final class SelectionList extends Component2 {

    public int selectedIndex;
    public MessageHandler selectionListener;

    public SelectionList(int x, int y, int width, int height) {
        super(0, 0, width, height);
        this.selectedIndex = -1;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    private void clearSelection() {
        if (this.selectedIndex != -1) {
            // A stale index past the current child count is only reset, without touching any
            // button.
            if (this.selectedIndex < getChildCount()) {
                ((Button) getChild(this.selectedIndex)).checked = false;
                ((Button) getChild(this.selectedIndex)).pressed = false;
                ((Button) getChild(this.selectedIndex)).focused = false;
            }
            this.selectedIndex = -1;
        }
    }

    /**
     * Null clears the selection; a button that is not a child leaves it unchanged.
     */
    public final void setSelected(Button button) {
        if (button != null) {
            for (int i = children.length - 1; i >= 0; i--) {
                if (button == children[i]) {
                    selectIndex(i);
                    return;
                }
            }
            return;
        }
        clearSelection();
    }

    public final void selectIndex(int index) {
        // Selecting the current index again does nothing, so the listener is not notified twice.
        if (this.selectedIndex == index) {
            return;
        }
        clearSelection();
        ((Button) getChild(index)).checked = true;
        this.selectedIndex = index;
        focusedChild = getChild(index);

        // The listener runs after the index and focus are updated, so getSelectedIndex already
        // returns the new value.
        if (this.selectionListener != null) {
            this.selectionListener.perform(this);
        }
    }
}
