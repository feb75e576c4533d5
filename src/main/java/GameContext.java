import java.util.Vector;

/**
 * The options screen: a list of the world's flags (list buttons; the selected one can be cleared)
 * and a menu of GameFlow's option items. Back returns to the screen it came from.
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
        selection.x = 4;
        selection.y = UiPainter.titleHeight + 4;
        selection.layoutMode = 1;
        selection.gap = 2;
        for (int i = 0; i < flags.length; i++) {
            Button button = new Button(2);
            button.setBounds(0, 0, selection.width, UiPainter.rowHeight);
            button.text = "Cờ " + (i + 1);
            button.leftAction = new Event2(1, "Xóa cờ", new FlagResetHandler(this));
            selection.add(button, false);
        }
        selection.updateLayout();
        selection.selectionListener = this;
        rootContainer.add(selection, false);
        okListener = new Event2(2, "Menu", this);
        rightListener = new Event2(3, "Trở lại", this);
    }

    public final void onEnter() {
        rootContainer.getFocusTarget().requestFocus();
        refresh();
    }

    /**
     * Shows each flag's state on its button.
     */
    public final void refresh() {
        super.refresh();
        for (int i = 0; i < flags.length; i++) {
            ((Button) selection.getChild(i)).text = "Cờ " + (i + 1) + ": " + (flags[i] ? "bật" : "tắt");
        }
    }

    public final void perform(Object source) {
        if (source == selection) {
            flags[selection.getSelectedIndex()] = true;
            refresh();
            return;
        }
        Event2 event = (Event2) ((Object[]) source)[0];
        switch (event.code) {
            case 2:
                Vector items = GameFlow.instance.optionItems(this);
                showMenu(items, 0);
                return;
            case 3:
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
