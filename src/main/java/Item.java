import javax.microedition.lcdui.Image;

/**
 * What a list row shows: an icon, the text and a description under it.
 */
public interface Item {
    Image getIcon();

    String getText();

    String getDescription();
}
