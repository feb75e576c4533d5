import javax.microedition.lcdui.Image;

/**
 * A list row's data: text, image, an optional label under the text and an arrow (1 to 3).
 */
public final class ListEntry implements Item {
    public String text;
    public Image image;
    public String label;
    public int arrow;

    public ListEntry(String text, Image image) {
        this.text = text;
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public Image getIcon() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return label;
    }
}
