/*
 * Base screen that owns a root container, an optional three-part soft-key bar, a pop-up menu and a
 * text box, and sends keys and pointer events to whichever of menu, top dialog or root is active.
 * Dialogs, the splash and running effects sit in static fields shared by every screen, so
 * updateDialogs and paint act on them whatever screen is current. slideAndRemember makes a screen
 * current, can push the previous one onto history for returnTo, and closes non-persistent dialogs.
 * Soft-key presses fall back from the focused panel's action to the container's action to the
 * screen's own listeners.
 */
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements MessageHandler {
    public boolean suspended = false;
    /**
     * Holds screens pushed by slideAndRemember when remember is set; returnTo pops from it.
     */
    public Stack history = new Stack();
    public String screenId;
    /**
     * Last fallback for the left soft key, fired only when no dialog and no menu is open.
     */
    public Event2 okListener;
    /**
     * fireCenter uses this as the centre key's last fallback, needing only that no dialog is open.
     */
    public Event2 leftListener;
    /**
     * Last fallback for the right soft key, fired only when no dialog is open.
     */
    public Event2 rightListener;
    private Panel leftButton;
    private Panel centerButton;
    private Panel rightButton;

    /**
     * Shared by all screens; built lazily by createBackground and rebuilt after a size change.
     */
    public static Image backgroundImage;
    public CheckBox textBox;
    public MenuScreen menu;

    protected Component2 rootContainer;
    public boolean needsRepaint = false;
    public Font theme;
    public Panel overlay;

    /**
     * Topmost dialog; updateDialogs resets it to the last element of dialogs, or to null once the
     * list empties.
     */
    public static Popup currentDialog;
    public static Vector dialogs = new Vector();
    public static Component splash;
    /**
     * Effects updated by updateDialogs and painted by paint; an effect is dropped once it reports
     * inactive.
     */
    public static Vector timers = new Vector();
    private boolean hasButtonBar = false;
    /**
     * When set, paint draws it as a title over the content.
     */
    public String nextScreenName;

    // --- constructors ---

    public GameScreen() {
        this(false);
    }

    public GameScreen(boolean withButtons) {
        if (withButtons) {
            // Only screens with the button bar get a root container here; the plain constructor
            // leaves it null, which is why many methods check it.
            rootContainer = new Component2(0, 0, Display2.screenWidth, Display2.screenHeight);
            hasButtonBar = true;
            createBackground();
            leftButton = new Panel();
            // The three bar buttons split the bottom row into thirds, e.g. a 240-wide screen gives
            // 80-wide buttons at x 0, 80 and 160.
            leftButton.setBounds(0, Display2.screenHeight - UiPainter.rowHeight, Display2.screenWidth / 3, UiPainter.rowHeight);

            centerButton = new Panel();
            centerButton.setBounds(Display2.screenWidth / 3, Display2.screenHeight - UiPainter.rowHeight, Display2.screenWidth / 3, UiPainter.rowHeight);

            rightButton = new Panel();
            // Doubling before dividing keeps the rounding, e.g. width 176 gives x 117 where 2 *
            // (176 / 3) would give 116.
            rightButton.setBounds((Display2.screenWidth << 1) / 3, Display2.screenHeight - UiPainter.rowHeight, Display2.screenWidth / 3, UiPainter.rowHeight);

            // Codes 0, 1 and 2 route these actions to perform, which replays them as the left,
            // fire and right keys.
            leftButton.centerAction = new Event2(0, "", this);
            centerButton.centerAction = new Event2(1, "", this);
            rightButton.centerAction = new Event2(2, "", this);
            // Bar buttons never take focus, so key navigation stays inside the active container.
            leftButton.focusable = false;
            centerButton.focusable = false;
            rightButton.focusable = false;
        }
        theme = Fonts.defaultFont;
    }

    // --- dialog management ---

    public final void updateDialogs() {
        // Walks the list while removing from it; the i-- keeps the element that slides into the
        // freed slot from being skipped.
        for (int i = 0; i < dialogs.size(); i++) {
            Popup dialog = (Popup) dialogs.elementAt(i);
            dialog.update();
            if (dialog.closed) {
                dialogs.removeElement(dialog);
                i--;
                // When the last dialog closes focus goes back to the root's focus target;
                // otherwise the new top dialog takes it.
                if (dialogs.isEmpty()) {
                    currentDialog = null;
                    if (rootContainer != null) {
                        rootContainer.getFocusTarget().requestFocus();
                    }
                } else {
                    currentDialog = (Popup) dialogs.lastElement();
                    currentDialog.getFocusTarget().requestFocus();
                }
            }
        }
        if (splash != null) {
            splash.update();
        }
        int i = 0;
        // The index advances only when an effect is kept, because removeElement shifts the later
        // ones down.
        while (i < timers.size()) {
            Effect timer = (Effect) timers.elementAt(i);
            if (timer != null && timer.active) {
                timer.update(System.currentTimeMillis());
            }
            if (timer.active) {
                i++;
            } else {
                timers.removeElement(timer);
            }
        }
    }

    // --- lifecycle ---

    public void onSizeChanged() {
        // After a resize the bar uses the display's soft-key width and right soft-key x instead of
        // the thirds set by the constructor.
        if (rootContainer != null) {
            rootContainer.width = Display2.screenWidth;
            rootContainer.height = Display2.screenHeight;
            if (hasButtonBar) {
                leftButton.width = centerButton.width = rightButton.width = Display2.softKeyWidth;
                leftButton.height = centerButton.height = rightButton.height = UiPainter.rowHeight;
                centerButton.x = Display2.softKeyWidth;
                rightButton.x = Display2.rightSoftKeyX;
                leftButton.y = centerButton.y = rightButton.y = Display2.screenHeight - UiPainter.rowHeight;
            }
        }
        // Clearing the shared image forces createBackground to rebuild it at the new width.
        backgroundImage = null;
        createBackground();
    }

    // --- screen transitions ---

    public final void slide(int direction) {
        slideAndRemember(direction, false);
    }

    public void slideAndRemember(int direction, boolean remember) {
        // Positioning and history apply only when this screen is not already current; re-sliding
        // the current screen just resets the frame and dialogs.
        if (Display2.getCurrentScreen() != this) {
            switch (direction) {
                // Direction -1 parks the root one screen-width to the left and 1 to the right, so
                // it can slide in; other values leave x unchanged.
                case -1:
                    if (rootContainer != null) {
                        rootContainer.x = -Display2.screenWidth;
                    }
                    break;
                case 1:
                    rootContainer.x = Display2.screenWidth;
                    break;
            }
            // The outgoing screen is pushed with its menu hidden, but not when it already sits on
            // top of history, which avoids duplicate entries.
            if (remember) {
                if (!history.empty()) {
                    GameScreen top = (GameScreen) history.peek();
                    if (top == Display2.getCurrentScreen()) {
                        // the current screen is already remembered
                    } else {
                        if (Display2.getCurrentScreen().menu != null) {
                            Display2.getCurrentScreen().hideMenu();
                        }
                        history.push(Display2.getCurrentScreen());
                    }
                } else {
                    if (Display2.getCurrentScreen().menu != null) {
                        Display2.getCurrentScreen().hideMenu();
                    }
                    history.push(Display2.getCurrentScreen());
                }
            }
        }
        // The frame drawer is reset before the new screen becomes current.
        FrameDrawer.reset();
        Display2.setCurrentScreen(this);
        if (!dialogs.isEmpty()) {
            // Walks backwards over the shared dialogs; dismissDialog only calls close and removes
            // nothing, so the indices stay valid and updateDialogs drops the closed entries later.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (!((Popup) dialogs.elementAt(i)).persistent) {
                    dismissDialog((Popup) dialogs.elementAt(i));
                    ((Popup) dialogs.elementAt(i)).closed = true;
                }
            }
        }
    }

    /**
     * Does nothing on an empty history; otherwise the most recently remembered screen becomes
     * current from direction -1 without being pushed again.
     */
    public final void returnTo(GameScreen previous) {
        if (history.empty()) {
            return;
        }
        GameScreen screen = (GameScreen) history.pop();
        screen.slideAndRemember(-1, false);
    }

    private static void createBackground() {
        if (backgroundImage == null) {
            // The strip is screen-wide and buttonHeight tall.
            backgroundImage = Image.createImage(Display2.screenWidth, UiPainter.buttonHeight);
            Graphics g = backgroundImage.getGraphics();
            FrameDrawer.clipEnabled = false;
            // The gradient rectangle starts 10 pixels above the image and ends at its bottom edge,
            // so only its lower part shows; the clip flag is switched off only for this call.
            FrameDrawer.fillGradient(g, UiPainter.shadowColor, UiPainter.panelColor, 0, 0, Display2.screenWidth, UiPainter.buttonHeight, 0, -10, Display2.screenWidth, 10 + UiPainter.buttonHeight);
            FrameDrawer.clipEnabled = true;
            // A black line on row 0 and a white line on row 1 form the strip's top edge.
            g.setColor(0);
            g.drawLine(0, 0, Display2.screenWidth, 0);
            g.setColor(UiPainter.whiteColor);
            g.drawLine(0, 1, Display2.screenWidth, 1);
        }
    }

    // --- painting ---

    public void paint() {
        // Undoes any translation left by earlier drawing and restores a full-screen clip before
        // anything is drawn.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Drawing order sets stacking: background, content, title, splash, button bar, then
        // effects on top.
        paintBackground();
        paintContent();
        if (nextScreenName != null) {
            UiPainter.drawTitle(nextScreenName);
        }
        if (splash != null) {
            splash.paint();
        }
        if (hasButtonBar) {
            UiPainter.drawScreen(this);
        }
        for (int i = 0; i < timers.size(); i++) {
            Effect timer = (Effect) timers.elementAt(i);
            if (timer != null && timer.active) {
                // Effects that are not full-screen are clipped rowHeight short of the bottom,
                // leaving the soft-key row visible.
                if (timer.fullScreen) {
                    Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
                } else {
                    Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight - UiPainter.rowHeight);
                }
                timer.paint();
            }
        }
        // Leaves a full-screen clip for whatever draws next.
        Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    public void paintContent() {
        if (rootContainer != null) {
            rootContainer.paint();
        }
        // The size is read once, and each index is checked again, so a list that shrinks while
        // dialogs paint is not read past its end.
        if (!dialogs.isEmpty()) {
            int count = dialogs.size();
            for (int i = 0; i < count; i++) {
                if (i < dialogs.size()) {
                    ((Popup) dialogs.elementAt(i)).paint();
                }
            }
        }
        // The menu paints after the dialogs, so it appears above them.
        if (menu != null) {
            menu.paint();
        }
    }

    public void repaintRoot() {
        if (rootContainer != null) {
            rootContainer.update();
        }
    }

    // --- input ---

    // -6 and -7 are the left and right soft keys, -5 the fire key
    public boolean handleKeyEvent(int keyAction, int keyCode) {
        // The splash's centre action carries its key code as an Integer payload; a matching key is
        // always consumed but fires only for action 1.
        if (splash != null && splash.centerAction != null && keyCode == ((Integer) splash.centerAction.payload).intValue()) {
            if (keyAction == 1) {
                splash.centerAction.fire(new Event2[]{splash.centerAction});
            }
            return true;
        }
        // With a menu open the fire key skips this branch and reaches the menu through handleKey
        // below.
        if (keyAction == 1 && keyCode == -5 && menu == null) {
            fireCenter(getActiveContainer());
            return true;
        }
        // Soft keys are consumed for every action but fire only for action 0.
        if (keyCode == -6) {
            if (keyAction == 0) {
                fireLeft(getActiveContainer());
            }
            return true;
        }
        if (keyCode == -7) {
            if (keyAction == 0) {
                fireRight(getActiveContainer());
            }
            return true;
        }
        Component2 container;
        // Any other key goes to the menu, top dialog or root, in that priority.
        if ((container = getActiveContainer()) != null) {
            return container.handleKey(keyAction, keyCode);
        }
        return false;
    }

    public void paintBackground() {
        Display2.graphics.setColor(UiPainter.panelColor);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    public final void setNextScreen(String screenId) {
        nextScreenName = screenId;
    }

    public void pointerPressed(int px, int py) {
        Component2 container;
        // A press only marks a bar button; pointerReleased fires it if the release lands inside
        // the same button.
        if (leftButton != null && leftButton.contains(px, py)) {
            leftButton.pressed = true;
        } else if (centerButton != null && centerButton.contains(px, py)) {
            centerButton.pressed = true;
        } else if (rightButton != null && rightButton.contains(px, py)) {
            rightButton.pressed = true;
        } else if ((container = getActiveContainer()) != null) {
            container.pointerPressed(px, py);
            // A press outside an open menu closes the current screen's menu after the container
            // has handled it.
            if (menu != null && !menu.contains(px, py)) {
                Display2.getCurrentScreen().hideMenu();
            }
        }
    }

    public void pointerDragged(int px, int py) {
        // An overlay, when set, takes every drag; otherwise the dialog comes before the menu here,
        // unlike getActiveContainer, which puts the menu first.
        if (overlay == null) {
            Panel focused = null;
            if (currentDialog != null) {
                focused = currentDialog.getFocused(true);
            } else if (menu != null) {
                focused = menu.getFocused(true);
            } else if (rootContainer != null) {
                focused = rootContainer.getFocused(true);
            }
            if (focused != null) {
                focused.pointerDragged(px, py);
            }
            return;
        }
        overlay.pointerDragged(px, py);
    }

    public void pointerReleased(int px, int py) {
        if (leftButton != null && leftButton.pressed && leftButton.contains(px, py)) {
            leftButton.pressed = false;
            fireLeft(getActiveContainer());
        } else if (centerButton != null && centerButton.pressed && centerButton.contains(px, py)) {
            centerButton.pressed = false;
            fireCenter(getActiveContainer());
        } else if (rightButton != null && rightButton.pressed && rightButton.contains(px, py)) {
            rightButton.pressed = false;
            fireRight(getActiveContainer());
        } else if (overlay != null) {
            overlay.pointerReleased(px, py);
            overlay = null;
        } else {
            // Everything else goes to the focused panel of the active container.
            getActiveContainer().getFocused(true).pointerReleased(px, py);
        }
    }

    /**
     * Lookup order: the focused panel's left action, then the container's own action only when
     * nothing is focused, then okListener. A focused panel without an action skips the container's
     * action.
     */
    private void fireLeft(Component2 container) {
        if (container != null) {
            Panel focused = container.getFocused(true);
            if (focused != null) {
                focused.pressed = false;
                Event2 action = focused.getLeftAction();
                if (action != null) {
                    // Actions receive an array of the action and its source, which perform unpacks
                    // through args[0].
                    action.fire(new Object[]{action, focused});
                    return;
                }
            } else if (container.leftAction != null) {
                container.leftAction.fire(new Object[]{container.leftAction, container});
                return;
            }
        }
        if (currentDialog == null && menu == null && okListener != null) {
            okListener.fire(new Object[]{okListener, leftButton});
        }
    }

    /**
     * Same lookup as fireLeft, but an open menu is hidden before a panel or container action
     * fires, and the fallback is leftListener.
     */
    private void fireCenter(Component2 container) {
        if (container != null) {
            Panel focused = container.getFocused(true);
            if (focused != null) {
                focused.pressed = false;
                Event2 action = focused.getCenterAction();
                if (action != null) {
                    if (menu != null) {
                        System.out.println(toString() + "Hide menu khi focus");
                        hideMenu();
                    }
                    action.fire(new Object[]{action, focused});
                    return;
                }
            } else if (container.centerAction != null) {
                if (menu != null) {
                    hideMenu();
                }
                container.centerAction.fire(new Object[]{container.centerAction, container});
                return;
            }
        }
        if (currentDialog == null && leftListener != null) {
            leftListener.fire(new Object[]{leftListener, centerButton});
        }
    }

    /**
     * Same lookup as fireLeft with right actions and rightListener as the fallback.
     */
    private void fireRight(Component2 container) {
        if (container != null) {
            Panel focused = container.getFocused(true);
            if (focused != null) {
                focused.pressed = false;
                Event2 action = focused.getRightAction();
                if (action != null) {
                    action.fire(new Object[]{action, focused});
                    return;
                }
            } else if (container.rightAction != null) {
                container.rightAction.fire(new Object[]{container.rightAction, container});
                return;
            }
        }
        if (currentDialog == null && rightListener != null) {
            rightListener.fire(new Object[]{rightListener, rightButton});
        }
    }

    // --- menu ---

    public final void showMenu(Vector items, int selectedIndex) {
        // Null or empty lists are ignored, so no empty menu is ever shown.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The root's focused panel is stored in previousFocus so hideMenu can return focus to it.
        if (menu == null) {
            // A new menu is added to the root and takes focus; an existing one only gets new items
            // and is marked changed.
            menu = new MenuScreen();
            menu.previousFocus = rootContainer.getFocused(true);
            menu.setItems(items, selectedIndex);
            rootContainer.add(menu, false);
            menu.requestFocus();
        } else {
            menu.setItems(items, selectedIndex);
            menu.changed = true;
        }
    }

    public final void hideMenu() {
        // The previous focus comes back only while it is still visible and no dialog is open; the
        // menu field is cleared either way.
        rootContainer.remove(menu);
        if (menu != null && menu.previousFocus != null && menu.previousFocus.visible && currentDialog == null) {
            menu.previousFocus.requestFocus();
        }
        menu = null;
    }

    // lets every scrollable ancestor scroll to the given panel
    private void scrollIntoView(Panel panel) {
        // Each scrollable container scrolls to the bounds of its direct child on the path, so
        // nested scrollers each bring the next level into view.
        Panel p = panel;
        while (p.parent != null) {
            Panel parent = p.parent;
            if (parent.isScrollable()) {
                if (parent instanceof Component2) {
                    Component2 container = (Component2) parent;
                    container.scrollTo(p.x, p.y, p.width, p.height);
                }
                p = parent;
            } else {
                p = parent;
            }
        }
    }

    public final void setFocus(Panel panel) {
        if (panel == null) {
            return;
        }
        Component2 root;
        // With a dialog open focus moves inside the dialog, otherwise inside the root.
        if (currentDialog == null) {
            root = rootContainer;
        } else {
            root = currentDialog;
        }
        if (root == null) {
            return;
        }
        Panel oldFocusedItem;
        // The old item is unfocused unless the root itself was the focused element.
        if ((oldFocusedItem = root.getFocused(true)) != root) {
            oldFocusedItem.setFocused(false);
        }
        if (panel != null) {
            panel.setFocused(true);
            Panel focused = panel, oldFocus = oldFocusedItem;
            Panel ancestor = focused.parent;
            // Every container ancestor records the new panel itself, not its own direct child, as
            // focusedChild.
            while (ancestor != null) {
                if (ancestor instanceof Component2) {
                    ((Component2) ancestor).focusedChild = focused;
                }
                ancestor = ancestor.parent;
            }
            // Notifications run after focusedChild is updated: the old panel loses focus first,
            // then the new one is scrolled into view and gains it.
            if (oldFocus != null) {
                oldFocus.onFocusLost();
            }
            if (focused != null) {
                scrollIntoView(focused);
                focused.onFocusGained();
            }
        }
    }

    // --- dialogs ---

    public final void showDialog(Popup dialog, boolean slide) {
        dialog.closed = false;
        // Centres the dialog horizontally, e.g. screen 240 and dialog 200 give targetX 20; sliding
        // starts fully off the left edge at -200.
        dialog.targetX = (Display2.screenWidth - dialog.width) >> 1;
        if (slide) {
            dialog.slidingIn = true;
            dialog.x = -dialog.width;
        } else {
            dialog.slidingIn = false;
            dialog.x = dialog.targetX;
        }
        // The root's focused panel is saved on the dialog and unfocused while the dialog is open.
        dialog.previousFocus = rootContainer.getFocused(true);
        if (dialog.previousFocus != rootContainer) {
            dialog.previousFocus.setFocused(false);
        }
        dialogs.addElement(dialog);
        currentDialog = dialog;
        // Focus goes to the dialog's remembered child, else its first child, else the dialog
        // itself.
        if (dialog.focusedChild != null) {
            dialog.focusedChild.requestFocus();
        } else if (dialog.children.length > 0) {
            dialog.children[0].requestFocus();
        } else {
            dialog.requestFocus();
        }
    }

    public void showDialog(Popup dialog) {
        showDialog(dialog, true);
    }

    /**
     * Closes the top dialog.
     */
    public final void refreshDialog() {
        dismissDialog(currentDialog);
    }

    /**
     * Only marks the dialog closed through close; updateDialogs removes it from the list later.
     */
    public static void dismissDialog(Popup dialog) {
        if (dialog == null || dialogs.isEmpty()) {
            return;
        }
        dialog.close();
    }

    /**
     * Unlike dismissDialog this empties the list at once and returns focus to the root; screens
     * without a root are left alone.
     */
    public final void clearDialogs() {
        if (rootContainer != null) {
            if (dialogs.isEmpty()) {
                return;
            }
            for (int i = 0; i < dialogs.size(); i++) {
                Popup dialog = (Popup) dialogs.elementAt(i);
                dialog.close();
            }
            dialogs.removeAllElements();
            currentDialog = null;
            rootContainer.getFocusTarget().requestFocus();
        }
    }

    public void onEnter() {
    }

    /**
     * Closes the menu; screens that show changing values rebuild them here too.
     */
    public void refresh() {
        if (menu != null) {
            hideMenu();
        }
    }

    // --- misc ---

    public final boolean handleTextKey(int keyCode) {
        // A focused CheckBox gets the key with action 0; otherwise the screen's text box takes
        // positive key codes while no menu or dialog is open.
        Panel focused;
        if (currentDialog != null) {
            focused = currentDialog.getFocused(true);
            if (focused instanceof CheckBox) {
                return focused.handleKey(0, keyCode);
            }
        } else if (rootContainer != null) {
            focused = rootContainer.getFocused(true);
            if (focused instanceof CheckBox) {
                return focused.handleKey(0, keyCode);
            } else if (textBox != null && currentDialog == null && menu == null && keyCode > 0) {
                return textBox.handleKey(0, keyCode);
            }
        }
        return false;
    }

    public void resumeDialog() {
        // Clears the top dialog's focused flag before requesting focus for it again.
        if (currentDialog != null) {
            currentDialog.focused = false;
            currentDialog.requestFocus();
        }
    }

    public final void addToRoot(Panel panel) {
        if (rootContainer != null) {
            rootContainer.add(panel, false);
        }
    }

    public final void detachFromRoot(Panel panel) {
        if (rootContainer != null) {
            rootContainer.remove(panel);
        }
    }

    /**
     * Unlike detachFromRoot this assumes a root container exists.
     */
    public final void removeFromRoot(Panel panel) {
        rootContainer.remove(panel);
    }

    // --- splash screen ---

    public static void showSplash(String s) {
        // Theme mode 0 uses the text-only constructor; other modes pass the default font.
        if (UiPainter.themeMode == 0) {
            splash = new Component(s);
        } else {
            splash = new Component(s, Fonts.defaultFont);
        }
        splash.padding = UiPainter.padding;
        splash.anchor = Graphics.HCENTER | Graphics.TOP;
        splash.setBounds(0, 0, Display2.screenWidth, UiPainter.titleHeight);
        // The splash starts just above the screen, full width and titleHeight tall, and stays for
        // 1000 ms; being static it outlives screen changes.
        splash.y = -splash.height;
        splash.showFor(1000L);
    }

    // --- text box ---

    public final void initTextBox(boolean numericOnly) {
        // Sits in the row above the button bar, e.g. height 320 and rowHeight 20 give y 280; it
        // stays hidden until perform shows it.
        textBox = new CheckBox(0, Display2.screenHeight - (UiPainter.rowHeight << 1), Display2.screenWidth, UiPainter.rowHeight);
        // Code -2 submits the text and -3 opens the options menu, both handled in perform.
        textBox.centerAction = new Event2(-2, Strings.get(1), this);
        textBox.leftAction = new Event2(-3, Strings.get(16), this);
        textBox.visible = false;
        textBox.listener = this;
    }

    public void onTextSubmitted(String string) {
    }

    public void perform(Object source) {
        Object[] args = (Object[]) source;
        Event2 action = (Event2) args[0];
        switch (action.code) {
            // Hides and detaches an empty text box; shows a non-empty one that is not yet
            // attached, and a lone "*" opens the full input form and clears the box.
            case -6:
                if (textBox.getText().length() == 0 && rootContainer.hasChild(textBox)) {
                    textBox.visible = false;
                    detachFromRoot(textBox);
                    return;
                }
                if (textBox.getText().length() > 0 && !rootContainer.hasChild(textBox)) {
                    textBox.visible = true;
                    addToRoot(textBox);
                    textBox.requestFocus();
                    if ("*".equals(textBox.text)) {
                        new TextInputForm(textBox).open(false);
                        textBox.clear();
                    }
                }
                break;
            case -5:
                new TextInputForm(textBox).open(false);
                return;
            case -2:
                // Only trimmed, non-empty replies reach onTextSubmitted; the text box is closed in
                // every case.
                String reply = textBox.getText().trim();
                if (reply.length() > 0) {
                    onTextSubmitted(reply);
                }
                // falls through to close the text box
            case -4:
                // Detaching, clearing and hiding undo what case -6 did.
                detachFromRoot(textBox);
                textBox.setText("");
                textBox.visible = false;
                return;
            case -3:
                // The options menu lists two entries whose codes -5 and -4 return here to open the
                // input form or close the box.
                Vector menuItems = new Vector(2);
                menuItems.addElement(new Event2(-5, Strings.get(17), this));
                menuItems.addElement(new Event2(-4, Strings.get(2), this));
                showMenu(menuItems, 0);
                return;
            // Codes 0 to 2 come from the bar buttons and replay as key action 1 with the left,
            // fire and right key codes.
            case 0:
                handleKeyEvent(1, -6);
                return;
            case 1:
                handleKeyEvent(1, -5);
                return;
            case 2:
                handleKeyEvent(1, -7);
                return;
        }
    }

    // --- utility ---

    public final Component2 getActiveContainer() {
        // Priority is menu, then top dialog, then root; null only when none of them exists.
        Component2 active = null;
        if (menu != null) {
            active = menu;
        } else if (currentDialog != null) {
            active = currentDialog;
        } else if (rootContainer != null) {
            active = rootContainer;
        }
        return active;
    }

    public final Panel getRootFocused(boolean deep) {
        return rootContainer.getFocused(true);
    }

    public static void removeTimerByType(int type) {
        // Removes only the first effect of the given type.
        for (int i = 0; i < timers.size(); i++) {
            Effect timer = (Effect) timers.elementAt(i);
            if (timer.type == type) {
                timers.removeElement(timer);
                return;
            }
        }
    }
}
