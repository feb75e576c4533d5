/*
 * These tests play from `Form2` into the world against a local `GameServer`: they choose a mode,
 * enter a name, walk and check the frames the server logs. Then a second raw socket logs in as
 * another player, so its moves and chat can be seen to reach that player's actor in the world. The
 * shared statics `MenuListener.gameCanvas`, `MenuListener.currentScene` and `Client.account` carry
 * the world and player between the login and the checks. The walker tests call `WalkingActor` and
 * `WanderingSprite` update steps directly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The play path from Form2 into the world, other players in it, and the world's walkers. */
class PlayTest {
    @Test
    void playChoosesAvatarNamesAndWalksWithAnotherPlayer() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("mgo.server", "localhost:" + server.getPort());
        // Option 0 is set on before the play starts.
        GameFlow.setOption(0, true);
        try {
            playAndMeetAnother(server);
        } finally {
            Client.reset();
            server.close();
        }
    }

    private static void playAndMeetAnother(GameServer server) throws Exception {
        Program.start();
        Program.key(-6);
        Program.key(-5);
        assertTrue(Program.until(() -> GameScreen.currentDialog instanceof MainMenuScreen));
        Program.key(-4);
        // -4 then select picks mode 1 on the main menu, which opens the name dialog.
        Program.key(-5);
        assertEquals(1, MainMenuScreen.selectedMode);
        assertTrue(GameScreen.currentDialog instanceof ChoiceDialog);
        Program.key(-5); // an empty name is refused
        // The refusal shows a mode-0 message, and -7 returns to the name dialog.
        assertEquals(0, ((OptionsDialog) GameScreen.currentDialog).mode);
        Program.key(-7);
        assertTrue(Program.until(() -> GameScreen.currentDialog instanceof ChoiceDialog));
        Program.type("Ti");
        Program.key(-5);
        assertTrue(Program.until(() -> Program.screen() instanceof Event));
        assertEquals("81/9 1,Ti", server.received.firstElement()); // the refused name sent nothing
        Event world = MenuListener.gameCanvas;
        WalkingActor player = MenuListener.currentScene;
        assertSame(world, Program.screen());
        assertSame(player, world.player);
        // The start position is packed as x*1000 + y. For example, 120045 would give x 120 and y
        // 45.
        int x = Lookup.get(19) / 1000;
        int y = Lookup.get(19) % 1000;
        assertEquals(x, player.x);
        assertEquals(y, player.y);
        assertEquals(4, ((Vector) field(world, "wanderers")).size());
        assertEquals("Ti", Client.account.name);
        assertEquals(1, Client.account.id);

        Program.key(-4);
        // One -4 press moves the player 16 pixels along x, and the server then logs the new
        // position with op 46.
        assertTrue(Program.until(() -> player.x == x + 16));
        assertTrue(Program.until(() -> server.received.contains("81/46 " + (x + 16) + "," + y)));

        try (Socket other = new Socket("localhost", server.getPort())) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            DataInputStream in = new DataInputStream(other.getInputStream());
            // The second client logs in as "Bo" with op 9. The reply's length prefix is skipped,
            // then a byte 1 is expected before the new player's id.
            frame(out, 9, "byte", 0, "Bo");
            in.readUnsignedShort();
            assertEquals(1, in.readByte());
            int id = in.readInt();
            assertTrue(Program.until(() -> world.actorList.findById(id) != null));
            WalkingActor actor = world.actorList.findById(id);
            // Op 46 with int fields moves the other actor, and op 66 with two strings gives it a
            // chat bubble.
            frame(out, 46, "int", 200, 140);
            assertTrue(Program.until(() -> actor.x == 200 && actor.y == 140));
            frame(out, 66, "utf", "Bo", "Chào");
            assertTrue(Program.until(() -> actor.bubble != null));
        }
        // Once the second socket closes, the world's actor list goes back to one entry.
        assertTrue(Program.until(() -> world.actorList.size() == 1));
    }

    @Test
    void walkingActorQueuesStepsAndFaces() throws Exception {
        Program.start();
        Assets.prepare();
        WalkingActor a = new WalkingActor(7, (byte) 0, null);
        a.queuePath((byte) 0, new int[]{40, 20}); // idle: starts at once, even with repeat off
        // A path to (40,20) from the origin starts right away with state 1 and direction 3. The
        // first update steps 4 along x and 2 along y, keeping the path's 2:1 slope.
        assertEquals(1, a.state);
        assertEquals(3, a.direction);
        a.update(0);
        assertEquals(4, a.x);
        assertEquals(2, a.y);
        a.repeat = true;
        a.queuePath((byte) 0, new int[]{40, 60});
        a.queuePath((byte) 0, new int[]{80, 60, 81});  // drops the first hold, keeps (40,60)
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            a.update(0);
            seen.add(a.x + "," + a.y);
        }
        // Over 100 updates the actor passes both queued points, ends at (80,60) and goes back to
        // state 0.
        assertTrue(seen.contains("40,20") && seen.contains("40,60"));
        assertEquals(80, a.x);
        assertEquals(60, a.y);
        assertEquals(0, a.state);

        a.queuePath((byte) 0, new int[]{90, 60}); // 10 off at speed 4: 84, then 88 snaps onto 90
        a.update(0);
        a.update(0);
        assertEquals(90, a.x);
        a.moveTo(80, 60); // a walk starts facing its way
        // Walking left gives direction 2 and facing 0, while walking right gives direction 3 and
        // facing 1.
        assertEquals(2, a.direction);
        assertEquals(0, a.facing);
        a.moveTo(100, 60); // reversing during the walk turns
        assertEquals(3, a.direction);
        assertEquals(1, a.facing);
        a.moveTo(90, 50); // vertical moves keep the facing
        assertEquals(0, a.direction);
        assertEquals(1, a.facing);
        a.moveTo(90, 70);
        assertEquals(1, a.direction);
        assertEquals(1, a.facing);
    }

    @Test
    void wanderingSpriteTargetsStayInBounds() {
        WanderingSprite w = new WanderingSprite();
        w.maxX = 60;
        w.maxY = 80;
        w.x = w.targetX = 2;
        w.y = w.targetY = 42;
        // 5000 updates 50 ms apart check that each new target stays within x 0..60 and y 40..80.
        for (int t = 0; t < 5000; t++) {
            w.update(t * 50L);
            assertTrue(w.targetX >= 0 && w.targetX <= 60 && w.targetY >= 40 && w.targetY <= 80,
                    w.targetX + "," + w.targetY);
        }
    }

    /** Writes a frame of type 81 with the op and the fields, as the client does. */
    private static void frame(DataOutputStream out, int op, String kind, Object... fields) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // The body is the type byte 81, the op byte and then the fields. Strings go as UTF, other
        // fields as a byte or an int depending on kind.
        d.writeByte(81);
        d.writeByte(op);
        for (Object f : fields) {
            if (f instanceof String) {
                d.writeUTF((String) f);
            } else if (kind.equals("byte")) {
                d.writeByte((Integer) f);
            } else {
                d.writeInt((Integer) f);
            }
        }
        // The body is prefixed by its length as a short, then sent and flushed at once.
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
        out.flush();
    }

    private static Object field(Object owner, String name) throws Exception {
        // The named field is read by reflection from the owner's own class, private ones included.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
