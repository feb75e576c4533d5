/*
 * Drives the client through Program against a local GameServer. One test opens the board list,
 * moves the grid selection by keys and joins the chosen board. It checks the join request and the
 * dialogs it brings, then types a board number and checks the reply dialog and the way back to
 * Form2. A second test builds BoardListScreen directly to check the ScrollList's column, gap and
 * row arithmetic. Helpers find the ScrollList among the screen's root children and read
 * OptionsDialog's private lines field by reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The board list: asking the server for boards, choosing or typing one to join, and the grid's arithmetic. */
class BoardListTest {
    @Test
    void chooseOrTypeABoard() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        try {
            Program.login(server);
            int me = Client.account.id;
            Program.key(-6);
            Program.key(-5);
            // Opening the list sends a frame that the server logs as "81/68 1" before the grid is
            // built.
            assertTrue(Program.until(() -> server.received.contains("81/68 1")));
            assertTrue(Program.until(() -> list() != null));
            BoardListScreen screen = (BoardListScreen) Program.screen();
            // The server's list holds nine boards, so the grid has nine cells.
            assertEquals(9, list().children.length);
            int columns = list().columns;
            Program.key(-4);
            Program.key(-2);
            // Keys -4 and -2 move the focus one cell right and one row down, to index 1 + columns;
            // with 4 columns that is 5.
            assertEquals(1 + columns, screen.selectedIndex);
            Program.key(-5);
            // The join request names the board one above the selected index, 2 + columns, followed
            // by 100 and a value computed from the account id.
            String join = "24 " + me + "," + (2 + columns) + ",100," + Lookup.valueFor(me);
            assertTrue(Program.until(() -> server.received.contains(join)));
            assertTrue(Program.until(() -> GameScreen.currentDialog instanceof MessageDialog));
            assertTrue(GameScreen.dialogs.stream().anyMatch(d -> d instanceof OptionsDialog
                    && text((Popup) d).startsWith("Đã vào bàn " + (2 + columns))));
            // Two -7 presses close the two dialogs shown after joining.
            Program.key(-7);
            Program.key(-7);
            assertTrue(Program.until(() -> GameScreen.dialogs.isEmpty()));
            Program.key(-6);
            assertTrue(GameScreen.currentDialog instanceof ChoiceDialog);
            // Letters are dropped from numeric input, so typing x4y2 leaves 42.
            Program.type("x4y2");
            assertEquals("42", ((ChoiceDialog) GameScreen.currentDialog).getChoiceText(0));
            Program.key(-5);
            // A typed board is sent with the current scene's x and y in place of 100 and the
            // computed value.
            String typed = "24 " + me + ",42," + MenuListener.currentScene.x + "," + MenuListener.currentScene.y;
            assertTrue(Program.until(() -> server.received.contains(typed)));
            assertTrue(Program.until(() -> GameScreen.currentDialog instanceof OptionsDialog
                    && text(GameScreen.currentDialog).startsWith("Không có bàn")));
            Program.key(-7);
            assertTrue(Program.until(() -> GameScreen.dialogs.isEmpty()));
            // One more -7 leaves the list for Form2 and drops the connection.
            Program.key(-7);
            assertTrue(Program.screen() instanceof Form2);
            assertNull(GameFlow.connection);
        } finally {
            server.close();
            Client.reset();
        }
    }

    @Test
    void gridColumnsGapAndRows() throws Exception {
        Program.start();
        Assets.prepare();
        BoardListScreen screen = new BoardListScreen("");
        screen.slide(0);
        screen.buildList(cells(1));
        ScrollList list = list();
        int cell = screen.cellSize;
        // Columns are the whole cells that fit in the width less both margins; for example, width
        // 176, margin 4 and cell 40 give 168 / 40 = 4.
        int columns = (list.width - 2 * list.margin) / cell;
        assertEquals(columns, list.columns);
        // The leftover width is split into columns + 1 gaps, one before each cell and one after
        // the last: (168 - 160) / 5 = 1.
        assertEquals((list.width - 2 * list.margin - columns * cell) / (columns + 1), list.gap);
        // Full rows, then one board more: rows round up.
        for (int rows = 2; rows <= 3; rows++) {
            // With 2 * columns cells, two rows are full; one more cell needs a third row, so the
            // content height is rows * cell.
            screen.buildList(cells(2 * columns + rows - 2));
            // Rebuilding replaces the old list rather than adding a second one.
            assertEquals(1, screen.rootContainer.children.length);
            assertEquals(rows * cell, list().contentSize.height);
        }
    }

    private static Vector cells(int n) {
        Vector v = new Vector();
        for (int i = 0; i < n; i++) {
            v.addElement(new ListItem(new ListEntry(String.valueOf(i), Assets.cellImage), 0, 0, 0, 0));
        }
        return v;
    }

    /** The current screen's ScrollList, or null. */
    private static ScrollList list() {
        if (Program.screen() instanceof BoardListScreen) {
            for (Panel p : ((BoardListScreen) Program.screen()).rootContainer.children) {
                if (p instanceof ScrollList) {
                    return (ScrollList) p;
                }
            }
        }
        return null;
    }

    /** The text of a message dialog. */
    private static String text(Popup dialog) {
        try {
            java.lang.reflect.Field f = OptionsDialog.class.getDeclaredField("lines");
            f.setAccessible(true);
            return String.join(" ", (String[]) f.get(dialog));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
