import javax.microedition.lcdui.Graphics;

/**
 * A container: children in order, the focused descendant, key navigation between focusable
 * children, scrolling of content taller than the bounds, an optional column layout and a slide
 * towards targetX/targetY.
 */
public class Component2 extends Panel {
    public Panel[] children = new Panel[0];
    /**
     * The focused descendant (any depth), as GameScreen.setFocus records it.
     */
    public Panel focusedChild;
    public Rect contentSize = new Rect();
    public int offsetX;
    public int offsetY;
    public int targetX;
    public int targetY;
    public boolean scrollable;
    public boolean selectable;
    /**
     * Layout: 0 keeps the children's bounds; 1 stacks them top to bottom. columns above 0 puts
     * them in a grid of that many columns, gap pixels apart; a child with no width gets the rest
     * of its row.
     */
    public int layoutMode;
    public int columns;
    public int gap;
    /**
     * Up past the first child goes to the last and down past the last to the first.
     */
    public boolean wrapFocus;
    public boolean autoClose;
    public boolean hovered;
    public boolean suppressAction;

    public Component2() {
    }

    public Component2(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        targetX = x;
        targetY = y;
    }

    public final Panel getChild(int index) {
        return children[index];
    }

    public final int getChildCount() {
        return children.length;
    }

    public void add(Panel panel, boolean focus) {
        if (panel == null || hasChild(panel)) {
            return;
        }
        Panel[] grown = new Panel[children.length + 1];
        System.arraycopy(children, 0, grown, 0, children.length);
        grown[children.length] = panel;
        children = grown;
        panel.parent = this;
        if (focus) {
            panel.requestFocus();
        }
    }

    public void remove(Panel panel) {
        for (int i = 0; i < children.length; i++) {
            if (children[i] == panel) {
                Panel[] shrunk = new Panel[children.length - 1];
                System.arraycopy(children, 0, shrunk, 0, i);
                System.arraycopy(children, i + 1, shrunk, i, shrunk.length - i);
                children = shrunk;
                if (isInside(focusedChild, panel)) {
                    focusedChild.setFocused(false);
                    focusedChild = null;
                }
                panel.parent = null;
                return;
            }
        }
    }

