/*
 * Handles commands from a TextBox opened for a CheckBox: the command labelled Strings.get(6)
 * copies the typed text into the CheckBox, and any command then hides Display2.screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxCommandListener implements CommandListener {

    private final TextBox textBox;
    private final CheckBox owner;

    TextBoxCommandListener(CheckBox owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are told apart by label text, not by Command identity.
        if (command.getLabel().equals(Strings.get(6))) {
            owner.setText(textBox.getString());
        }
        Display2.screen.hide();
    }
}
