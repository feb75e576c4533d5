import javax.microedition.lcdui.Image;

/**
 * An item in a menu.  Defaults to having a normal status; status 5 shows a fixed system label.
 */
public final class MenuItem implements Item {
    /**
     * The label of the menu item.
     */
    public String label;

    /**
     * The subtitle of the menu item.
     */
    public String subtitle;

    /**
     * The status of the menu item.
     */
    public byte status;

    /**
     * The id of the menu item.
     */
    public int id;

    /**
     * Whether this menu item is checked.
     */
    public boolean checked;

    public MenuItem() {
        // Status 0 is the normal status; only status 5 changes the label.
        status = 0;
    }

    public final Image getIcon() {
        // Index 1 is used when checked and 0 otherwise, so Assets.icons needs at least two
        // entries.
        return Assets.icons[checked ? 1 : 0];
    }

    public final String getText() {
        // Status 5 replaces the label field with fixed system text.
        if (status == 5) {
            return "Hệ thống";
        } else {
            return label;
        }
    }

    public final String getDescription() {
        return subtitle;
    }

}
