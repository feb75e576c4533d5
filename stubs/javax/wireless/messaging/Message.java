/*
 * Stand-in for JSR 120 (Wireless Messaging API) javax.wireless.messaging.Message,
 * which no registry here serves; it holds only the members this program uses.
 */
package javax.wireless.messaging;

/**
 * A message sent through a MessageConnection.
 */
public interface Message {
    /**
     * Returns the address of this message, as "sms://number", or null if none is set.
     * @return the address
     */
    String getAddress();

    /**
     * Sets the address of this message.
     * @param address the address, as "sms://number"
     */
    void setAddress(String address);
}
