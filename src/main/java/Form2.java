/*
 * Shows the welcome text, wrapped once and centred in the area between the title and the button
 * bar, under a main menu. perform routes its codes: 100 builds the menu, 110 hands off to
 * GameFlow.connect, 111 swaps the device display to the SMS form, 112 shuts the client down and
 * ends the MIDlet, and -1 hides the current screen on return from the form.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The main screen after loading (GameFlow state 2). Its menu leads to play, the introduction, the
 * SMS form and exit.
 */
public final class Form2 extends GameScreen {
    private SmsForm smsForm;
    private final String[] lines;

    public Form2() {
        super(true);
        screenId = "MAIN";
        nextScreenName = StringTable.get(225);
        okListener = new Event2(100, "Menu", this);
        rightListener = new Event2(112, StringTable.get(139), this);
        // The wrap width keeps two paddings on each side: a 240 screen with padding 4 wraps at
        // 224.
        lines = Fonts.normal.wrapText(StringTable.get(224), Display2.screenWidth - (UiPainter.padding << 2));
    }

    /**
     * Slides the screen in; 0 shows it in place.
     */
    public final void open(int direction) {
        slide(direction);
    }

    public final void paintContent() {
        Graphics g = Display2.graphics;
        g.setColor(UiPainter.shadowColor);
        g.fillRect(0, UiPainter.titleHeight, Display2.screenWidth, Display2.screenHeight - UiPainter.titleHeight - UiPainter.buttonHeight);
        for (int i = 0; i < lines.length; i++) {
            // The block is centred vertically. For example, 3 lines of height 16 with centerY 160
            // start at 136, 152 and 168.
            Fonts.normal.drawString(g, lines[i], Display2.centerX, Display2.centerY - lines.length * Fonts.normal.getHeight() / 2 + i * Fonts.normal.getHeight(), Graphics.HCENTER | Graphics.TOP);
        }
        super.paintContent();
    }

    public final void perform(Object source) {
        Event2 event = (Event2) ((Object[]) source)[0];
        switch (event.code) {
            case 100:
                Vector items = new Vector();
                items.addElement(new Event2(110, "Chơi", this));
                items.addElement(new Event2(2, StringTable.get(222), new DefaultIntroHandler(this)));
                items.addElement(new Event2(111, "Tin nhắn", this));
                items.addElement(new Event2(112, StringTable.get(139), this));
                showMenu(items, 0);
                return;
            case 110:
                GameFlow.connect();
                return;
            case 111:
                // The form is created on the first visit and the same one is shown on later
                // visits.
                if (smsForm == null) {
                    smsForm = new SmsForm("Tin nhắn", "", this, Display.getDisplay(Client.midlet));
                }
                Display.getDisplay(Client.midlet).setCurrent(smsForm);
                return;
            case 112:
                Client.shutdown();
                Client.midlet.notifyDestroyed();
                return;
            case -1:
                // Back from the SMS form.
                Display2.screen.hide();
                return;
        }
        super.perform(source);
    }
}
