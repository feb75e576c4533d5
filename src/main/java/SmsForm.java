import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Simple form for SMS messages.
 */
public final class SmsForm extends Form implements CommandListener {
    /**
     * Fields for inputting data.
     */
    private TextField recipientField, messageField;

    /**
     * The command to instrument a click on the "send" button.
     */
    private Command sendCommand;

    /**
     * The command to leave this form.
     */
    private Command backCommand;

    /**
     * Reference to the Display which is controlling this screen.
     */
    private Display display;

    /**
     * Handles option selection.
     */
    private MessageHandler listener;

    /**
     * Constructs a form with the title and message, where the menu selection is handled by listener and display
     * controls what is currently visible.
     * @param title the title of the form
     * @param message the initial value for the message text field
     * @param listener the menu item selection listener
     * @param display the display controlling this form
     */
    public SmsForm(String title, String message, MessageHandler listener, Display display) {
        super(title);
        // Recipient is capped at 15 characters and restricted to phone-number input.
        recipientField = new TextField(Strings.get(14) + ":", "", 15, TextField.PHONENUMBER);
        // Message holds up to 600 characters; TextField rejects an initial message longer than
        // that with an IllegalArgumentException.
        messageField = new TextField(Strings.get(10) + ":", message, 600, TextField.ANY);
        // Priority 0 ranks send ahead of back, which has priority 1.
        sendCommand = new Command(Strings.get(9), Command.OK, 0);
        backCommand = new Command(Strings.get(8), Command.EXIT, 1);
        this.listener = listener;
        append(recipientField);
        append(messageField);
        addCommand(sendCommand);
        addCommand(backCommand);
        this.display = display;
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        //Respond to the user pressing the "back" button
        if (command == backCommand) {
            // The listener gets a fresh code -1 event with an empty label plus this form, so it
            // can tell where the request came from.
            listener.perform(new Object[]{new Event2(-1, "", listener), this});
        }
        //Respond to the user pressing the "send" button
        else if (command == sendCommand) {
            MessageConnection messageConnection = null;
            String recipientNumber = recipientField.getString();
            String smsMessage = messageField.getString();
            //Give a warning if the user is trying to send to an empty recipient
            if (recipientNumber.equals("")) {
                Alert sendNull = new Alert(Strings.get(12));
                sendNull.setString(Strings.get(15));
                // The alert closes itself after 2000 ms, and no connection is opened.
                sendNull.setTimeout(2000);
                display.setCurrent(sendNull);
                return;
            }
            //Try to open a connection to the recipient
            try {
                // Any failure, including a bad address or a non-message connection, shows an alert
                // and stops before sending.
                messageConnection = (MessageConnection) Connector.open("sms://" + recipientNumber);
            } catch (Exception ex) {
                Alert InvalidN = new Alert("Alert");
                InvalidN.setString(Strings.get(11));
                InvalidN.setTimeout(2000);
                display.setCurrent(InvalidN);
                return;
            }
            //Attempt to send the message
            try {
                TextMessage textMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
                textMessage.setAddress("sms://" + recipientNumber);
                textMessage.setPayloadText(smsMessage);
                messageConnection.send(textMessage);
            }
            //Give a warning if there was a failure while sending the message
            catch (Exception e) {
                // Unlike the other alerts, this one stays until the user dismisses it.
                Alert alert = new Alert(Strings.get(12), "", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                alert.setString(Strings.get(13));
                display.setCurrent(alert);
            }
            //Close the connection whether or not the message went out
            finally {
                try {
                    messageConnection.close();
                } catch (Exception e) {
                }
            }

        }
    }
}
