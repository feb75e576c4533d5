/*
 * Shows a list of boards as a scrolling grid of square cells and turns a pick into a GameFlow
 * request 24. buildList replaces the grid whenever it gets a new Vector of boards, and it stores
 * that Vector as the payload of the centre action. perform answers that action as code 5. It also
 * answers the OK action (code 1000), which opens a number-input dialog whose confirm event returns
 * to perform as code 1001. selectedIndex chooses the entry for code 5 and is reset to 0 on every
 * build.
 */
import java.util.Vector;

public final class BoardListScreen extends GameScreen {
    public int selectedIndex;
    private Component2 list;
    int cellSize;
    private int scrollOffset;

    public BoardListScreen(String nextScreenName) {
        super(true);
        this.nextScreenName = nextScreenName;
        this.screenId = "BOARDLIST";
        this.rightListener = Client.backListener;
        this.okListener = new Event2(1000, StringTable.get(189), this);
    }

    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    public final void buildList(Vector boards) {
        // Drops the previous grid first so repeated builds don't stack lists in the root
        // container.
        this.rootContainer.remove(this.list);
        int count = boards.size();
        // Cell side is the larger image dimension plus padding on both sides: a 24x20 image with
        // padding 4 gives 32.
        this.cellSize = Math.max(Assets.cellImage.getHeight(), Assets.cellImage.getWidth())
                + (UiPainter.padding << 1);
        this.list = new ScrollList(this, 2, boards);
        this.list.setBounds(0, UiPainter.titleHeight, Display2.width,
                Display2.height - (UiPainter.titleHeight << 1));
        this.list.scrollable = true;
        this.list.selectable = true;
        this.list.margin = UiPainter.padding;
        // Whole cells fit across the inner width, and the leftover pixels are shared between the
        // columns+1 gaps. Width 176, margin 4 and cell 32 give 168/32 = 5 columns and a gap of
        // (168-160)/6 = 1.
        this.list.columns = (this.list.width - 2 * this.list.margin) / this.cellSize;
        this.list.gap = (this.list.width - 2 * this.list.margin
                - this.cellSize * this.list.columns) / (this.list.columns + 1);
        // Rows round up: 12 boards in 5 columns give 2, plus 1 for the partial row, so 3.
        int rows = count / this.list.columns;
        if (boards.size() % this.list.columns != 0) {
            ++rows;
        }

        this.list.contentSize.width = this.list.columns * this.cellSize;
        this.list.contentSize.height = rows * this.cellSize;
        this.rootContainer.add(this.list, false);
        this.list.centerAction = new Event2(5, StringTable.get(231), boards, this);
        this.selectedIndex = 0;
        // Counts the items in the visible rows plus two more rows: height 144, cell 32 and 5
        // columns give (4+2)*5 = 30.
        this.scrollOffset = (this.list.height / this.cellSize + 2) * this.list.columns;
        this.list.updateLayout();
    }

    public final void perform(Object args) {
        Event2 event;
        // args is an Object[] whose first element is the fired Event2.
        switch ((event = (Event2) ((Object[]) args)[0]).code) {
            case 5:
                // The payload is the Vector given to buildList, so selectedIndex must be a valid
                // index into it.
                ListItem item = (ListItem) ((Vector) event.payload).elementAt(this.selectedIndex);
                Client.showWaitScreen();
                GameFlow.request(24,
                        new int[]{Client.account.id, item.id, 100,
                                Lookup.valueFor(Client.account.id)});
                return;
            default:
                break;
            case 1000:
                Event2 confirmEvent = new Event2(1001,
                        StringTable.get(337), this);
                Client.showInputDialog(StringTable.get(189), confirmEvent, Client.cancelListener, 1);
                return;
            case 1001: {
                ChoiceDialog dialog = (ChoiceDialog) GameScreen.currentDialog;
                Client.showWaitScreen();
                // parseInt throws NumberFormatException when the typed text isn't a whole number.
                // This request sends the current scene position where code 5 sends 100 and a
                // looked-up value.
                GameFlow.request(24, new int[]{Client.account.id, Integer.parseInt(
                        dialog.getChoiceText(0)), MenuListener.currentScene.x,
                        MenuListener.currentScene.y});
            }
        }

    }

    static int getScrollOffset(BoardListScreen screen) {
        return screen.scrollOffset;
    }
}
