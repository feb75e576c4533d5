/*
 * Tests map creatures in two ways. Through a logged-in client, a menu choice in the world sends a
 * fight request, and the server's creature loses hp and spends mp. Directly, each queue method on
 * a Creature is played out by calling update until busy returns to 0. A third test checks that
 * SparkleEffect.paint leaves the graphics translation as it found it. Helpers step a creature with
 * a five-second limit and read the world's private creature table.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** Map creatures: the server's creature in the world fights when asked, and each queued sequence's rules. */
class CreatureTest {
    @Test
    void fightFromTheWorldMenu() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        try {
            Program.login(server);
            Hashtable creatures = creatures(MenuListener.gameCanvas);
            // The server sends a single creature, stored under id 1.
            assertTrue(Program.until(() -> creatures.size() == 1));
            Creature creature = (Creature) creatures.get(1);
            assertEquals(100, creature.mapInfo.hp);
            Program.key(-6);
            Program.key(-2);
            Program.key(-2);
            Program.key(-5);
            // Three menu keys and -5 send the fight request, which the server logs as "81/2 1".
            assertTrue(Program.until(() -> server.received.contains("81/2 1")));
            // Mode 0 hits for 10; the creature answers with an attack costing it 5 mp.
            assertTrue(Program.until(() -> creature.busy == 1));
            assertTrue(Program.until(() -> creature.mapInfo.hp == 90 && creature.mapInfo.mp == 25 && creature.busy == 0));
        } finally {
            server.close();
            Client.reset();
        }
    }

    @Test
    void queuedSequences() throws Exception {
        Program.start();
        Assets.prepare();
        CreatureInfo info = new CreatureInfo();
        info.hp = info.maxHp = 100;
        info.mp = info.maxMp = 30;
        Creature c = new Creature(new Event(new MenuListener()), 100, 50, info, 2);
        // The attack applies both of its deltas: hp 100 - 10 = 90 and mp 30 - 5 = 25.
        c.queueAttackSequence(-10, -5);
        play(c);
        assertEquals(90, info.hp);
        assertEquals(25, info.mp);
        // Hit and damage each add their delta to hp: 90 - 7 = 83, then 83 - 3 = 80.
        c.queueHitSequence(-7);
        play(c);
        assertEquals(83, info.hp);
        c.queueDamageSequence(-3);
        play(c);
        assertEquals(80, info.hp);
        // The step triple leaves hp 80 - 5 = 75 and mp 25 + 2 = 27, so its second value goes to
        // hp, its third to mp, and its first changes neither.
        c.queueStepSequence(new int[]{4, -5, 2});
        play(c);
        assertEquals(75, info.hp);
        assertEquals(27, info.mp);
        // A block of -28 would take mp from 27 to -1 and leaves it unchanged, while -7 takes it to
        // 20.
        c.queueBlockSequence(-28);
        play(c);
        assertEquals(27, info.mp);
        c.queueBlockSequence(-7);
        play(c);
        assertEquals(20, info.mp);
        c.queueMoveSequence();
        // Move and retreat carry the creature away and back: x strays while the sequence plays yet
        // ends at its start, 100.
        assertNotEquals(0, play(c));
        assertEquals(100, c.x);
        c.queueRetreatSequence();
        assertNotEquals(0, play(c));
        assertEquals(100, c.x);
        c.queueDeathSequence();
        play(c);
        assertEquals(3, c.clipRows);
    }

    @Test
    void sparkleRestoresTheOrigin() throws Exception {
        Program.start();
        SparkleEffect sparkle = new SparkleEffect(10, 20, false);
        sparkle.start();
        sparkle.update(System.currentTimeMillis());
        javax.microedition.lcdui.Graphics saved = Display2.graphics;
        Display2.graphics = javax.microedition.lcdui.Image.createImage(40, 40).getGraphics();
        try {
            // A translation of (3, 4) set before paint must be the same afterwards.
            Display2.graphics.translate(3, 4);
            sparkle.paint();
            assertEquals(3, Display2.graphics.getTranslateX());
            assertEquals(4, Display2.graphics.getTranslateY());
        } finally {
            Display2.graphics = saved;
        }
    }

    /** Steps a creature until its queue is played out (busy back to 0); returns how far x strayed. */
    private static int play(Creature c) throws InterruptedException {
        assertEquals(1, c.busy);
        // far records the largest distance of x from its start seen during the sequence.
        int start = c.x, far = 0;
        long end = System.currentTimeMillis() + 5000;
        // The five-second cap stops a sequence that never ends; the assertEquals after it then
        // fails instead of hanging.
        while (c.busy != 0 && System.currentTimeMillis() < end) {
            c.update(System.currentTimeMillis());
            far = Math.max(far, Math.abs(c.x - start));
            Thread.sleep(5);
        }
        assertEquals(0, c.busy);
        return far;
    }

    /** The world's creatures by id. */
    static Hashtable creatures(Event world) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Event.class.getDeclaredField("creatures");
        f.setAccessible(true);
        return (Hashtable) f.get(world);
    }
}
