/*
 * A popup with a title, a separator and two 45-by-60 buttons side by side. Pressing a button
 * stores its choice in the static selectedMode, 0 for the left and 1 for the right, then posts a
 * notification; the right soft action disconnects the client and the left one opens help. perform
 * reads the Event2 from the first element of its Object array parameter and switches on its code.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Popup implements MessageHandler {

    private int buttonOffset = 94;
    private int panelHeight = 126;
    private int bottomMargin = 24;
    public static int selectedMode;
    private ByteIcon leftButton;
    private ByteIcon rightButton;
    private Component titleBar;

    public MainMenuScreen() {
        height = panelHeight;
        width = Display2.defaultWidth;
        // x starts at its target while y starts at -height, so only the vertical position differs
        // from the target.
        targetX = this.x = Display2.screenWidth - width >> 1;
        targetY = (Display2.screenHeight - height >> 1) + 6;
        y = -height;
        selectedMode = 0;
        titleBar = new Component(StringTable.get(0x1a6));
        leftButton = new ByteIcon(this);
        leftButton.kind = 1;
        leftButton.centerAction = new Event2(1, StringTable.get(0x151), this);
        leftButton.height = 60;
        leftButton.width = 45;
        // The button is centred in the left half: for width 176, (88 - 45) >> 1 = 21. Its y
        // is (126 + 24 - 60) >> 1 = 45.
        leftButton.x = (width >> 1) - leftButton.width >> 1;
        leftButton.y = height + bottomMargin - leftButton.height >> 1;
        rightButton = new ByteIcon(this);
        rightButton.kind = 0;
        rightButton.centerAction = new Event2(2, StringTable.get(0x151), this);
        rightButton.height = 60;
        rightButton.width = 45;
        // Centred in the right half: for width 176 this is 88 + ((88 - 45) >> 1) = 109.
        rightButton.x = (width >> 1) + ((width >> 1) - rightButton.width >> 1);
        rightButton.y = height + bottomMargin - rightButton.height >> 1;
        leftButton.anchor = rightButton.anchor = Graphics.HCENTER;
        leftButton.index = 0;
        rightButton.index = buttonOffset;
        focusedChild = leftButton;
        rightAction = new Event2(3, StringTable.get(0x8b), this);
        Frame separator = new Frame();
        add(titleBar, false);
        add(separator, false);
        add(leftButton, false);
        add(rightButton, false);
        buttonCount = 2;
        focusAt(0);
        titleBar.setBounds(0, 4, width, UiPainter.rowHeight);
        titleBar.anchor = Graphics.HCENTER | Graphics.TOP;
        // The separator sits padding pixels below the title bar's bottom edge and is 4 pixels
        // high.
        separator.setBounds(0, titleBar.y + titleBar.height + UiPainter.padding, width, 4);
        leftAction = new Event2(4, StringTable.get(0x10b), this);
    }

    public final void perform(Object param) {
        switch (((Event2) ((Object[]) param)[0]).code) {
        case 1:
            selectedMode = 0;
            Client.notify(StringTable.get(0x82) + ":");
            break;

        case 2:
            selectedMode = 1;
            Client.notify(StringTable.get(0x82) + ":");
            break;

        case 3:
            Client.disconnect();
            break;

        case 4:
            GameFlow.showHelp();
            break;
        }
    }
}
