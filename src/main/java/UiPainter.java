/*
 * Paints the shared look of the interface onto the single Display2.graphics context: title bar,
 * soft-key labels, framed panels, buttons, tabs, check boxes, list rows and scrollbars. These
 * painters read the public static colors and sizes, and so does layout code elsewhere, so changing
 * one moves every widget that uses it. switchTheme swaps several colors at runtime and sets
 * themeMode, which drawTab and ListItem branch on. Most painters draw at local coordinates from
 * 0,0 and rely on the caller having translated the graphics to the widget's origin. drawTitle and
 * drawScreen instead first reset translation to the screen origin.
 */
import javax.microedition.lcdui.Graphics;

public final class UiPainter {
    /**
    * Main panel and dialog background color.
    */
    public static int panelColor = 0x05456B;

    /**
     * Second gradient color paired with panelColor in framed backgrounds, and the base of focused
     * mode-0 buttons.
     */
    public static int shadowColor = 0x0869A0;

    public static int whiteColor = 0xFFFFFF;

    /**
    * Focus border color.
    */
    public static int borderColor = 0x736D6B;

    public static int alertColor = 0xFF0000;

    /**
     * Fill of a checked tab that lacks focus in theme 0.
     */
    private static int disabledColor = 0x666666;

    public static int clearColor = 0x000000;

    public static int accentColor = 0x52130D;

    public static int highlightColor = 0xFFFFFF;

    /**
    * Second color of the focused item background.
    */
    public static int focusColor = 0xFF9000;

    /**
    * Focused item background color.
    */
    public static int hoverColor = 0xFAC200;

    public static int headerHeight = 40;

    /**
    * Title bar height.
    */
    public static int titleHeight = 20;

    /**
    * Base row and shared layout height.
    */
    public static int rowHeight = 20;

    /**
    * Bottom button bar height.
    */
    public static int buttonHeight = 20;

    /**
    * Height of the soft-key bar that menus open above.
    */
    public static int menuBarHeight = 20;

    /**
    * Space left around a panel that nearly fills the screen.
    */
    public static int margin = 10;

    public static int iconSize = 8;

    /**
    * Default border and spacing padding.
    */
    public static int padding = 3;

    /**
    * Default corner radius used by framed widgets.
    */
    public static int cornerRadius = 6;

    /**
    * Current theme mode, 0 by default and 1 after switchTheme.
    */
    public static byte themeMode = 0;

    public static void switchTheme(byte theme) {
        // Whatever theme value is passed, themeMode becomes 1 and the same four colors are
        // replaced; the panel, shadow and focus colors stay as they are.
        themeMode = 1;
        borderColor = 0x11B3FF;
        clearColor = 0xFFFFFF;
        accentColor = 0x88A4BB;
        highlightColor = 0;
    }

    public static void drawTitle(String title) {
        // Translating by the negated current offset puts the origin back at the screen's top-left
        // before the bar is drawn.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, titleHeight);

        FrameDrawer.drawFrame(Display2.graphics, panelColor, shadowColor, 0, 0, Display2.width, titleHeight, false);

        Display2.graphics.setColor(whiteColor);
        Display2.graphics.drawLine(0, titleHeight - 1, Display2.width, titleHeight - 1);

        // Subtraction binds tighter than shift, so y is (titleHeight - font height) / 2, e.g. (20
        // - 14) >> 1 = 3, which centers the text in the bar.
        Fonts.normal.drawString(
                Display2.graphics,
                title,
                Display2.centerX,
                titleHeight - Fonts.normal.getHeight() >> 1,
                Graphics.HCENTER | Graphics.TOP
        );
    }

    public static void drawScreen(GameScreen screen) {
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);

