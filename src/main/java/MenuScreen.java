/*
 * Pop-up menu of Event2 items, sized to its labels and placed above the menu bar at the left, the
 * right or the centre. Keys and pointer move the selection, and choosing a row fires that row's
 * event. The menu's own centre and right actions come back through perform, which either fires the
 * selected row or refreshes the current screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Component2 implements MessageHandler {
	public Panel previousFocus;
	private Font normalFont = Fonts.plainFont;
	private Font boldFont = Fonts.plainFont;
	private int itemHeight = Math.max(this.normalFont.getHeight(), this.boldFont.getHeight()) + 2 * UiPainter.padding;
	private Vector items;
	private int selected = 0;
	/**
	 * Set when setItems replaces an earlier list; activateSelected refreshes the current screen
	 * only when this is false, and otherwise just resets it.
	 */
	public boolean changed;

	public MenuScreen() {
		this.changed = false;
		this.border = 1;
		this.margin = 3;
		this.rightAction = new Event2(0, Strings.get(0), this);
		this.centerAction = new Event2(2, Strings.get(7), this);
		this.wrapFocus = true;
		this.autoClose = true;
	}

	public final void setItems(Vector items, int position) {
		this.selected = 0;
		this.hovered = false;
		// Passing the same Vector again does not count as a change.
		if (this.items != null && this.items != items) {
			this.changed = true;
		}

		this.items = items;
		int count = items.size();
		this.itemHeight = Math.max(this.normalFont.getHeight(), this.boldFont.getHeight()) + 2 * UiPainter.padding;
		this.contentSize.height = count * this.itemHeight;
		// + binds before <<, so this adds (margin + border) * 2, e.g. 5 rows of 20 give 100 +
		// 8 = 108, capped at maxHeight.
		this.height = this.contentSize.height + (this.margin + this.border << 1) > Display2.maxHeight ? Display2.maxHeight
				: this.contentSize.height + (this.margin + this.border << 1);

		// The loop only raises contentSize.width from its current value up to the widest label.
		int i = count;
		while (--i >= 0) {
			int w = this.normalFont.stringWidth(((Event2) items.elementAt(i)).label);
			this.contentSize.width = this.contentSize.width > w ? this.contentSize.width : w;
		}

		// The width never goes below half the screen width.
		if (this.contentSize.width < Display2.centerX) {
			this.contentSize.width = Display2.centerX;
		}

		this.width = this.contentSize.width + 2 * (this.border + this.margin);
		// y starts on the menu bar line, while targetY puts the bottom edge one pixel above it.
		this.targetY = Display2.screenHeight - UiPainter.menuBarHeight - this.height - 1;
		this.y = Display2.screenHeight - UiPainter.menuBarHeight;

		// Position 0 sits at x = 1, 1 is flush right, and any other value is centred.
		if (position == 0) {
			this.x = 1;
			this.targetX = 1;
		} else if (position == 1) {
			this.targetX = this.x = Display2.screenWidth - this.width;
		} else {
			this.targetX = this.x = Display2.centerX - (this.width >> 1);
		}
	}

	public final void paintContent() {
		Display2.graphics.translate(-this.offsetX, -this.offsetY);
		if (this.items != null && !this.items.isEmpty()) {
			int count = this.items.size();
			for (int i = 0; i < count; i++) {
				// The selected row gets a frame in hover or idle colours under its text, then a
				// border on top.
				if (this.selected == i) {
					FrameDrawer.drawFrame(Display2.graphics,
							this.hovered ? UiPainter.hoverColor : UiPainter.shadowColor,
							this.hovered ? UiPainter.focusColor : UiPainter.panelColor, 0, i * this.itemHeight,
							this.width - (this.border + this.margin << 1) - 1, this.itemHeight - 1, false);
				}

				this.normalFont.drawString(Display2.graphics, ((Event2) this.items.elementAt(i)).label, UiPainter.padding,
						i * this.itemHeight + UiPainter.padding, Graphics.TOP | Graphics.LEFT);

				if (this.selected == i) {
					Display2.graphics.setColor(UiPainter.borderColor);
					Display2.graphics.drawRect(0, i * this.itemHeight,
							this.width - (this.border + this.margin << 1) - 1, this.itemHeight - 1);
				}
			}
		}
		Display2.graphics.translate(this.offsetX, this.offsetY);
	}

	public final boolean pointerPressed(int x, int y) {
		// A press outside every row keeps the current selection but clears the hover.
		int idx = findItemAt(x, y);
		this.selected = idx >= 0 ? idx : this.selected;
		this.hovered = idx >= 0;
		return super.pointerPressed(x, y);
	}

	public final boolean pointerReleased(int x, int y) {
		if (super.pointerReleased(x, y)) {
			this.hovered = false;
			return true;
		}
		return false;
	}

	public final boolean pointerDragged(int x, int y) {
		int idx = findItemAt(x, y);
		// Fires only when the drag stays over the selected row while hovered and suppressAction is
		// off.
		if (this.selected == idx) {
			this.selected = idx;
			if (this.hovered && !this.suppressAction) {
				activateSelected();
				return true;
			}
			this.hovered = false;
		}
		return super.pointerDragged(x, y);
	}

	private int findItemAt(int x, int y) {
		if (this.items != null && !this.items.isEmpty()) {
			int itemCount = this.items.size();
			for (int idx = 0; idx < itemCount; idx++) {
				// Converts the pointer to content coordinates, adding back the scroll offset.
				int px = x - this.x - this.border + this.offsetX;
				int py = y - this.y - this.border + this.offsetY;
				// Comparisons are strict, so pixels on a row boundary hit no row and give -1.
				if (px > 0 && px < this.width && py > idx * this.itemHeight
						&& py < idx * this.itemHeight + this.itemHeight) {
					return idx;
				}
			}
			return -1;
		}
		return -1;
	}

	public final boolean handleKey(int type, int keyCode) {
		// Left and right are swallowed.
		if (keyCode == -3 || keyCode == -4) {
			return true;
		}

		// The select key marks the row hovered on type 0 and fires it on type 1.
		if (keyCode == -5) {
			if (type == 1) {
				activateSelected();
				this.hovered = false;
			} else {
				this.hovered = true;
			}
			return true;
		}

		boolean consumed = false;

		// Down and up wrap, so with 3 items, down from row 2 selects row 0.
		if (keyCode == -2 && type == 0) {
			if (this.items != null && !this.items.isEmpty()) {
				if (this.selected < this.items.size() - 1) {
					this.selected++;
				} else {
					this.selected = 0;
				}
				consumed = true;
			}
		} else if (keyCode == -1 && type == 0) {
			if (this.items != null && !this.items.isEmpty()) {
				if (this.selected > 0) {
					this.selected--;
				} else {
					this.selected = this.items.size() - 1;
				}
				consumed = true;
			}
		}

		if (consumed) {
			// Scrolls the selected row into view.
			scrollTo(0, this.selected * this.itemHeight,
					this.width - (this.margin + this.border << 1), this.itemHeight);
		}
		return consumed;
	}

	protected final void paintBorder() {
		super.paintBorder();
		UiPainter.drawBevel(this);
	}

	public final void paintBackground() {
		UiPainter.drawInputFill(this);
	}

	private void activateSelected() {
		if (this.items != null && this.selected >= 0 && this.selected < this.items.size()) {
			if (!this.changed) {
				Display2.getCurrentScreen().refresh();
			} else {
				this.changed = false;
			}

			((Event2) this.items.elementAt(this.selected)).fire(new Event2[] {
					(Event2) this.items.elementAt(this.selected) });
		}
	}

	public final void perform(Object data) {
		Event2 evt = (Event2) ((Object[]) data)[0];
		// Code 2 is the centre action and fires the selected row; code 0 is the right action and
		// only refreshes the current screen.
		switch (evt.code) {
		case 2:
			activateSelected();
			break;
		case 0:
			Display2.getCurrentScreen().refresh();
			break;
		}
	}
}
