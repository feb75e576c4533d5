/**
 * Callback for actions; the implementers shown read data as an Object[] with the Event2 first.
 */
public interface MessageHandler {
	public abstract void perform(Object arg);
}
