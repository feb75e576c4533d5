/*
 * Opens a Connection to a host and port from its run method, resetting the connection first. The
 * listener, if set, gets onConnected on success, or a further reset and then onError on an
 * IOException.
 */
import java.io.IOException;

final class NetworkTask implements Runnable {

    private final String host;

    private final int port;

    private final Connection connection;

    NetworkTask(Connection connection, String host, int port) {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        connection.reset();
        try {
            Connection.open(connection, host, port);
            if (connection.listener != null)
                connection.listener.onConnected();
        }
        catch (IOException e) {
            if (connection.listener != null) {
                connection.reset();
                connection.listener.onError();
            }
        }
    }
}