    public final boolean hasChild(Panel panel) {
        for (int i = 0; i < children.length; i++) {
            if (children[i] == panel) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInside(Panel panel, Panel ancestor) {
        for (Panel p = panel; p != null; p = p.parent) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * The focused descendant, or this container when none is focused.
     */
    public Panel getFocused(boolean deep) {
        if (focusedChild == null || !isInside(focusedChild, this)) {
            return this;
        }
        if (!deep) {
            return directChild(focusedChild);
        }
        return focusedChild;
    }

    private Panel directChild(Panel panel) {
        Panel p = panel;
        while (p != null && p.parent != this) {
            p = p.parent;
        }
        return p;
    }

    /**
     * What takes focus when focus comes back here: the remembered descendant, else the first
     * focusable child, else this container.
     */
    public Panel getFocusTarget() {
        if (focusedChild != null && isInside(focusedChild, this)) {
            return focusedChild;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].focusable && children[i].visible) {
                return children[i];
            }
        }
        return this;
    }

    /**
     * Focus goes on to the focus target inside.
     */
    public void requestFocus() {
        Panel target = getFocusTarget();
        if (target != this) {
            target.requestFocus();
        } else {
            super.requestFocus();
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        updateLayout();
    }

    public void setColumns(int columns) {
        this.columns = columns;
        updateLayout();
    }

    /**
     * Places the children by the layout and measures the content.
     */
    public void updateLayout() {
        int left = 0;
        int rowTop = top;
        if (columns > 0) {
            int col = 0;
            int rowHeight = 0;
            for (int i = 0; i < children.length; i++) {
                Panel c = children[i];
                c.x = columns == 1 ? Math.max(c.x, left) : left + gap + col * (c.width + gap);
                if (c.width == 0) {
                    c.width = width - ((margin + border) << 1) - c.x;
                }
                c.y = rowTop;
                rowHeight = Math.max(rowHeight, c.height);
                if (++col == columns) {
                    col = 0;
                    rowTop += rowHeight + gap;
                    rowHeight = 0;
                }
            }
            contentSize.height = rowTop + rowHeight;
        } else if (layoutMode == 1) {
            for (int i = 0; i < children.length; i++) {
                children[i].y = rowTop;
                rowTop += children[i].height + gap;
            }
            contentSize.height = rowTop - gap;
        }
    }

    /**
     * Scrolls the least distance that shows the given content rectangle.
     */
    public void scrollTo(int x, int y, int width, int height) {
        int view = this.height - ((margin + border) << 1);
        if (y - offsetY < 0) {
            offsetY = y;
        } else if (y + height - offsetY > view) {
            offsetY = y + height - view;
        }
        if (offsetY < 0) {
            offsetY = 0;
        }
    }

    protected int getContentOffsetX() {
        return offsetX - margin - border;
    }

    protected int getContentOffsetY() {
        return offsetY - margin - border;
    }

    /**
     * The focused child gets the key first. Up and down then move the focus between focusable
     * children (left and right too in a grid); a fire press marks the focused panel pressed.
     */
    public boolean handleKey(int type, int keyCode) {
        Panel child = directChild(focusedChild);
        if (child != null && child != this && child.handleKey(type, keyCode)) {
            return true;
        }
        if (type != 0) {
            return false;
        }
        if (keyCode == -5) {
            getFocused(true).pressed = true;
            return true;
        }
        int step = 0;
        if (keyCode == -1) {
            step = columns > 1 ? -columns : -1;
        } else if (keyCode == -2) {
            step = columns > 1 ? columns : 1;
        } else if (columns > 1 && keyCode == -3) {
            step = -1;
        } else if (columns > 1 && keyCode == -4) {
            step = 1;
        }
        return step != 0 && moveFocus(step);
    }

    private boolean moveFocus(int step) {
        int count = children.length;
        if (count == 0) {
            return false;
        }
        Panel current = directChild(focusedChild);
        int index = -1;
        for (int i = 0; i < count; i++) {
            if (children[i] == current) {
                index = i;
            }
        }
        int next = index < 0 ? (step > 0 ? -1 : count) : index;
        for (int tries = 0; tries < count; tries++) {
            next += step;
            if (next < 0 || next >= count) {
                if (!wrapFocus) {
                    return false;
                }
                next = (next % count + count) % count;
            }
            if (children[next].focusable && children[next].visible) {
                Panel target = children[next] instanceof Component2
                        ? ((Component2) children[next]).getFocusTarget() : children[next];
                target.requestFocus();
                return true;
            }
            if (Math.abs(step) > 1) {
                return false;
            }
        }
        return false;
    }

    public boolean pointerPressed(int px, int py) {
        if (!visible || !contains(px, py)) {
            return false;
        }
        for (int i = children.length - 1; i >= 0; i--) {
            if (children[i].visible && children[i].pointerPressed(px, py)) {
                return true;
            }
        }
        return super.pointerPressed(px, py);
    }

    /**
     * The content is drawn inside the margin and border, clipped to the border.
     */
    protected final void paintLayers() {
        Graphics g = Display2.graphics;
        int px = g.getClipX(), py = g.getClipY(), pw = g.getClipWidth(), ph = g.getClipHeight();
        int inset = margin + border;
        dirty = true;
        paintBackground();
        g.translate(inset, inset);
        g.clipRect(-margin, -margin, width - (border << 1), height - (border << 1));
        paintContent();
        g.translate(-inset, -inset);
        g.setClip(px, py, pw, ph);
        paintBorder();
    }

    public void paintContent() {
        Graphics g = Display2.graphics;
        g.translate(-offsetX, -offsetY);
        for (int i = 0; i < children.length; i++) {
            children[i].paint();
        }
        g.translate(offsetX, offsetY);
        if (scrollable && contentSize.height > height) {
            scrollOffset = offsetY;
            scrollHeight = Math.max(8, height * height / contentSize.height);
            scrollY = offsetY * (height - scrollHeight) / Math.max(1, contentSize.height - height);
            UiPainter.drawScrollbar(this);
            lastScrollOffset = scrollOffset;
        }
    }

    /**
     * Updates the children and slides one step towards the target position.
     */
    public void update() {
        x = slide(x, targetX);
        y = slide(y, targetY);
        for (int i = 0; i < children.length; i++) {
            children[i].update();
        }
    }

    private static int slide(int from, int to) {
        int d = to - from;
        return d > -3 && d < 3 ? to : from + d / 2;
    }
}
