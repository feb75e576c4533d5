/**
 * One step queued by WalkingActor: type 1 moves to x, y; type 0 waits time milliseconds.
 */
public final class QueuedEvent {

    public byte type;

    public int x;

    public int y;

    public long time;

    public QueuedEvent(byte type) {
        this.type = type;
    }
}
