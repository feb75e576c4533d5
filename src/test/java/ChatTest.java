/*
 * Logs in against a local GameServer before each test and clears the chat's static state before
 * and after it, so each test starts with an empty list. One test connects a second raw socket as
 * another player, sends a line and checks that both the server and that peer get it and that
 * closing empties the list. The other fills the list past its cap and walks the private-reply,
 * public and own-line paths. Helpers wait on the server's log of received frames and read
 * ChatScreen's private static messages by reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The world's chat: lines go through the server to every client; the list's cap and the reply paths. */
class ChatTest {
    private GameServer server;

    @BeforeEach
    void login() throws Exception {
        server = new GameServer(0);
        server.start();
        Program.login(server);
        // messages is static, so lines left by an earlier test are cleared here.
        close();
    }

    @AfterEach
    void leave() {
        close();
        server.close();
        Client.reset();
    }

    @Test
    void lineReachesEveryone() throws Exception {
        try (Socket peer = new Socket("localhost", server.getPort())) {
            peer.setSoTimeout(5000);
            // Each frame goes out as a two-byte length followed by the bytes from
            // GameServer.frame.
            byte[] hello = GameServer.frame(81, (byte) 9, (byte) 0, "Bob");
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            out.writeShort(hello.length);
            out.write(hello);
            // The server must have logged the peer's hello before the client opens the chat.
            assertTrue(Program.until(() -> server.received.contains("81/9 0,Bob")));
            Program.key(-6);
            Program.key(-2);
            Program.key(-5);
            assertTrue(ChatScreen.active);
            Program.key(-5);
            Program.type("hello");
            Program.key(-5);
            relayed("Ti,hello");
            // Exactly one chat frame reached the server.
            assertEquals(1, chatFrames());
            // The peer gets the relayed line too, read back as sender and text.
            assertEquals("Ti,hello", readChat(new DataInputStream(peer.getInputStream())));
            Program.type("again");
            // Text typed after the line was sent leaves the field empty, and the -5 that follows
            // sends no second frame.
            assertEquals("", ((CheckBox) Program.screen().getRootFocused(true)).getText());
            Program.key(-5);
            // sync makes sure any frame from that -5 would already be logged, so the count of 1 is
            // final.
            sync();
            assertEquals(1, chatFrames());
            Program.key(-7);
            assertFalse(ChatScreen.active);
            assertTrue(messages().isEmpty());
        }
    }

    @Test
    void fiftyLinesAndReplies() throws Exception {
        for (int i = 0; i < 53; i++) {
            ChatScreen.addMessage("p" + i, "t");
        }
        // Of 53 lines only 50 are kept: the three oldest are dropped and the rest are renumbered
        // from 0, so index i holds sender p(i + 3).
        assertEquals(50, messages().size());
        for (int i = 0; i < 50; i++) {
            assertEquals(i, ((StringTable) messages().elementAt(i)).index);
            assertEquals("p" + (i + 3), ((StringTable) messages().elementAt(i)).sender);
        }
        close();
        ChatScreen chat = open();
        selectLine("Bob");
        // Choosing another player's line opens a PageBackground dialog for a reply to that sender.
        assertTrue(GameScreen.currentDialog instanceof PageBackground);
        Program.type("yo");
        Program.key(-5);
        // The reply is logged as Ti>Bob,yo: the sender, then '>' and the addressee.
        relayed("Ti>Bob,yo");
        Program.key(-7);
        open();
        Program.type("all");
        selectLine("Bob");
        // With text typed before a line was chosen, -6 leaves no dialog and the text goes out to
        // everyone as Ti,all.
        Program.key(-6);
        assertNull(GameScreen.currentDialog);
        relayed("Ti,all");
        Program.key(-7);
        chat = open();
        selectLine("Ti");
        // Choosing one's own line opens no reply dialog.
        assertNull(GameScreen.currentDialog);
        CheckBox box = new CheckBox();
        box.setText("me");
        chat.perform(new Object[]{new Event2(2, "", box, chat)});
        // Nothing is sent, yet the wait starts: typed text is discarded.
        Program.type("z");
        assertEquals("", ((CheckBox) Program.screen().getRootFocused(true)).getText());
        sync();
        // Only the private reply and the public line count; event 2 added no frame.
        assertEquals(2, chatFrames());
    }

    /** Opens the world's chat, as its menu item does; returns it. */
    private static ChatScreen open() {
        Event world = MenuListener.gameCanvas;
        world.perform(new Object[]{new Event2(12, "Chat", world)});
        Program.frames(1);
        // The root-focused panel is the chat's input, so its parent is the ChatScreen.
        return (ChatScreen) Program.screen().getRootFocused(true).parent;
    }

    /** A line from the sender arrives and is chosen with fire. */
    private static void selectLine(String sender) {
        ChatScreen.addMessage(sender, "hi");
        Program.frames(1);
        Program.key(-5);
    }

    /** Clears the chat's shared state as closing does. */
    private static void close() {
        new ChatScreen().perform(new Object[]{new Event2(0, "", null)});
    }

    /** Waits until the server got the line and the chat shows it relayed back. */
    private void relayed(String line) throws InterruptedException {
        // Both must hold: the server logged the line, and the chat list has an entry whose sender
        // and text, joined by a comma, equal it.
        assertTrue(Program.until(() -> server.received.contains("81/66 " + line) && messages().stream()
                .anyMatch(m -> line.equals(((StringTable) m).sender + "," + ((StringTable) m).text))));
    }

    /** Waits until a frame sent now reaches the server, so that all sent before it have too. */
    private void sync() throws InterruptedException {
        PacketSender.sendValue(0);
        assertTrue(Program.until(() -> server.received.contains("81/68 0")));
    }

    private long chatFrames() {
        return server.received.stream().filter(s -> s.startsWith("81/66")).count();
    }

    private static String readChat(DataInputStream in) throws Exception {
        while (true) {
            byte[] f = new byte[in.readUnsignedShort()];
            in.readFully(f);
            // Skips frames until one whose first byte is 6, then reads the two UTF strings after
            // that byte.
            if (f[0] == 6) {
                DataInputStream d = new DataInputStream(new ByteArrayInputStream(f, 1, f.length - 1));
                return d.readUTF() + "," + d.readUTF();
            }
        }
    }

    private static Vector messages() {
        try {
            java.lang.reflect.Field f = ChatScreen.class.getDeclaredField("messages");
            f.setAccessible(true);
            // The argument is null because messages is a static field.
            return (Vector) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
