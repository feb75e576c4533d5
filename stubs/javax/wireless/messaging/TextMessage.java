/*
 * Stand-in for JSR 120 (Wireless Messaging API) javax.wireless.messaging.TextMessage,
 * which no registry here serves; it holds only the members this program uses.
 */
package javax.wireless.messaging;

/**
 * A message whose payload is text.
 */
public interface TextMessage extends Message {
    /**
     * Returns the text of this message.
     * @return the text, or null if none is set
     */
    String getPayloadText();

    /**
     * Sets the text of this message.
     * @param text the text
     */
    void setPayloadText(String text);
}
