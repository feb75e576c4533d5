/*
 * Paints one list row: an optional icon with an arrow image picked by the entry's arrow value, the
 * main text in the focused or plain font, any extra item lines, and a label near the bottom, then
 * the base painting. The three arrow images are loaded once for all rows. Clip rectangles are
 * saved and restored around each clipped draw so later rows are not cut.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatBubble extends ListItem {
	/**
	 * Slots 0 to 2 serve arrow values 1 to 3.
	 */
	private static final Image[] arrowIcons = new Image[3];

	static {
		arrowIcons[0] = ImageLoader.getImage(11);
		arrowIcons[1] = ImageLoader.getImage(12);
		arrowIcons[2] = ImageLoader.getImage(13);
	}

	/**
	 * index and parentIndex are not used; the base row is placed at origin 0,0.
	 */
	public ChatBubble(Item item, int index, int parentIndex, int width, int height) {
		super(item, 0, 0, width, height);
	}

	public final void paintContent() {
		ListEntry src = (ListEntry) source;
		Image icon = src.getImage();
		int posY = top;
		if (icon != null) {
			// Arrows are drawn only when an icon is present; values outside 1 to 3 draw no arrow.
			// TOP|RIGHT anchors them to the right edge of the image column.
			switch (src.arrow) {
			case 1:
				Display2.graphics.drawImage(arrowIcons[0], UiPainter.padding + imageOffset, 0, Graphics.TOP | Graphics.RIGHT);
				break;
			case 2:
				Display2.graphics.drawImage(arrowIcons[1], UiPainter.padding + imageOffset, 0, Graphics.TOP | Graphics.RIGHT);
				break;
			case 3:
				Display2.graphics.drawImage(arrowIcons[2], UiPainter.padding + imageOffset, 0, Graphics.TOP | Graphics.RIGHT);
				break;
			}
			// The icon is centred in the image column and in the row height.
			Display2.graphics.drawImage(icon, UiPainter.padding + (imageOffset >> 1), height >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}

		// Vẽ text chính
		if (focused) {
			// The clip is saved and restored so the focused text is cut to the text area only for
			// this draw.
			int cx = Display2.graphics.getClipX();
			int cy = Display2.graphics.getClipY();
			int cw = Display2.graphics.getClipWidth();
			int ch = Display2.graphics.getClipHeight();
			// clipRect intersects with the current clip, so the text can only be narrowed, never
			// widened.
			Display2.graphics.clipRect(UiPainter.padding + (icon != null ? imageOffset : 0), 0, width - imageOffset,
					height);
			selectedFont.drawString(Display2.graphics, src.text, UiPainter.padding + (icon != null ? imageOffset : 0),
					posY, Graphics.TOP | Graphics.LEFT);
			Display2.graphics.setClip(cx, cy, cw, ch);
			posY += selectedFont.getHeight();
		} else {
			plainFont.drawString(Display2.graphics, src.text, UiPainter.padding + (icon != null ? imageOffset : 0), posY,
					Graphics.TOP | Graphics.LEFT);
			posY += plainFont.getHeight();
		}
		// Each extra line advances posY by the font height plus 2 px.
		if (items != null) {
			if (focused) {
				for (int i = 0; i < items.length; i++) {
					selectedItemFont.drawString(Display2.graphics, items[i],
							UiPainter.padding + (icon != null ? imageOffset : 0), posY, Graphics.TOP | Graphics.LEFT);
					posY += selectedItemFont.getHeight() + 2;
				}
			} else {
				for (int i = 0; i < items.length; i++) {
					plainItemFont.drawString(Display2.graphics, items[i],
							UiPainter.padding + (icon != null ? imageOffset : 0), posY, Graphics.TOP | Graphics.LEFT);
					posY += plainItemFont.getHeight() + 2;
				}
			}
		}
		String tag = src.getLabel();
		if (tag != null) {
			int cx = Display2.graphics.getClipX();
			int cy = Display2.graphics.getClipY();
			int cw = Display2.graphics.getClipWidth();
			int ch = Display2.graphics.getClipHeight();

			// The label band starts 10 px above one item-font height from the bottom, less top;
			// its width stops 20 px short of the right side.
			Display2.graphics.clipRect(UiPainter.padding + (icon != null ? imageOffset : 0),
					height - selectedItemFont.getHeight() - top - 10, width - 20 - UiPainter.padding - imageOffset,
					height);
			// A focused row shows no label, though the clip is still saved and restored.
			if (!focused) {
				plainItemFont.drawString(Display2.graphics, tag, UiPainter.padding + (icon != null ? imageOffset : 0),
						height - selectedItemFont.getHeight() - top - 10, Graphics.TOP | Graphics.LEFT);
			}
			Display2.graphics.setClip(cx, cy, cw, ch);
		}

		// Base painting runs only when focused or dirty.
		if (focused || showChildren) {
			super.paintContent();
		}
	}
}
