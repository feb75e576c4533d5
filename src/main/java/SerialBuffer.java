/*
 * Holds a message as a type byte followed by a payload. One constructor splits received bytes into
 * type and a readable stream, while the write methods fill a lazily created buffer that toBytes
 * prefixes with the type.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SerialBuffer {

    /**
     * Stored as an int but sent as one byte, so values outside -128 to 127 wrap, e.g. 200 comes
     * back as -56.
     */
    public int type;

    private DataInputStream dataIn;

    private ByteArrayOutputStream byteOut;

    private DataOutputStream dataOut;

    public boolean enabled = true;

    public static boolean verbose = false;

    public SerialBuffer(int i) {
        this(i, true);
    }

    public SerialBuffer(int i, boolean flag) {
        type = i;
        enabled = true;
    }

    /**
     * The first byte becomes the type and the rest the payload; buf must hold at least one byte.
     */
    public SerialBuffer(byte[] buf) {
        byte[] payload = new byte[buf.length - 1];
        System.arraycopy(buf, 1, payload, 0, payload.length);
        type = buf[0];
        dataIn = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public final byte[] toBytes() {
        // With nothing written the message is just the type byte.
        if (byteOut == null)
            return new byte[] {
                (byte) type
            };
        byte[] buf = byteOut.toByteArray();
        byte[] result = new byte[buf.length + 1];
        result[0] = (byte) type;
        System.arraycopy(buf, 0, result, 1, buf.length);
        return result;
    }

    public final DataInputStream getDataInput() {
        return dataIn;
    }

    /**
     * Creating the streams on first write lets toBytes tell an empty message from one with
     * content.
     */
    private DataOutputStream getDataOutput() {
        if (byteOut == null) {
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);
        }
        return dataOut;
    }

    /**
     * Write errors are swallowed, so a failed write leaves no trace in the result.
     */
    public final void writeByte(int b) {
        try {
            getDataOutput().writeByte(b);
        }
        catch (IOException _ex) {
        }
    }

    public final void writeString(String s) {
        try {
            getDataOutput().writeUTF(s);
        }
        catch (IOException _ex) {
        }
    }

    public final void writeInt(int i) {
        try {
            getDataOutput().writeInt(i);
        }
        catch (IOException _ex) {
        }
    }

    public final void writeBoolean(boolean flag) {
        try {
            getDataOutput().writeBoolean(flag);
        }
        catch (IOException _ex) {
        }
    }

    public final void close() {
        try {
            if (dataIn != null)
                dataIn.close();
            if (dataOut != null)
                dataOut.close();
        }
        catch (IOException _ex) {
        }
    }
}
