import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The phone's own text box for a CheckBox: OK copies the text back, either command returns to
 * the canvas.
 */
public final class TextInputForm {
    private final CheckBox owner;

    public TextInputForm(CheckBox owner) {
        this.owner = owner;
    }

    /**
     * Opens the text box, empty or with the field's text; numeric fields take digits only.
     */
    public void open(boolean keepText) {
        TextBox box = new TextBox(Strings.get(17), keepText ? owner.getText() : "", 200,
                owner.constraint == 1 ? TextField.NUMERIC : TextField.ANY);
        box.addCommand(new Command(Strings.get(6), Command.OK, 0));
        box.addCommand(new Command(Strings.get(0), Command.BACK, 1));
        box.setCommandListener(new TextBoxCommandListener(owner, box));
        Display.getDisplay(Client.midlet).setCurrent(box);
    }
}
