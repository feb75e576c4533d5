/**
 * Static methods that each send one message on GameFlow.connection. Each method creates a
 * SerialBuffer(81), writes a one-byte message code, and then writes its fields in a fixed order.
 * Methods whose parameter is named value write it as a single byte in sendAck, sendNamedInt,
 * sendSelect and sendValue, and as a full int in sendCancel and sendConfirm. sendToggle encodes
 * its flag as byte 1 or 0. sendSwappedPair writes second as a byte before first as an int. After
 * sending, each method closes its buffer. Instances only keep the items array given to the
 * two-argument constructor; the creature argument is not stored.
 */
public class PacketSender {
    public Item2[] items;

    public PacketSender() {
    }

    public static void sendAck(int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(17);
        buffer.writeByte(value);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendNamedInt(String name, int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(9);
        buffer.writeByte(value);
        buffer.writeString(name);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendCancel(int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(11);
        buffer.writeInt(value);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendConfirm(int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(31);
        buffer.writeInt(value);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendSelect(int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(2);
        buffer.writeByte(value);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendToggle(boolean enabled) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(45);
        if (enabled) {
            buffer.writeByte(1);
        } else {
            buffer.writeByte(0);
        }

        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendPair(int first, int second) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(46);
        buffer.writeInt(first);
        buffer.writeInt(second);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    static void sendSwappedPair(int first, int second) {
        SerialBuffer buffer = new SerialBuffer(81);
        buffer.writeByte(55);
        buffer.writeByte(second);
        buffer.writeInt(first);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendStrings(String first, String second) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(66);
        buffer.writeString(first);
        buffer.writeString(second);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public static void sendValue(int value) {
        SerialBuffer buffer;
        (buffer = new SerialBuffer(81)).writeByte(68);
        buffer.writeByte(value);
        GameFlow.connection.send(buffer);
        buffer.close();
    }

    public PacketSender(Creature creature, Item2[] items) {
        this.items = items;
    }
}
