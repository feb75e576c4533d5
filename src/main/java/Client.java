import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * The program's start, pause and end, and the dialogs every screen opens: messages, the wait
 * screen, input dialogs and alerts.
 */
public final class Client implements MessageHandler {
    public static Client instance;
    public static MGOMidlet midlet;
    public static Account account = new Account();
    /**
     * Leaves for the main screen (BackToMenuHandler).
     */
    public static Event2 backListener;
    /**
     * Closes the current dialog.
     */
    public static Event2 cancelListener;
    private static Event2 refreshListener;
    private static OptionsDialog waitScreen;

    public Client() {
        backListener = new Event2(0, "Trở lại", new BackToMenuHandler(this));
        cancelListener = new Event2(1, "Hủy", this);
        refreshListener = new Event2(2, "", new ActionListenerImpl(this));
        GameFlow.instance = new GameFlow();
    }

    /**
     * Makes the canvas current and opens the loading screen.
     */
    public static void init(MGOMidlet m) {
        midlet = m;
        Display2.screen = new Display2();
        Display.getDisplay(m).setCurrent(Display2.screen);
        new SplashScreen(0).slide(0);
    }

    public static void start() {
        Display2.screen.start();
    }

    /**
     * Stops the loop; the current screen stays for resume.
     */
    public static void pause() {
        Display2.screen.stop();
    }

    public static void resume() {
        Display.getDisplay(midlet).setCurrent(Display2.screen);
        Display2.screen.start();
        refreshListener.fire(new Object[]{refreshListener, null});
    }

    public static void shutdown() {
        Display2.screen.stop();
        GameFlow.close();
    }

    /**
     * Closes the dialogs and the connection and drops the world.
     */
    public static void reset() {
        closePopups();
        GameFlow.close();
        MenuListener.resetAll();
    }

    /**
     * Leaves the server and returns to the main screen.
     */
    public static void disconnect() {
        backListener.fire(new Object[]{backListener, null});
    }

    public static void closePopups() {
        waitScreen = null;
        GameScreen screen = Display2.getCurrentScreen();
        if (screen != null) {
            screen.clearDialogs();
        }
    }

    /**
     * A dialog holding the panels one under another, with a close key.
     */
    public static Popup createPopup(Panel[] elements) {
        Popup popup = new Popup();
        int w = 0;
        for (int i = 0; i < elements.length; i++) {
            Panel p = elements[i];
            int pw = p instanceof Component ? ((Component) p).font.stringWidth(((Component) p).text) + (UiPainter.padding << 2) : p.width;
            w = Math.max(w, pw);
            popup.add(p, false);
        }
        popup.margin = UiPainter.padding;
        popup.gap = 2;
        popup.setLayoutMode(1);
        popup.width = w + ((popup.margin + popup.border) << 1);
        for (int i = 0; i < elements.length; i++) {
            elements[i].width = w;
        }
        popup.height = popup.contentSize.height + ((popup.margin + popup.border) << 1);
        popup.rightAction = new Event2(1, "Đóng", instance);
        return popup;
    }

    public static void showMessage(String text) {
        hideWaitScreen();
        Display2.getCurrentScreen().showDialog(new OptionsDialog(text, null, null, new Event2(1, "Đóng", instance), 0));
    }

    /**
     * Closes the open dialogs and shows the animated wait dialog, which the user may cancel; the
     * next message or hideWaitScreen takes it away.
     */
    public static void showWaitScreen() {
        closePopups();
        waitScreen = new OptionsDialog("Xin chờ...", null, null, cancelListener, 2);
        Display2.getCurrentScreen().showDialog(waitScreen);
    }

    public static void hideWaitScreen() {
        if (waitScreen != null) {
            GameScreen.dismissDialog(waitScreen);
            waitScreen = null;
        }
    }

    public static void showAlert(String type, String title, String text) {
        Alert alert = new Alert(title, text, null, "INTRO".equals(type) ? AlertType.INFO : AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert, Display2.screen);
    }

    public static void showInputDialog(String message, Event2 ok, Event2 cancel, int constraint) {
        Display2.getCurrentScreen().showDialog(new ChoiceDialog(message, ok, cancel, constraint));
    }

    /**
     * Asks for the character's name; OK sends it with the chosen mode.
     */
    public static void notify(String prompt) {
        showInputDialog(prompt, new Event2(3, StringTable.get(337), instance), cancelListener, 0);
    }

    public final void perform(Object arg) {
        Event2 event = (Event2) ((Object[]) arg)[0];
        switch (event.code) {
            case 1:
                GameScreen.dismissDialog(GameScreen.currentDialog);
                break;
            case 3:
                String name = ((ChoiceDialog) GameScreen.currentDialog).getChoiceText(0).trim();
                if (name.length() == 0) {
                    showMessage("Tên không được để trống");
                    return;
                }
                GameScreen.dismissDialog(GameScreen.currentDialog);
                PacketSender.sendNamedInt(name, MainMenuScreen.selectedMode);
                showWaitScreen();
                break;
        }
    }
}
