import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlaySmokeTest {
    @Test
    void play() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("mgo.server", "localhost:" + server.getPort());
        Program.start();
        Program.key(-6);
        Program.key(-5);
        assertTrue(Program.until(() -> GameScreen.currentDialog instanceof MainMenuScreen));
        Program.key(-5);
        Program.type("Ti");
        Program.key(-5);
        assertTrue(Program.until(() -> Program.screen() instanceof Event));
        assertTrue(Program.until(() -> server.received.contains("81/46 160,120")));
        server.close();
    }
}
