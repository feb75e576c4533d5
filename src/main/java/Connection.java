import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the game server. send writes a frame (2-byte length, then the buffer's bytes); a
 * reader thread turns each frame read into a SerialBuffer for GameFlow.
 */
public final class Connection implements Runnable {
    public GameFlow listener;
    private StreamConnection socket;
    private DataInputStream in;
    private DataOutputStream out;

    /**
     * Opens the socket and starts reading.
     */
    public static void open(Connection connection, String host, int port) throws IOException {
        connection.socket = (StreamConnection) Connector.open("socket://" + host + ":" + port);
        connection.out = connection.socket.openDataOutputStream();
        connection.in = connection.socket.openDataInputStream();
        new Thread(connection).start();
    }

    /**
     * Closes the socket; the reader thread ends with it.
     */
    public synchronized void reset() {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        in = null;
        out = null;
    }

    public synchronized void send(SerialBuffer buffer) {
        if (out == null) {
            return;
        }
        byte[] bytes = buffer.toBytes();
        try {
            out.writeShort(bytes.length);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            reset();
        }
    }

    public void run() {
        DataInputStream input = in;
        try {
            while (input != null) {
                byte[] frame = new byte[input.readUnsignedShort()];
                input.readFully(frame);
                if (listener != null) {
                    listener.receive(new SerialBuffer(frame));
                }
            }
        } catch (IOException e) {
            if (in == input && listener != null) {
                reset();
                listener.onError();
            }
        }
    }
}
