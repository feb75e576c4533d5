/*
 * These tests drive the main screen through `Program.key`, where -6 opens the menu and -7 closes
 * it, as the assertions after those keys check. They also call `MenuScreen`, the intro handlers
 * and `SmsForm` directly. Every test runs on the one shared emulator, `Display2.screen` and the
 * screen's single `menu` field. So a test that leaves an alert up or a menu open hides it before
 * it ends, or it would change what the next test sees.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import org.junit.jupiter.api.Test;

/** The main screen Form2: its menu, the intro alerts and the SMS form. */
class MainScreenTest {
    @Test
    void menuKeysOpenWrapActivateAndClose() throws Exception {
        Program.start();
        Program.key(-6);
        assertNotNull(Program.screen().menu);
        Program.key(-1); // wraps from the first item to the last, then up to the intro
        Program.key(-1);
        Program.key(-1);
        // Selecting the intro item clears the menu first and then puts up the alert, which the
        // null check and `assertAlert` confirm in that order.
        Program.key(-5);
        assertNull(Program.screen().menu);
        assertAlert(StringTable.get(223));
        // The alert is hidden so the following -6 and -7 act on `Form2` again.
        Display2.screen.hide();
        Program.key(-6);
        assertNotNull(Program.screen().menu);
        Program.key(-7);
        assertNull(Program.screen().menu);
        assertTrue(Program.screen() instanceof Form2);
    }

    @Test
    void menuScreenWrapsSkipsOneRefreshAfterSwitchAndActivatesOnDrag() throws Exception {
        Program.start();
        StringBuffer fired = new StringBuffer();
        Vector a = items("a", fired);
        Vector b = items("b", fired);
        MenuScreen m = new MenuScreen();
        m.setItems(a, 0);
        // Trace with the three items a0..a2, starting on index 0: up wraps to 2 and select fires
        // "a2"; down from 2 wraps to 0 and select fires "a0".
        m.handleKey(0, -1);
        m.handleKey(1, -5);
        m.handleKey(0, -2);
        m.handleKey(1, -5);
        assertEquals("a2a0", fired.toString());

        GameScreen screen = Program.screen();
        screen.showMenu(a, 0);
        screen.menu.setItems(a, 0);
        // Passing the same Vector again does not mark the menu changed, so the select below fires
        // a0 and closes the menu at once.
        assertFalse(screen.menu.changed);
        screen.menu.handleKey(1, -5);
        assertNull(screen.menu);
        screen.showMenu(a, 0);
        m = screen.menu;
        m.setItems(b, 0);
        // A different Vector marks the menu changed, so the first select fires b0 but keeps this
        // menu open and clears the flag. Only the second select closes it, which makes fired grow
        // by "b0b0".
        assertTrue(m.changed);
        m.handleKey(1, -5);
        assertSame(m, screen.menu);
        assertFalse(m.changed);
        m.handleKey(1, -5);
        assertNull(screen.menu);
        assertEquals("a2a0a0b0b0", fired.toString());

        m = new MenuScreen();
        m.setItems(a, 0);
        // The three items split the content height evenly, so py sits in the middle of row 1. A
        // drag to the next row fires nothing, while a drag on the pressed row fires "a1".
        int row = m.contentSize.height / 3;
        int px = m.x + m.border + 5;
        int py = m.y + m.border + row + row / 2;
        m.pointerPressed(px, py);
        assertFalse(m.pointerDragged(px, py + row)); // another row: nothing
        m.pointerPressed(px, py);
        assertTrue(m.pointerDragged(px, py));
        // With `suppressAction` set, the same press and drag fires nothing and leaves the row
        // unhovered, so fired stays at its last value.
        m.suppressAction = true;
        m.pointerPressed(px, py);
        m.pointerDragged(px, py);
        assertFalse(m.hovered);
        assertEquals("a2a0a0b0b0a1", fired.toString());
    }

    @Test
    void introHandlersShowTheirTexts() throws Exception {
        Program.start();
        Form2 form = (Form2) Program.screen();
        // `DefaultIntroHandler` ignores its argument and always shows string 223. `IntroHandler`
        // shows the given text and falls back to 223 on null.
        new DefaultIntroHandler(form).perform("ignored");
        assertAlert(StringTable.get(223));
        new IntroHandler(form).perform("Xin chào");
        assertAlert("Xin chào");
        new IntroHandler(form).perform(null);
        assertAlert(StringTable.get(223));
        Display2.screen.hide();
    }

    @Test
    void smsFormSendsRefusesAndGoesBack() throws Exception {
        Program.start();
        // Down twice from the menu's first item, then select, opens the SMS form.
        Program.key(-6);
        Program.key(-2);
        Program.key(-2);
        Program.key(-5);
        SmsForm form = (SmsForm) Emulator.current();
        Command send = command(form, "sendCommand");
        ((TextField) form.get(1)).setString("Xin chào");
        // An empty number prints nothing and shows the alert with `Strings` 15. A number
        // containing '*' is refused the same way with `Strings` 11.
        assertEquals("", send(form, send, ""));
        assertEquals(Strings.get(15), ((Alert) Emulator.current()).getString());
        assertEquals("SMS to 0912345678: Xin chào", send(form, send, "0912345678").trim());
        assertEquals("", send(form, send, "12*34"));
        assertEquals(Strings.get(11), ((Alert) Emulator.current()).getString());
        form.commandAction(command(form, "backCommand"), form);
        // The back command returns the display to the main screen object.
        assertSame(Display2.screen, Emulator.current());
    }

    /**
     * The callback gets an Object[] whose first element is the fired `Event2`, and it appends the
     * list name and that item's code. Item 2 of list "a" therefore adds "a2".
     */
    private static Vector items(String name, StringBuffer fired) {
        Vector v = new Vector();
        for (int i = 0; i < 3; i++) {
            v.addElement(new Event2(i, name + i, data -> fired.append(name).append(((Event2) ((Object[]) data)[0]).code)));
        }
        return v;
    }

    private static void assertAlert(String text) throws InterruptedException {
        Displayable shown = Emulator.current();
        assertTrue(shown instanceof Alert);
        // Every intro alert carries the title string 222.
        assertEquals(StringTable.get(222), shown.getTitle());
        assertEquals(text, ((Alert) shown).getString());
    }

    private static Command command(SmsForm form, String name) throws Exception {
        // The Commands are private fields of `SmsForm`, so they are read by reflection.
        Field f = SmsForm.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Command) f.get(form);
    }

    /** Sends to the number; returns what the send printed. */
    private static String send(SmsForm form, Command send, String number) {
        ((TextField) form.get(0)).setString(number);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what the send prints, and it is restored in finally so
        // a failing command does not leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            form.commandAction(send, form);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
