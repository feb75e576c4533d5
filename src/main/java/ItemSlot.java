/*
 * A 30-by-30 slot component holding an item's stats, icon path and stack count. It paints a black
 * inset square, the cached icon centred on it, the count as text at the top left when nonzero, and
 * a two-pixel border while focused. copyFrom takes every field from another slot, and reset
 * returns the slot to empty with ids of -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSlot extends Component {

    public int itemId;

    public int itemType;

    public String name;

    public String iconPath;

    public String description;

    public int price;

    public int health;

    public int maxHealth;

    public int mana;

    public int maxMana;

    public int attack;

    public int defense;

    public int magic;

    public int agility;

    public int luck;

    public int weight;

    public int value;

    public byte rarity;

    public byte quantity;

    /**
     * Text form of quantity, rebuilt only by setQuantity; assigning quantity directly leaves this
     * text stale.
     */
    private String quantityText;

    public ItemSlot() {
        width = 30;
        height = 30;
    }

    /**
     * Keeps quantity and its text in step; copyFrom goes through here so the copied count is
     * drawn.
     */
    public final void setQuantity(byte qty) {
        quantity = qty;
        quantityText = String.valueOf(qty);
    }

    public final void paintBackground() {
        // Leaves a 2-pixel margin on each side, the space paintBorder draws the focus border in.
        Display2.graphics.setColor(0x0);
        Display2.graphics.fillRect(2, 2, width - 4, height - 4);
    }

    protected final void paintBorder() {
        if (!focused) {
            return;
        }
        Display2.graphics.setColor(UiPainter.borderColor);
        Display2.graphics.drawRect(0, 0, width - 1, height - 1);
        Display2.graphics.drawRect(1, 1, width - 3, height - 3);
    }

    public final void paintContent() {
        Image icon;
        // The icon is centred. Nothing is drawn when the path is null or the image is not
        // cached.
        if (iconPath != null && (icon = ImageCache.cache.load(iconPath)) != null) {
            Display2.graphics.drawImage(icon, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }

        // A zero count draws no text even when quantityText is still set.
        if (quantity != 0 && quantityText != null) {
            Assets.getDefaultFont().drawString(Display2.graphics, quantityText, 0, 0, 0);
        }
    }

    public final void copyFrom(ItemSlot other) {
        itemId = other.itemId;
        itemType = other.itemType;
        name = other.name;
        iconPath = other.iconPath;
        description = other.description;
        price = other.price;
        health = other.health;
        maxHealth = other.maxHealth;
        mana = other.mana;
        maxMana = other.maxMana;
        attack = other.attack;
        defense = other.defense;
        magic = other.magic;
        agility = other.agility;
        luck = other.luck;
        weight = other.weight;
        value = other.value;
        rarity = other.rarity;
        setQuantity(other.quantity);
    }

    /**
     * After this, paintContent draws neither icon nor count, since the icon path and the count
     * text are both null.
     */
    public final void reset() {
        itemId = -1;
        itemType = -1;
        name = null;
        iconPath = null;
        description = null;
        price = 0;
        health = 0;
        maxHealth = 0;
        mana = 0;
        maxMana = 0;
        attack = 0;
        defense = 0;
        magic = 0;
        agility = 0;
        luck = 0;
        weight = 0;
        value = 0;
        rarity = 0;
        quantity = 0;
        quantityText = null;
    }
}
