/*
 * Stand-in for a device's SMS service (JSR 120 "sms" protocol), which MicroEmulator 2.0.4 lacks.
 * MicroEmulator's ConnectorImpl opens "scheme://..." by instantiating org.microemu.cldc.<scheme>.Connection
 * and calling ConnectionImplementation.openConnection on it; this class is that for "sms".
 * It delivers what it can here: send() prints the recipient and text to System.out.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

/**
 * A client SMS connection to one phone number.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
    /**
     * The URL prefix of this protocol.
     */
    private static final String PREFIX = "sms://";

    /**
     * The address this connection was opened with, as "sms://number".
     */
    private String address;

    /**
     * Opens a connection to "sms://number", where number is an optional '+' and 1 to 15 digits.
     * @param name the URL
     * @param mode the access mode (unused)
     * @param timeouts whether timeouts are wanted (unused)
     * @return the connection
     * @throws IllegalArgumentException if the address is malformed
     */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        if (!name.startsWith(PREFIX) || !name.substring(PREFIX.length()).matches("\\+?[0-9]{1,15}")) {
            throw new IllegalArgumentException("Invalid SMS address: " + name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type);
        }
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    /**
     * Prints "SMS to number: text" to System.out.
     * @param message the TextMessage to send
     * @throws IOException if the message is not a TextMessage, has no text or no valid address
     */
    public void send(Message message) throws IOException {
        if (!(message instanceof TextMessage) || ((TextMessage) message).getPayloadText() == null) {
            throw new IOException("No text to send");
        }
        String to = message.getAddress();
        if (to == null || !to.startsWith(PREFIX)) {
            throw new IOException("Invalid SMS address: " + to);
        }
        System.out.println("SMS to " + to.substring(PREFIX.length()) + ": "
                + ((TextMessage) message).getPayloadText());
    }

    public void close() {
    }

    /**
     * A text message: an address and a text.
     */
    private static class Text implements TextMessage {
        /**
         * The address, as "sms://number".
         */
        private String address;

        /**
         * The text.
         */
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
