/*
 * These tests reach the options screen (`GameContext`) from the logged-in world through the
 * world's menu. They change flags and options with menu keys and check both the static
 * `GameContext.flags` array and `GameFlow`'s options. Both of those are shared statics, so the
 * world test restores option 0 in finally. The smaller tests call `slideAndRemember`,
 * `FlagResetHandler`, the option actions and `SelectionList` directly, without keys.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The options screen (GameContext): flags, GameFlow's option items and the way back to the world. */
class OptionsTest {
    /** The labels of the screen's open menu. */
    static Vector<String> menu(GameScreen screen) throws Exception {
        // `items` is private to `MenuScreen`, so the labels are read by reflection from the
        // screen's open menu.
        Field f = MenuScreen.class.getDeclaredField("items");
        f.setAccessible(true);
        Vector<String> labels = new Vector<>();
        for (Object e : (Vector<?>) f.get(screen.menu)) {
            labels.add(((Event2) e).label);
        }
        return labels;
    }

    /**
     * `choose` presses down index times from the item the menu opens on, then selects.
     */
    static void choose(int index) {
        for (int i = 0; i < index; i++) {
            Program.key(-2);
        }
        Program.key(-5);
    }

    @Test
    void optionsFromTheWorld() throws Exception {
        GameServer server = DialogTest.login();
        try {
            Event world = (Event) Program.screen();
            Program.key(-6);
            // The entry is found by its label, so its position in the world menu may change
            // without breaking the test.
            choose(menu(world).indexOf("Tùy chọn"));
            GameContext options = (GameContext) Program.screen();
            Program.key(-5);
            choose(1);
            // After these keys flag 1 is on, selection 1 is current and its button reads "Cờ 2:
            // bật".
            assertArrayEquals(new boolean[]{true, true, false}, GameContext.flags);
            assertEquals(1, options.selection.getSelectedIndex());
            assertEquals("Cờ 2: bật", ((Button) options.selection.getChild(1)).text);
            Program.key(-6);
            assertEquals("Xóa cờ", menu(options).get(0));
            assertEquals("Bong bóng chat: bật", menu(options).get(1));
            // Item 1 toggles chat bubbles, which is `GameFlow` option 0. The first choice turns it
            // off, the second turns it back on, and the menu label follows each time.
            choose(1);
            assertFalse(GameFlow.getOption(0));
            Program.key(-6);
            assertEquals("Bong bóng chat: tắt", menu(options).get(1));
            choose(1);
            assertTrue(GameFlow.getOption(0));
            Program.key(-6);
            // "Xóa cờ" clears the flag of the current selection (1), leaving only flag 0 set.
            choose(0);
            assertArrayEquals(new boolean[]{true, false, false}, GameContext.flags);
            Program.key(-7);
            assertSame(world, Program.screen());
            // Back in the world, the low three bits hold the flags as a mask: {true,false,false}
            // gives binary 001 = 1.
            assertEquals(1, world.flags & 7);
        } finally {
            // Option 0 is put back on whether or not the test passed, since later tests read it.
            GameFlow.setOption(0, true);
            server.close();
            Client.reset();
        }
    }

    @Test
    void aScreenIsRememberedOnce() throws Exception {
        Program.start();
        GameScreen main = Program.screen();
        GameContext options = new GameContext();
        // options remembers main the first time. main sliding away and options sliding in again
        // does not push main a second time, so history holds one entry.
        options.slideAndRemember(1, true);
        main.slideAndRemember(-1, false);
        options.slideAndRemember(1, true);
        assertEquals(1, options.history.size());
        assertSame(main, options.history.peek());
    }

    @Test
    void flagResetClearsOnlySelectionsZeroToTwo() throws Exception {
        Program.start();
        GameContext options = new GameContext();
        FlagResetHandler reset = new FlagResetHandler(options);
        GameContext.flags = new boolean[]{true, true, true};
        // Selections -1 and 3 are out of range and leave every flag set. Selection 2 clears only
        // flag 2, and null flags make the reset do nothing rather than throw.
        options.selection.selectedIndex = -1;
        reset.perform(null);
        options.selection.selectedIndex = 3;
        reset.perform(null);
        assertArrayEquals(new boolean[]{true, true, true}, GameContext.flags);
        options.selection.selectedIndex = 2;
        reset.perform(null);
        assertArrayEquals(new boolean[]{true, true, false}, GameContext.flags);
        GameContext.flags = null;
        reset.perform(null);
    }

    @Test
    void actionsRefreshTheirScreen() throws Exception {
        Program.start();
        GameScreen form = Program.screen();
        Vector<Event2> items = new Vector<>();
        items.add(new Event2(1, "x", null));
        form.showMenu(items, 0);
        // Disabling and enabling an option both close the menu open on the given screen.
        new DisableAction(GameFlow.instance, 1, form).perform(null);
        assertFalse(GameFlow.getOption(1));
        assertNull(form.menu);
        form.showMenu(items, 0);
        new EnableAction(GameFlow.instance, 1, form).perform(null);
        assertTrue(GameFlow.getOption(1));
        assertNull(form.menu);
        form.showMenu(items, 0);
        new ActionListenerImpl(Client.instance).perform(null);
        assertNull(form.menu);
        GameContext options = new GameContext();
        options.slide(0);
        options.showMenu(items, 0);
        // Once options has slid in, the listener leaves the menu open on options, unlike the
        // earlier case on `Form2`.
        new ActionListenerImpl(Client.instance).perform(null);
        assertNotNull(options.menu);
    }

    @Test
    void selectionListAndButtonModes() throws Exception {
        Program.start();
        SelectionList list = new SelectionList(0, 0, 100, 60);
        Button a = new Button(2);
        Button b = new Button(2);
        list.add(a, false);
        list.add(b, false);
        int[] calls = {0};
        list.selectionListener = source -> {
            assertSame(list, source);
            calls[0]++;
        };
        // After this press and the `selectIndex` call, the listener has been called once in total.
        a.perform(null);
        list.selectIndex(0);
        assertEquals(0, list.getSelectedIndex());
        assertTrue(a.checked);
        assertEquals(1, calls[0]);
        // With mode-2 buttons in one list, pressing b unchecks a and notifies the listener again.
        b.perform(null);
        assertFalse(a.checked);
        assertTrue(b.checked);
        assertEquals(2, calls[0]);
        list.setSelected(null);
        assertFalse(b.checked);
        assertEquals(-1, list.getSelectedIndex());
        Button alone = new Button(2);
        alone.checked = true;
        // A mode-2 button outside a list stays checked when pressed, while a mode-1 button flips
        // on each press.
        alone.perform(null);
        assertTrue(alone.checked);
        Button toggle = new Button(1);
        toggle.perform(null);
        assertTrue(toggle.checked);
        toggle.perform(null);
        assertFalse(toggle.checked);
    }
}
