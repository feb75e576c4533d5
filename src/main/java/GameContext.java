import java.util.Vector;

/**
 * The options screen: a list of the world's flags (list buttons: choosing one sets it) and a menu
 * that clears the selected flag and holds GameFlow's option items. Back returns to the screen it came from.
 */
public final class GameContext extends GameScreen {
    /**
     * The world's first three flag bits, shown and cleared here and written back on leaving.
     */
    public static boolean[] flags;
    public SelectionList selection;

    public GameContext() {
        super(true);
        screenId = "OPTIONS";
        nextScreenName = "Tùy chọn";
        Event world = MenuListener.gameCanvas;
        flags = new boolean[3];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = world != null && MathUtils.isBitSet(world.flags, i);
        }
        selection = new SelectionList(0, 0, Display2.screenWidth - 8, flags.length * (UiPainter.rowHeight + 2));
        selection.setBounds(4, UiPainter.titleHeight + 4, selection.width, selection.height);
        selection.layoutMode = 1;
        selection.gap = 2;
        for (int i = 0; i < flags.length; i++) {
            Button button = new Button(2);
            button.setBounds(0, 0, selection.width, UiPainter.rowHeight);
            button.text = "Cờ " + (i + 1);
            selection.add(button, false);
        }
        selection.updateLayout();
        selection.selectionListener = this;
        selection.focusable = true;
        rootContainer.add(selection, false);
        okListener = new Event2(20, "Menu", this);
        rightListener = new Event2(21, "Trở lại", this);
    }

    public final void onEnter() {
        rootContainer.getFocusTarget().requestFocus();
    }

    /**
     * Shows each flag's state on its button.
     */
    public final void repaintRoot() {
        super.repaintRoot();
        for (int i = 0; i < flags.length; i++) {
            ((Button) selection.getChild(i)).text = "Cờ " + (i + 1) + ": " + (flags[i] ? "bật" : "tắt");
        }
    }

    public final void perform(Object source) {
        if (source == selection) {
            flags[selection.getSelectedIndex()] = true;
            return;
        }
        Event2 event = (Event2) ((Object[]) source)[0];
        switch (event.code) {
            case 20:
                Vector items = GameFlow.instance.optionItems(this);
                items.insertElementAt(new Event2(10, "Xóa cờ", new FlagResetHandler(this)), 0);
                showMenu(items, 0);
                return;
            case 21:
                Event world = MenuListener.gameCanvas;
                if (world != null) {
                    for (int i = 0; i < flags.length; i++) {
                        world.flags = flags[i] ? world.flags | (1 << i) : world.flags & ~(1 << i);
                    }
                }
                returnTo(this);
                return;
        }
        super.perform(source);
    }
}
