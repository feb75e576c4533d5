/*
 * These tests start a local `GameServer` and point the client at it through the "mgo.server"
 * system property. They then check each frame the server logs, in the order it was sent. The
 * connection is shared static state in `GameFlow` and `Client`, so each test calls
 * `Client.reset()` at the end to leave the next test disconnected. A last test encodes and decodes
 * a `SerialBuffer` with no network at all.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The connection to the server (Connection, NetworkTask, GameFlow) and the frames the senders write. */
class NetworkTest {
    @Test
    void sendersReachTheServerFieldsInOrder() throws Exception {
        // Port 0 lets the system pick a free port, and `getPort` then reports the one chosen.
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("mgo.server", "localhost:" + server.getPort());
        try {
            sendAll(server);
        } finally {
            Client.reset();
            server.close();
        }
    }

    private static void sendAll(GameServer server) throws Exception {
        Program.start();
        GameFlow.connect();
        assertNotNull(GameFlow.connection);
        // The main menu dialog appears only once the connection is up, so the sends below go out
        // over a live socket.
        assertTrue(Program.until(() -> GameScreen.currentDialog instanceof MainMenuScreen));
        // No frames run from here on, so the server's answers are not acted on.
        PacketSender.sendAck(5);
        PacketSender.sendNamedInt("Name", 1);
        PacketSender.sendCancel(70000);
        PacketSender.sendConfirm(-8);
        PacketSender.sendSelect(3);
        PacketSender.sendToggle(true);
        PacketSender.sendToggle(false);
        PacketSender.sendPair(10, 20);
        PacketSender.sendSwappedPair(9, 2);
        PacketSender.sendStrings("Ti", "chào");
        PacketSender.sendValue(1);
        GameFlow.request(24, new int[]{1, 3, 100, 0});
        MessageDialog dialog = new MessageDialog(42, "/board.png", 40, 40, 4, 200);
        dialog.perform(new Object[]{dialog.getLeftAction(), dialog});
        // There are 13 sends above: eleven `PacketSender` calls, the request and the dialog
        // action. The loop polls every 20 ms for up to 5 seconds until all of them are logged.
        long end = System.currentTimeMillis() + 5000;
        while (server.received.size() < 13 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Each entry is "type/op fields". Booleans arrive as 1 and 0, and `sendSwappedPair(9, 2)`
        // arrives as "2,9".
        assertEquals(Arrays.asList("81/17 5", "81/9 1,Name", "81/11 70000", "81/31 -8", "81/2 3", "81/45 1",
                "81/45 0", "81/46 10,20", "81/55 2,9", "81/66 Ti,chào", "81/68 1", "24 1,3,100,0", "122/11 42"),
                server.received);
    }

    @Test
    void connectErrorShowsMessageAndKeepsMainScreen() throws Exception {
        // The server takes a free port and is closed before any connect, so connecting to it
        // fails.
        GameServer closed = new GameServer(0);
        System.setProperty("mgo.server", "localhost:" + closed.getPort());
        closed.close();
        Program.start();
        Program.key(-6);
        Program.key(-5);
        // `OptionsDialog` mode 0 is the message shown for the failed connect, while the main
        // screen stays underneath.
        assertTrue(Program.until(() -> GameScreen.currentDialog instanceof OptionsDialog
                && ((OptionsDialog) GameScreen.currentDialog).mode == 0));
        assertNull(GameFlow.connection);
        assertTrue(Program.screen() instanceof Form2);
        Program.key(-7);
        assertTrue(Program.until(() -> GameScreen.currentDialog == null));
        Program.key(-6);
        assertNotNull(Program.screen().menu);
        Program.key(-7);
        Client.reset();
    }

    @Test
    void serialBufferReadsBackInOrderWithSignedType() throws Exception {
        SerialBuffer out = new SerialBuffer(200);
        // A buffer with no fields still serializes its type byte.
        assertEquals(1, out.toBytes().length);
        out.writeByte(-3);
        out.writeInt(70000);
        out.writeString("Tên");
        out.writeBoolean(true);
        SerialBuffer back = new SerialBuffer(out.toBytes());
        // Type 200 does not fit a signed byte and reads back as 200 - 256 = -56.
        assertEquals(-56, back.type);
        DataInputStream in = back.getDataInput();
        assertEquals(-3, in.readByte());
        assertEquals(70000, in.readInt());
        assertEquals("Tên", in.readUTF());
        assertTrue(in.readBoolean());
        // read() returning -1 proves no bytes follow the four fields.
        assertEquals(-1, in.read());
    }
}
