/*
 * Chat panel over a message list shared by all instances. addMessage can run on any thread under
 * the lock, keeps at most 50 entries and sets a dirty flag; update consumes that flag to jump the
 * selection to the newest message and scroll to it. Up and down keys move the selection, the
 * select action offers a reply popup, and sending goes through PacketSender followed by a
 * five-second wait shown as a countdown. Closing clears the list, unregisters the screen and wakes
 * threads waiting on the lock.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatScreen extends Component2 implements MessageHandler {
	/**
	 * Set by onEnter and cleared when the close action runs.
	 */
	public static boolean active = false;
	private static Vector messages = new Vector();
	/**
	 * Written under the lock in addMessage; read and cleared in update without it.
	 */
	private static boolean messagesDirty;
	private int selectedIndex;
	private Scroller scroll;
	private CheckBox input;
	private int messagesTop = Assets.font.getHeight();
	public static Image chatIcon;
	private Image background;
	private Event2 selectButton;
	private Event2 replyButton;
	private Event2 chatButton;
	private StringTable selectedMessage;
	private static final Object lock = new Object();
	private boolean sending;
	private long sendTime;
	private Image tileImage;

	public ChatScreen() {
		this.selectedIndex = 0;
		this.scroll = new Scroller();
		// Uses panelHeight on screens taller than 180 px, otherwise the screen height less the
		// margin, and sits just above the button row.
		int h = Display2.screenHeight > 180 ? Display2.panelHeight : Display2.screenHeight - UiPainter.margin;
		setBounds(1, Display2.screenHeight - h - UiPainter.buttonHeight, Display2.screenWidth - 2, h);
		this.input = new CheckBox(UiPainter.padding << 2, height - UiPainter.buttonHeight - UiPainter.padding - 1,
				width - (UiPainter.padding << 3), UiPainter.buttonHeight);
		add(input, false);
		chatIcon = ImageLoader.load("/common.dat", 19);
		this.tileImage = ImageLoader.load("/common.dat", 8);
		if (this.background == null) {
			// The background is a 30x30 tile (900 pixels) filled with a single colour sampled from
			// the tile image.
			int[] tile = new int[900];
			int[] row = new int[3 * this.tileImage.getWidth()];

			// The buffer holds three rows of width w, so 2w + w/2 is the middle pixel of the third
			// row; for w = 10 that is index 25.
			int srcIdx = (this.tileImage.getWidth() << 1) + (this.tileImage.getWidth() >> 1);
			this.tileImage.getRGB(row, 0, this.tileImage.getWidth(), 0, 0, this.tileImage.getWidth(), 3);
			for (int i = 0; i < tile.length; i++) {
				tile[i] = row[srcIdx];
			}
			this.background = Image.createRGBImage(tile, 30, 30, true);
		}

		this.selectButton = new Event2(1, "Chọn", this);
		this.replyButton = new Event2(2, "Trả lời", this);
		this.chatButton = new Event2(3, "Chat", this);
		this.rightAction = new Event2(0, "Đóng", this);
		this.centerAction = this.chatButton;
	}

	public static void addMessage(String sender, String text) {
		synchronized (lock) {
			int count = messages.size();
			// At 50 entries every message moves down one slot and is renumbered, and the newest
			// overwrites the last slot, so index always equals position.
			if (count >= 50) {
				for (int i = 0; i < count - 1; i++) {
					StringTable next = (StringTable) messages.elementAt(i + 1);
					next.index = i;
					messages.setElementAt(next, i);
				}
				messages.setElementAt(new StringTable(count - 1, sender, text), count - 1);
			} else {
				messages.addElement(new StringTable(count, sender, text));
			}
			messagesDirty = true;
		}
	}

	public final boolean handleKey(int type, int keyCode) {
		// Only type 0 events move the selection; left and right are swallowed, and up and down
		// wrap around the list ends.
		if (type == 0) {
			switch (keyCode) {
			case -4: // Arrow right
			case -3: // Arrow left
				return true;
			case -2: // Arrow down
				this.selectedIndex++;
				if (this.selectedIndex >= messages.size()) {
					this.selectedIndex = 0;
				}
				updateScroll();
				this.centerAction = this.selectButton;
				return true;
			case -1: // Arrow up
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = messages.size() - 1;
				}
				updateScroll();
				this.centerAction = this.selectButton;
				return true;
			}
		}

		// While the input is not focused, any key that reaches here clears it.
		if (!this.input.focused) {
			this.input.clear();
		}

		// Any key other than select or an arrow turns the centre action back into Chat.
		if (this.centerAction.code == this.selectButton.code && keyCode != -5 && keyCode != -3 && keyCode != -4
				&& keyCode != -1 && keyCode != -2) {
			this.centerAction = this.chatButton;
		}

		return super.handleKey(type, keyCode);
	}

	private void updateScroll() {
		if (this.selectedIndex >= 0 && this.selectedIndex < messages.size()) {
			// top sums heights through the selected row, giving that row's bottom edge.
			int top = 0;
			int h = ((StringTable) messages.elementAt(this.selectedIndex)).height;
			for (int i = 0; i <= this.selectedIndex; i++) {
				top += ((StringTable) messages.elementAt(i)).height;
			}

			// If the bottom scrolls within 16 px of the top it is moved back below the header; if
			// it passes the button area it is pulled up to 10 px above the margin.
			if (top + this.scroll.offset <= 16) {
				this.scroll.offset = -top + h + this.messagesTop;
			} else if (top + this.scroll.offset > height - UiPainter.buttonHeight - 10) {
				this.scroll.offset = -top + (height - UiPainter.margin - 10);
			}
		}
	}

	public final void paintBackground() {
		int cx = Display2.graphics.getClipX();
		int cy = Display2.graphics.getClipY();
		int cw = Display2.graphics.getClipWidth();
		int ch = Display2.graphics.getClipHeight();

		Display2.graphics.clipRect(1, 1, width - 2, height - 2);

		// One extra tile per axis covers the remainder, so a width of 176 needs 6 columns covering
		// 180 px.
		int tilesX = width / 30 + 1;
		int tilesY = height / 30 + 1;
		for (int x = tilesX; --x >= 0;) {
			for (int y = tilesY; --y >= 0;) {
				Display2.graphics.drawImage(this.background, x * 30, y * 30, 0);
			}
		}
		Display2.graphics.setClip(cx, cy, cw, ch);

		// Two corner outlines, the outer one and a white inner one one pixel in.
		Display2.graphics.setColor(11315353);
		MathUtils.drawCorners(0, 0, width, height, Display2.graphics);
		Display2.graphics.setColor(16777215);
		MathUtils.drawCorners(1, 1, width - 2, height - 2, Display2.graphics);

		Display2.graphics.clipRect(UiPainter.padding << 1, UiPainter.padding,
				Display2.screenWidth - (UiPainter.padding << 2), height - (UiPainter.padding << 1));

		// Rows start at the scroll position; a row is drawn only when its top lies between the
		// header and the panel height, but y advances either way.
		int y = this.scroll.position;
		int len = messages.size();
		for (int i = 0; i < len; i++) {
			StringTable msg = (StringTable) messages.elementAt(i);
			if (y >= this.messagesTop && y < height) {
				msg.draw(this.selectedIndex == msg.index, UiPainter.padding, y);
			}
			y += msg.height;
		}

		Display2.graphics.setClip(cx, cy, cw, ch);
	}

	public final void paintContent() {
		super.paintContent();
		if (this.sending) {
			// Whole seconds left, truncated: 2.7 s after sending shows 5 - 2 = 3.
			int rem = (int) (5L - (System.currentTimeMillis() - this.sendTime) / 1000L);
			Assets.hintFont.drawString(Display2.graphics, "Xin chờ..." + rem, Display2.centerX,
					this.input.y + UiPainter.padding, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public final void update() {
		super.update();
		this.scroll.update();
		if (messagesDirty) {
			messagesDirty = false;
			// A new message always moves the selection to the newest row.
			this.selectedIndex = messages.size() - 1;
			this.centerAction = this.selectButton;
			updateScroll();
		}

		if (this.sending) {
			// The input is emptied on every update while sending; the lock lifts after 5000 ms.
			this.input.setText("");
			if (System.currentTimeMillis() - this.sendTime >= 5000L) {
				this.sending = false;
			}
		}
	}

	public final void perform(Object data) {
		// data is an Object[] whose first element is the fired event.
		Event2 ev = (Event2) ((Object[]) data)[0];
		switch (ev.code) {
		case 0: // Đóng
			// Held under the lock so addMessage cannot interleave with the clear, and so notifyAll
			// may be called.
			synchronized (lock) {
				active = false;
				Display2.listeners.unregister(this);
				messages.removeAllElements();
				lock.notifyAll();
			}
			break;
		case 1: // Chọn
			if (this.sending)
				return;

			int idx = messages.size();
			StringTable selected = null;
			// Searches from the newest message back for the one whose index matches the selection.
			while (--idx >= 0) {
				if (((StringTable) messages.elementAt(idx)).index == this.selectedIndex) {
					selected = (StringTable) messages.elementAt(idx);
					break;
				}
			}
			this.selectedMessage = selected;

			if (this.selectedMessage != null) {
				String name = trimAfterAngle(this.selectedMessage.sender);
				// Selecting one's own message opens no popup; the sender name is the part before
				// '>'.
				if (!name.equals(Client.account.name)) {
					this.centerAction = this.replyButton;
					String title = "Gửi: " + trimAfterAngle(this.selectedMessage.sender);
					byte[] opt = new byte[] { 0 };
					Event2 left = new Event2(4, Event2.STOP.label, this);
					Event2 center = this.centerAction;
					Event2 right = null;
					// A modal popup with STOP (code 4) on the left and Reply in the centre.
					Popup menuBox = new PageBackground(this, -1, title, null, opt, left, center, right);
					menuBox.modal = true;
					menuBox.animated = true;
					menuBox.show(true);
				}
			}
			break;
		// Falls through into case 3, so after closing the popup the input text is sent as a normal
		// chat message.
		case 4:
			Display2.listeners.clear();
			this.centerAction = this.chatButton;
		case 3: // Chat
			if (this.sending) {
				return;
			}

			if (this.input.getText().length() > 0) {
				PacketSender.sendStrings(Client.account.name, this.input.getText());
				this.input.setText("");
				this.sending = true;
				this.sendTime = System.currentTimeMillis();
			}
			break;
		case 2: // Gửi trả lời
			if (this.sending) {
				return;
			}

			String myName = Client.account.name;

			// The reply text comes from the CheckBox carried in the event payload.
			if (this.selectedMessage != null && ev.payload != null) {
				String msg = ((CheckBox) ev.payload).getText();
				if (msg.length() > 0) {
					Display2.listeners.clear();
					String target = trimAfterAngle(this.selectedMessage.sender);
					if (!target.equals(myName)) {
						// A reply is addressed as "sender>target"; a reply to oneself is not sent,
						// but the five-second wait still starts.
						PacketSender.sendStrings(Client.account.name + ">" + target, msg);
					}
					this.sending = true;
					this.sendTime = System.currentTimeMillis();
				}
			}
			this.input.setText("");
			this.centerAction = this.selectButton;
		}
	}

	/**
	 * Keeps the text before the first '>', so "an>binh" gives "an"; with no '>', or one at
	 * position 0, the string is returned whole.
	 */
	private static String trimAfterAngle(String s) {
		int idx = s.indexOf(">");
		if (idx > 0) {
			s = s.substring(0, idx);
		}
		return s;
	}

	/**
	 * Registration here pairs with the unregister done by the close action.
	 */
	public final void onEnter() {
		Display2.listeners.register(this);
		this.input.clear();
		active = true;
	}

	static Image getTile(ChatScreen cs) {
		return cs.tileImage;
	}
}
