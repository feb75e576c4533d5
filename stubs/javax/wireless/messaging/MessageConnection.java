/*
 * Stand-in for JSR 120 (Wireless Messaging API) javax.wireless.messaging.MessageConnection,
 * which no registry here serves; it holds only the members this program uses.
 * Connector.open("sms://number") returns one (see org.microemu.cldc.sms.Connection).
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/**
 * A connection that sends messages.
 */
public interface MessageConnection extends Connection {
    /**
     * The message type of a TextMessage.
     */
    String TEXT_MESSAGE = "text";

    /**
     * Makes a new message of the given type, addressed to this connection's address.
     * @param type the message type, TEXT_MESSAGE
     * @return the new message
     */
    Message newMessage(String type);

    /**
     * Sends a message.
     * @param message the message
     * @throws IOException if the message cannot be sent
     */
    void send(Message message) throws IOException;
}
