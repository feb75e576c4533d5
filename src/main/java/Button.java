import javax.microedition.lcdui.Image;

/**
 * A Button is an input component that triggers a command when pressed.
 */
public class Button extends Component implements MessageHandler {

    public int mode = 0;

    public boolean checked = false;

    /**
     * 0xFFFFFF for both states unless changed.
     */
    public int normalColor = 16777215;

    public int selectedColor = 16777215;

    private int touchX = -1;

    private int touchY = -1;

    /**
     * Set while a toggle or list button attached to a value is active.
     */
    public Object attachment;

    public int activeState;

    public int highlightState;

    /**
     * The checked mark of toggle and list buttons.
     */
    public ImageFont icon;

    /**
     * Creates a new button with no specified label.
     */
    public Button() {
        this(0);
    }

    /**
     * Creates a new button.
     * 
     * @param mode the type of button; 1 toggles, 2 selects within a list.
     */
    public Button(int mode) {
        // Delegates to the label constructor so the button is focusable.
        this("");
        this.mode = mode;
        // Toggle and list buttons get their own Event2 with this button as handler.
        if (mode == 1 || mode == 2) {
            centerAction = new Event2(0, Strings.get(7), this);
        }
    }

    /**
     * Creates a new button with an image label.
     * 
     * @param image the image for the button label.
     */
    public Button(Image image) {
        this(0);
        setImage(image);
    }

    /**
     * Creates a new button.
     * 
     * @param label string for the button label.
     * @param font  font for the label.
     */
    public Button(String label, Font font) {
        super(label, font);
        focusable = true;
    }

    /**
     * Creates a new button with a text label.
     * 
     * @param label string for the button label.
     */
    public Button(String label) {
        super(label);
        focusable = true;
    }

    /**
     * Creates a new button.
     * 
     * @param command the button action.
     * @param font    font for the button label.
     */
    private Button(Event2 command, Font font) {
        this(command == null ? "" : command.label, font);
        this.centerAction = command;
    }

    /**
     * Creates a new button with the default button font.
     * 
     * @param command the button action.
     */
    public Button(Event2 command) {
        this(command, Fonts.buttonFont);
    }

    /**
     * Hands the button to the painter.
     */
    public void paintBackground() {
        UiPainter.drawButton(this);
    }

    /**
     * Shows the component and hands the button to the painter.
     */
    public void paintContent() {
        super.paintContent();
        UiPainter.drawIcon(this);
    }

    /**
     * Hands the button to the painter.
     */
    protected void paintBorder() {
        UiPainter.drawFocusBorder(this);
    }

    /**
     * Selects the button if this is possible.
     */
    public void activate() {
        super.activate();
        // States change only for toggle or list buttons with an attachment.
        if ((mode == 1 || mode == 2) && attachment != null) {
            activeState = 1;
            highlightState = 1;
        }
    }

    /**
     * Deselects the button.
     */
    public final void deactivate() {
        super.deactivate();
        if ((mode == 1 || mode == 2) && attachment != null) {
            activeState = 0;
            highlightState = 0;
        }
    }

    /**
     * Default action triggered by the button.
     *
     * @param sender object that created the action.
     */
    public final void perform(Object sender) {
        if (mode == 1) {
            checked = !checked;
        }
        // A list button that is already checked does nothing. The parent must be a SelectionList
        // or the cast throws.
        if (mode == 2 && !checked) {
            ((SelectionList) parent).setSelected(this);
        }
    }
}
