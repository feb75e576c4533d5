/*
 * Exercises the dialog layer through Program's emulated display. It covers message wrapping and
 * sizing, the wait screen being replaced by a message, numeric input and input layout, and a
 * server-sent MessageDialog with its image loaded and released. It also covers the world's text
 * box sending chat, and the order in which stacked dialogs close and hand back focus. Persistent
 * dialogs are shown to outlive a screen change until clearDialogs, and the phone TextBox's OK
 * command to copy text back. login and popup build the shared server session and a small
 * one-button Popup.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/** Dialogs (messages, wait screen, input, the server's MessageDialog, the dialog stack) and the text box. */
class DialogTest {
    /** Starts the stand-in server and logs in as "Ti" until the world shows. */
    static GameServer login() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        Program.login(server);
        return server;
    }

    static Popup popup() {
        Popup p = new Popup(0, 0, 60, 40);
        p.add(new Button("b"), false);
        return p;
    }

    @Test
    void messageWaitAndInputDialogs() throws Exception {
        Program.start();
        String text = "Một tin nhắn rất dài, dài đến mức phải xuống dòng nhiều lần trên màn hình nhỏ của điện thoại này";
        String[] lines = Fonts.plainFont.wrapText(text, 100);
        // Joining the lines with single spaces gives back the text, so wrapping splits at spaces
        // and loses no words; each line fits in 100 pixels.
        assertEquals(text, String.join(" ", lines));
        for (String line : lines) {
            assertTrue(Fonts.plainFont.stringWidth(line) <= 100);
        }
        // An embedded newline forces a break even though both parts would fit on one line.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(Fonts.plainFont.wrapText("a\nb", 100)));
        Client.showMessage(text);
        Program.frames(1);
        // The long message makes the dialog taller than 60 pixels.
        assertTrue(GameScreen.currentDialog.height > 60);
        Program.key(-7);
        assertTrue(GameScreen.dialogs.isEmpty());
        Client.showWaitScreen();
        Program.frames(1);
        // The wait screen has mode 2; a message shown next replaces it rather than stacking,
        // leaving one dialog in mode 0.
        assertEquals(2, ((OptionsDialog) GameScreen.currentDialog).mode);
        Client.showMessage("Lỗi");
        Program.frames(1);
        assertEquals(1, GameScreen.dialogs.size());
        assertEquals(0, ((OptionsDialog) GameScreen.currentDialog).mode);
        Program.key(-7);
        // A one-element array lets the lambda hand its result out.
        String[] got = {null};
        Event2 ok = new Event2(5, "OK", a -> got[0] = ((ChoiceDialog) GameScreen.currentDialog).getChoiceText(0));
        Client.showInputDialog("Số?", ok, Client.cancelListener, 1);
        // Input mode 1 keeps only digits, so a1b2 reaches the OK action as 12.
        Program.type("a1b2");
        Program.key(-5);
        assertEquals("12", got[0]);
        Client.showInputDialog(text, ok, Client.cancelListener, 1);
        ChoiceDialog input = (ChoiceDialog) GameScreen.currentDialog;
        // inside is the content width: the dialog width less margin and border on each side.
        int inside = input.width - 2 * (input.margin + input.border);
        // The input dialog's bottom edge sits a row height plus padding above the screen bottom.
        assertEquals(Display2.height - UiPainter.rowHeight - UiPainter.padding, input.y + input.height);
        // The field starts below the wrapped prompt, at line count times font height, measured
        // from the content origin that Popup.paint leaves in place.
        assertEquals(Fonts.plainFont.wrapText(text, inside).length * Fonts.plainFont.getHeight(), input.inputField.y);
    }

    @Test
    void serverMessageDialog() throws Exception {
        GameServer server = login();
        try {
            Event world = (Event) Program.screen();
            // Request 24 for board 3 at the player's position makes the server answer with a
            // MessageDialog.
            GameFlow.request(24, new int[]{Client.account.id, 3, world.player.x, world.player.y});
            assertTrue(Program.until(() -> GameScreen.currentDialog instanceof MessageDialog));
            MessageDialog dialog = (MessageDialog) GameScreen.currentDialog;
            // Height is 40 + 2 * (margin + border) + 10; with margin 3 and border 2 that is 60.
            assertEquals(40 + 2 * (dialog.margin + dialog.border) + 10, dialog.height);
            Program.frames(2);
            // /board.png is cached while the dialog shows and evicted once it closes.
            assertTrue(ImageCache.cache.entries.containsKey("/board.png"));
            int shown = GameScreen.dialogs.size();
            Program.key(-6);
            // -6 sends a frame logged as "122/11 3", and the reply stacks one more dialog on top.
            assertTrue(Program.until(() -> server.received.contains("122/11 3")));
            assertTrue(Program.until(() -> GameScreen.dialogs.size() == shown + 1));
            Program.key(-7);
            // Closing the top dialog makes the MessageDialog current again.
            assertSame(dialog, GameScreen.currentDialog);
            Program.key(-7);
            assertFalse(GameScreen.dialogs.contains(dialog));
            assertFalse(ImageCache.cache.entries.containsKey("/board.png"));
        } finally {
            server.close();
            Client.reset();
        }
    }

    @Test
    void worldTextBoxSendsChat() throws Exception {
        GameServer server = login();
        try {
            Program.type(" hi ");
            Program.key(-5);
            assertTrue(Program.until(() -> server.received.contains("81/66 Ti,hi")));
            // The spaces around the text are trimmed before sending, and the box hides afterwards.
            assertFalse(Program.screen().textBox.visible);
        } finally {
            server.close();
            Client.reset();
        }
    }

    @Test
    void dialogStack() throws Exception {
        Program.start();
        GameScreen screen = Program.screen();
        Button rootButton = new Button("r");
        screen.addToRoot(rootButton);
        rootButton.requestFocus();
        Popup a = popup();
        Popup b = popup();
        Popup c = popup();
        screen.showDialog(a, false);
        screen.showDialog(b, false);
        screen.showDialog(c, false);
        c.close();
        Program.frames(1);
        // Closing the top dialog makes the one below it current, and the root button stays
        // unfocused while any dialog shows.
        assertSame(b, GameScreen.currentDialog);
        assertFalse(rootButton.focused);
        b.close();
        a.close();
        Program.frames(2);
        assertNull(GameScreen.currentDialog);
        // Once every dialog is closed, focus returns to the root button that had it before the
        // first was shown.
        assertTrue(rootButton.focused);
        Popup kept = popup();
        kept.persistent = true;
        Popup other = popup();
        screen.showDialog(kept, false);
        screen.showDialog(other, false);
        new Form2().open(0);
        Program.frames(1);
        // Opening another screen drops non-persistent dialogs and keeps persistent ones.
        assertEquals(Arrays.asList(kept), GameScreen.dialogs);
        // clearDialogs removes persistent dialogs too and marks them closed.
        Program.screen().clearDialogs();
        assertTrue(GameScreen.dialogs.isEmpty());
        assertNull(GameScreen.currentDialog);
        assertTrue(kept.closed);
        OptionsDialog empty = new OptionsDialog("x", null, null, null, 0);
        // Each null action is replaced by the shared noAction.
        assertSame(Popup.noAction, empty.leftAction);
        assertSame(Popup.noAction, empty.centerAction);
        assertSame(Popup.noAction, empty.rightAction);
    }

    @Test
    void textBoxCodes() throws Exception {
        Program.start();
        Vector<String> submitted = new Vector<>();
        // The subclass records each submitted text.
        GameScreen screen = new GameScreen(true) {
            public void onTextSubmitted(String text) {
                submitted.add(text);
            }
        };
        screen.initTextBox(false);
        screen.slide(0);
        CheckBox box = screen.textBox;
        // Typing shows and focuses the box; submitting only spaces sends nothing and hides it.
        Program.type("  ");
        assertTrue(box.visible);
        assertTrue(box.focused);
        Program.key(-5);
        assertFalse(box.visible);
        Program.type(" ab ");
        Program.key(-5);
        // Text is trimmed before onTextSubmitted, and the box is cleared and hidden after.
        assertEquals(Arrays.asList("ab"), submitted);
        assertFalse(box.visible);
        assertEquals("", box.getText());
        Program.type("x");
        Program.key(-6);
        // -6 opens a two-item menu; choosing the second item hides the box and clears its text.
        assertEquals(Arrays.asList("Nhập", "Đóng"), OptionsTest.menu(screen));
        OptionsTest.choose(1);
        assertFalse(box.visible);
        assertEquals("", box.getText());
        // Typing * opens the phone's own TextBox.
        Program.type("*");
        TextBox phone = (TextBox) Emulator.current();
        phone.setString("abc");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Fires the box's OK command through the emulator, as the phone would.
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getCommandType() == Command.OK) {
                display.commandAction(command, phone);
            }
        }
        // OK returns to the canvas and copies the text into the box, which stays visible.
        assertSame(Display2.screen, Emulator.current());
        assertEquals("abc", box.getText());
        assertTrue(box.visible);
    }
}