        // background
        if (GameScreen.backgroundImage != null && !screen.needsRepaint) {
            // The background strip goes at the top of the bottom button bar, and only when the
            // screen has not flagged a repaint.
            Display2.graphics.drawImage(GameScreen.backgroundImage, 0, Display2.height - buttonHeight + 1, Graphics.TOP | Graphics.LEFT);
        }
        // Soft-key labels come from the first source present: an open menu, then the current
        // dialog, then the focused panel of the active container, then the screen's own listeners.
        if (screen.menu != null) {
            drawLabels(screen.theme, null, screen.menu.centerAction, screen.menu.rightAction);
            return;
        } else if (GameScreen.currentDialog != null) {
            Panel active;
            // A dialog with no content from getContent(true) uses its own three actions; otherwise
            // the content panel's actions are shown.
            if ((active = GameScreen.currentDialog.getContent(true)) == null) {
                drawLabels(screen.theme, GameScreen.currentDialog.leftAction,
                        GameScreen.currentDialog.centerAction, GameScreen.currentDialog.rightAction);
                return;
            } else {
                drawLabels(screen.theme, active.getLeftAction(), active.getCenterAction(),
                        active.getRightAction());
            }
        } else if (screen.getActiveContainer() != null) {
            Panel active;
            Event2 left, center, right;
            active = screen.getRootFocused(true);
            left = active.getLeftAction();
            center = active.getCenterAction();
            right = active.getRightAction();
            // Each slot the focused panel leaves empty falls back to a screen listener, with
            // okListener filling the left slot and leftListener the center.
            drawLabels(screen.theme, screen.menu == null && left == null ? screen.okListener : left, screen.menu == null && center == null ? screen.leftListener : center, screen.menu == null && right == null ? screen.rightListener : right);
            return;
        } else {
            drawLabels(screen.theme, screen.okListener, screen.leftListener, screen.rightListener);
        }
    }

    private static void drawLabels(Font f, Event2 left, Event2 center, Event2 right) {
        if (left != null) {
            // Labels are centered vertically in the bottom bar using the normal font's height even
            // when drawn with f: height 320, bar 20 and font 14 give 3 + 300 = 303.
            f.drawString(Display2.graphics, left.label, padding, (UiPainter.buttonHeight - Fonts.normal.getHeight() >> 1) + Display2.height - UiPainter.buttonHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (center != null) {
            f.drawString(Display2.graphics, center.label, Display2.centerX, (UiPainter.buttonHeight - Fonts.normal.getHeight() >> 1) + Display2.height - UiPainter.buttonHeight, Graphics.HCENTER | Graphics.TOP);
        }
        if (right != null) {
            f.drawString(Display2.graphics, right.label, Display2.width - padding, (UiPainter.buttonHeight - Fonts.normal.getHeight() >> 1) + Display2.height - UiPainter.buttonHeight, Graphics.RIGHT | Graphics.TOP);
        }
    }

    public static void drawWindowFrame(int x, int y, int width, int height) {
        // Coordinates are relative to the current translation; x and y are not applied here, so
        // drawPanel translates first.
        Display2.graphics.translate(0, 0);

        Display2.graphics.setColor(0xFFFFFF);
        // White highlight lines one pixel inside the edge skip the corners, plus a white rectangle
        // two pixels in; the black rounded outline and the inner rectangle at 3 are drawn next.
        Display2.graphics.fillRect(2, 1, width - 4, 1);
        Display2.graphics.fillRect(2, height - 2, width - 4, 1);
        Display2.graphics.fillRect(1, 2, 1, height - 4);
        Display2.graphics.fillRect(width - 2, 2, 1, height - 4);
        Display2.graphics.drawRect(2, 2, width - 5, height - 5);

        Display2.graphics.setColor(0);
        Display2.graphics.drawRoundRect(0, 0, width - 1, height - 1, 10, 10);
        Display2.graphics.drawRect(3, 3, width - 7, height - 7);

        Display2.graphics.translate(0, 0);
    }

    public static void drawPanel(int x, int y, int width, int height) {
        Display2.graphics.translate(x, y);

        // fill
        Display2.graphics.setColor(panelColor);
        // The fill stays 3 pixels inside so the frame's edges are not overdrawn.
        Display2.graphics.fillRect(3, 3, width - 6, height - 6);
        drawWindowFrame(0, 0, width, height);

        // Undoes the translation so later drawing is not shifted by x and y.
        Display2.graphics.translate(-x, -y);
    }

    public static void drawTexturedBackground(Popup popup) {
        FrameDrawer.drawFrame(Display2.graphics, panelColor, shadowColor, 3, 3, popup.width - 6, popup.height - 6, false);
    }

    public static void drawButton(Button btn) {
        // isFocused() chooses the strong highlight; the focused field alone highlights only mode-0
        // buttons.
        if (btn.isFocused()) { // focused
            // setColor ignores the top byte, so it acts only as a switch: non-zero means a flat
            // rounded fill, zero means the gradient frame.
            if ((btn.selectedColor >>> 24) != 0) { // flat
                Display2.graphics.setColor(btn.selectedColor);
                Display2.graphics.fillRoundRect(0, 0, btn.width - 1, btn.height - 1, 6, 6);
                return;
            } else {
                FrameDrawer.drawFrame(Display2.graphics, hoverColor, focusColor, 1, 1, btn.width - 2, btn.height - 2, false);
                return;
            }
        } else if (btn.focused && btn.mode == 0) {
            if ((btn.selectedColor >>> 24) != 0) { // flat
                Display2.graphics.setColor(btn.selectedColor);
                Display2.graphics.fillRoundRect(0, 0, btn.width - 1, btn.height - 1, 6, 6);
                return;
            } else {
                FrameDrawer.drawFrame(Display2.graphics, shadowColor, panelColor, 1, 1, btn.width - 2, btn.height - 2, false);
                return;
            }
        }

        // An unfocused button whose normalColor has a zero top byte gets no background at all.
        if ((btn.normalColor >>> 24) != 0) {
            Display2.graphics.setColor(btn.normalColor);
            Display2.graphics.fillRoundRect(0, 0, btn.width - 1, btn.height - 1, 6, 6);
        }
    }

    public static void drawFocusBorder(Button btn) {

        if (btn.focused) {
            // draw border
            Display2.graphics.setColor(borderColor);
            Display2.graphics.drawRoundRect(1, 1, btn.width - 3, btn.height - 3, 6, 6);
        }
    }

    public static void drawIcon(Button btn) {
        // The icon is drawn only for checked buttons in modes 1 or 2, centered horizontally.
        if ((btn.mode == 1 || btn.mode == 2) && btn.checked && btn.icon != null) {
            btn.icon.draw(Display2.graphics, 2, 1, (btn.width - btn.icon.width) >> 1, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawTab(Button tab) {
        if (themeMode == 0) {
            // In theme 0 only checked or focused tabs are painted; the rest get nothing.
            if (tab.checked || tab.focused) {
                if (tab.focused) {
                    Display2.graphics.setColor(tab.selectedColor);
                } else {
                    Display2.graphics.setColor(disabledColor);
                }

                Display2.graphics.fillRect(2, 2, tab.width - 4, tab.height - 2);
                // A dark outline runs along the top and both sides, with single corner pixels, and
                // is left open at the bottom.
                Display2.graphics.setColor(0x323232);
                Display2.graphics.fillRect(2, 0, tab.width - 4, 1);
                Display2.graphics.fillRect(0, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(tab.width - 1, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(1, 1, 1, 1);
                Display2.graphics.fillRect(tab.width - 2, 1, 1, 1);
            }
        } else {
            if (tab.checked || tab.focused) {

                if (tab.focused) {
                    Display2.graphics.setColor(tab.selectedColor);
                } else {
                    Display2.graphics.setColor(0xDCECFF);
                }

                Display2.graphics.fillRect(2, 2, tab.width - 4, tab.height - 2);
                Display2.graphics.setColor(0x323232);
                Display2.graphics.fillRect(2, 0, tab.width - 4, 1);
                Display2.graphics.fillRect(0, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(tab.width - 1, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(1, 1, 1, 1);
                Display2.graphics.fillRect(tab.width - 2, 1, 1, 1);

                // Theme 1 adds a white inner highlight one pixel inside the dark outline.
                Display2.graphics.setColor(0xFFFFFF);
                Display2.graphics.fillRect(2, 1, tab.width - 4, 1);
                Display2.graphics.fillRect(1, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(tab.width - 2, 2, 1, tab.height - 1);
                Display2.graphics.fillRect(2, 2, 1, 1);
                Display2.graphics.fillRect(tab.width - 3, 2, 1, 1);
            } else {
                // Unselected theme-1 tabs start one row lower than selected ones, with grey top
                // and left edges and a dark right edge.
                Display2.graphics.setColor(tab.normalColor);
                Display2.graphics.fillRect(1, 3, tab.width - 2, tab.height - 2);
                Display2.graphics.setColor(0x636C67);
                Display2.graphics.fillRect(1, 2, tab.width - 2, 1);
                Display2.graphics.fillRect(0, 3, 1, tab.height - 2);

                Display2.graphics.fillRect(1, 3, 1, 1);
                Display2.graphics.fillRect(tab.width - 2, 3, 1, 1);
                Display2.graphics.setColor(0x323232);
                Display2.graphics.fillRect(tab.width - 1, 3, 1, tab.height - 2);
            }
        }
    }

    public static void drawRoundBorder(CheckBox cb) {
        if (cb.focused) {
            Display2.graphics.setColor(borderColor);
        } else {
            Display2.graphics.setColor(whiteColor);
        }

        // A non-zero indent moves the left edge right while keeping the right edge at width - 1:
        // width 100 with indent 20 gives x 20 and width 79.
        if (cb.indent == 0) {
            Display2.graphics.drawRoundRect(0, 0, cb.width - 1, cb.height - 1, cornerRadius, cornerRadius);
        } else {
            Display2.graphics.drawRoundRect(0 + cb.indent, 0, cb.width - 1 - cb.indent, cb.height - 1, cornerRadius, cornerRadius);
        }

    }

    public static void drawItemBackground(ListItem item) {
        // isFocused() gets the hover gradient and the focused field alone gets the panel gradient;
        // otherwise no background is drawn.
        if (item.isFocused()) {
            FrameDrawer.drawFrame(Display2.graphics, hoverColor, focusColor, 0, 0, item.width - 1, item.height - 1, false);
        } else if (item.focused) {
            FrameDrawer.drawFrame(Display2.graphics, panelColor, shadowColor, 0, 0, item.width - 1, item.height - 1, false);
        }
    }

    public static void drawItemFrame(ListItem item) {

        // draw top separator line
        Display2.graphics.setColor(0x555555);
        // A grey line on each row's top edge separates it from the one above.
        Display2.graphics.drawLine(0, 0, item.width - 1, 0);

        if (item.focused) {
            Display2.graphics.setColor(borderColor);
            Display2.graphics.drawRoundRect(0, 0, item.width - 1, item.height - 1, cornerRadius, cornerRadius);
        }
    }

    public static void drawBevel(MenuScreen menu) {
        // Same bevel as drawWindowFrame, sized from the menu.
        Display2.graphics.setColor(0xFFFFFF);
        Display2.graphics.fillRect(2, 1, menu.width - 4, 1);
        Display2.graphics.fillRect(2, menu.height - 2, menu.width - 4, 1);
        Display2.graphics.fillRect(1, 2, 1, menu.height - 4);
        Display2.graphics.fillRect(menu.width - 2, 2, 1, menu.height - 4);
        Display2.graphics.drawRect(2, 2, menu.width - 5, menu.height - 5);

        Display2.graphics.setColor(0);
        Display2.graphics.drawRoundRect(0, 0, menu.width - 1, menu.height - 1, 10, 10);
        Display2.graphics.drawRect(3, 3, menu.width - 7, menu.height - 7);
    }

    public static void drawInputFill(MenuScreen menu) {
        // This literal equals panelColor's initial value, so the fill does not follow changes to
        // panelColor.
        Display2.graphics.setColor(0x05456B);
        Display2.graphics.fillRect(3, 3, menu.width - 6, menu.height - 6);
    }

    public static void drawScrollbar(Panel panel) {
        // Repaints only when the scroll offset has moved since it was last recorded or the panel
        // is marked dirty.
        if (panel.scrollOffset != panel.lastScrollOffset || panel.dirty) {

            // shrink the clip by the border width
            Display2.graphics.setClip(Display2.graphics.getClipX() + panel.border, Display2.graphics.getClipY() + panel.border, Display2.graphics.getClipWidth() - (panel.border << 1), Display2.graphics.getClipHeight() - (panel.border << 1));
            // setColor drops the top byte, so only the low 24 bits set this color.
            Display2.graphics.setColor(0x0BFBEAC7);
            // A 4-pixel rounded bar at scrollY, inside the right border, gets a 2-pixel inner
            // stripe inset 2 pixels at each end.
            Display2.graphics.fillRoundRect(panel.width - 4 - panel.border, panel.scrollY, 4, panel.scrollHeight, 4, 4);

            Display2.graphics.setColor(0xDE8223);
            Display2.graphics.fillRect(panel.width - 3 - panel.border, panel.scrollY + 2, 2, panel.scrollHeight - 4);
            // restore the clip
            Display2.graphics.setClip(Display2.graphics.getClipX() - panel.border, Display2.graphics.getClipY() - panel.border, Display2.graphics.getClipWidth() + (panel.border << 1), Display2.graphics.getClipHeight() + (panel.border << 1));

        }
    }
}
