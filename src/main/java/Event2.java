/**
 * Encapsulates an event triggered from a keypress.
 */
public final class Event2 {
    /**
     * The event code.
     */
    public int code;

    /**
     * The payload of the event.
     */
    public Object payload;

    /**
     * A short string summary of the event, intended for user display.
     */
    public String label;

    /**
     * The handler to be called when this Event is triggered.
     */
    public MessageHandler handler;

    /**
     * The handler shared by the built-in events.
     */
    private static MessageHandler defaultHandler = new DefaultEventHandler();
    /**
     * Built once in the static block with code -2 and the shared default handler.
     */
    public static final Event2 STOP;

    static {
        new Event2(-1, Strings.get(6), defaultHandler);
        STOP = new Event2(-2, Strings.get(0), defaultHandler);
    };

    /**
     * Constructs an Event to respond to a generic event such as a menu selection.
     * @param label a short string summary of the event, intended for user display
     * @param handler the code to be run when this event is triggered
     */
    public Event2(String label, MessageHandler handler) {
        // Code -1 marks an event not tied to a particular keypress.
        this(-1, label, handler);
    }

    /**
     * Constructs an Event to be run when a keypress event of a particular kind occurs.
     * @param eventCode the code of the keypress event
     * @param label a short string summary of the event, intended for user display
     * @param handler the code to be run when this event is triggered
     */
    public Event2(int eventCode, String label, MessageHandler handler) {
        // Payload is always null here; the placeholder code -1 is overwritten by eventCode on the
        // next line.
        this(-1, label, null, handler);
        this.code = eventCode;
    }

    /**
     * Constructs an Event to respond to a generic event containing a payload, such as a menu selection.
     * @param code the code of the keypress event
     * @param label a short string summary of the event, intended for user display
     * @param payload the payload associated with this event
     * @param handler the code to be run when this event is triggered
     */
    public Event2(int code, String label, Object payload, MessageHandler handler) {
        // Stored as given, with no checks, so label, payload and handler may be null.
        this.payload = payload;
        this.code = code;
        this.label = label;
        this.handler = handler;
    }

    /**
     * Triggers the handler registered for this event, if there is one.
     * @param arg the argument to pass into the handler
     */
    public final void fire(Object arg) {
        // With no handler, dispatching does nothing; arg is passed through unchanged.
        if (handler != null) handler.perform(arg);
    }
}
