import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The route between the screens and the server's messages. A frame on the wire is a 2-byte length,
 * then SerialBuffer.toBytes(): the type byte and its payload.
 *
 * Client to server:
 *   81  PacketSender: byte op, then the op's fields in the order the sender writes them
 *       (2 select: byte creature id; 9 name: byte mode, UTF name; 11 cancel: int; 17 ack: byte;
 *       31 confirm: int; 45 toggle: byte 0/1; 46 move: int x, int y; 55 swapped pair: byte second,
 *       int first; 66 chat: UTF name, UTF text; 68 value: byte, 1 asks for the board list)
 *   122 byte 11, int id: OK on a MessageDialog
 *   24  int user id, int board id, int x, int y: join a board (GameFlow.request)
 * Server to client:
 *   1  int user id, UTF name, int x, int y: logged in; the world loads with the player at x, y
 *   3  int id, UTF name, byte variant, int x, int y: another player joins the map
 *   4  int id, int x, int y: a player walks to x, y
 *   5  int id: a player leaves
 *   6  UTF sender, UTF text: a chat line, relayed to every client
 *   7  short count, count ints: the board ids
 *   8  UTF text: a message for the user
 *   9  int id, int x, int y, int hp, int maxHp, int mp, int maxMp, UTF image, byte direction: a
 *      creature on the map
 *   10 int creature id, byte step, int a, int b, int c: one fight step (0 move, 1 attack a hp b mp,
 *      2 hit a hp, 3 retreat, 4 block a mp, 5 damage a hp, 6 step {a pose, b hp, c mp}, 7 death)
 *   11 int id, UTF image, int width, int height, int frame count, int frame delay: a MessageDialog
 */
public final class GameFlow {
    public static GameFlow instance;
    public static Connection connection;
    /**
     * Option values by id, switched by EnableAction and DisableAction: 0 shows the other
     * players' chat bubbles, 1 shows the wanderers.
     */
    private static boolean[] options = {true, true};
    private static String[] optionNames = {"Bong bóng chat", "Thú đi lang thang"};
    /**
     * Set while connected and signed in.
     */
    public boolean active;
    private final Vector inbox = new Vector();
    /**
     * The map's frames that came before the world was shown.
     */
    private final Vector early = new Vector();
    private static int mapId = 19;

    /**
     * The server address: the MIDlet property MGO-Server, else the system property mgo.server,
     * else this machine; "host:port".
     */
    static String serverAddress() {
        String address = Client.midlet != null ? Client.midlet.getAppProperty("MGO-Server") : null;
        if (address == null) {
            address = System.getProperty("mgo.server", "localhost:5555");
        }
        return address;
    }

    /**
     * Connects on a NetworkTask thread; onConnected or onError follows.
     */
    public static void connect() {
        close();
        String address = serverAddress();
        int colon = address.lastIndexOf(':');
        connection = new Connection();
        connection.listener = instance;
        Client.showWaitScreen();
        new Thread(new NetworkTask(connection, address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))).start();
    }

    public static void close() {
        if (connection != null) {
            connection.reset();
            connection = null;
        }
        if (instance != null) {
            instance.active = false;
            instance.inbox.removeAllElements();
            instance.early.removeAllElements();
        }
    }

    /**
     * The server answered: choose the avatar. onError follows a refused connection, or a lost one,
     * which leaves the world for the main screen.
     */
    public void onConnected() {
        receive(new SerialBuffer(-1));
    }

    public void onError() {
        receive(new SerialBuffer(-2));
    }

    public final void send(SerialBuffer buffer) {
        if (connection != null) {
            connection.send(buffer);
        }
    }

    /**
     * Called on the connection's thread; update handles the frame on the loop's.
     */
    public final void receive(SerialBuffer buffer) {
        inbox.addElement(buffer);
    }

    public final void update() {
        while (!inbox.isEmpty()) {
            SerialBuffer buffer = (SerialBuffer) inbox.firstElement();
            inbox.removeElementAt(0);
            try {
                dispatch(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(SerialBuffer buffer) throws IOException {
        DataInputStream in = buffer.getDataInput();
        Event world = MenuListener.gameCanvas;
        switch (buffer.type) {
            case -1:
                Client.hideWaitScreen();
                Display2.getCurrentScreen().showDialog(new MainMenuScreen());
                return;
            case -2:
                if (active) {
                    Client.reset();
                    setState(2);
                } else {
                    close();
                }
                Client.showMessage("Không kết nối được máy chủ " + serverAddress());
                return;
            case 1:
                Client.account.id = in.readInt();
                Client.account.name = in.readUTF();
                active = true;
                Client.closePopups();
                MenuListener.flushAndReset();
                new Thread(new SplashTimer((SplashScreen) Display2.getCurrentScreen())).start();
                return;
            case 6:
                String sender = in.readUTF();
                String text = in.readUTF();
                ChatScreen.addMessage(sender, text);
                if (world != null && options[0]) {
                    world.say(sender, text);
                }
                return;
            case 7:
                Vector boards = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    int id = in.readInt();
                    ListItem cell = new ListItem(new ListEntry(String.valueOf(id), Assets.cellImage), 0, 0, 0, 0);
                    cell.id = id;
                    boards.addElement(cell);
                }
                if (Display2.getCurrentScreen() instanceof BoardListScreen) {
                    ((BoardListScreen) Display2.getCurrentScreen()).buildList(boards);
                }
                return;
            case 8:
                Client.showMessage(in.readUTF());
                return;
            case 11:
                Client.hideWaitScreen();
                Display2.getCurrentScreen().showDialog(new MessageDialog(in.readInt(), in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt()));
                return;
        }
        if (world != null) {
            world.dispatch(buffer.type, in);
        } else if (active) {
            early.addElement(buffer);
        }
    }

    /**
     * Shows the help text.
     */
    public static void showHelp() {
        new IntroHandler((Form2) Display2.getCurrentScreen()).perform(StringTable.get(226));
    }

    /**
     * Opens map mapId in a new world with the player at the start the lookup gives (x * 1000 + y).
     */
    public static void load(int map, int flags, int start) {
        mapId = map;
        Assets.prepare();
        MenuListener listener = new MenuListener();
        listener.frames = new Image[]{ImageLoader.load("/common.dat", 6), ImageLoader.load("/common.dat", 7)};
        MenuListener.currentScene = new WalkingActor(Client.account.id, (byte) MainMenuScreen.selectedMode, listener);
        MenuListener.currentScene.setLabel(Client.account.name);
        Event world = listener.initScreen(new Event(listener), new Lookup(map), flags, start / 1000, start % 1000);
        if (MenuListener.gameCanvas != null) {
            world.takeOver(MenuListener.gameCanvas);
        }
        MenuListener.gameCanvas = world;
        world.slide(1);
        GameScreen.showSplash("Bản đồ " + map);
        while (!instance.early.isEmpty()) {
            instance.receive((SerialBuffer) instance.early.firstElement());
            instance.early.removeElementAt(0);
        }
        PacketSender.sendPair(world.player.x, world.player.y);
    }

    /**
     * Opens the current map again with the given flags.
     */
    public static void reload(int flags) {
        load(mapId, flags, Lookup.get(mapId));
    }

    /**
     * Sends a frame of the given type holding the values as ints.
     */
    public static void request(int type, int[] values) {
        SerialBuffer buffer = new SerialBuffer(type);
        for (int i = 0; i < values.length; i++) {
            buffer.writeInt(values[i]);
        }
        instance.send(buffer);
        buffer.close();
    }

    public static void setOption(int id, boolean on) {
        options[id] = on;
    }

    public static boolean getOption(int id) {
        return options[id];
    }

    /**
     * The option items for a screen: each option's name and value, switching it on or off.
     */
    public Vector optionItems(GameScreen screen) {
        Vector items = new Vector();
        for (int i = 0; i < options.length; i++) {
            items.addElement(new Event2(i, optionNames[i] + ": " + (options[i] ? "bật" : "tắt"),
                    options[i] ? (MessageHandler) new DisableAction(this, i, screen) : new EnableAction(this, i, screen)));
        }
        items.addElement(new Event2(options.length, "Phiên bản", new MessageAction(this, "MGO 1.0")));
        items.addElement(new Event2(options.length + 1, "", new NoOpAction(this)));
        return items;
    }

    /**
     * Back to the main screen: state 2.
     */
    public static void setState(int state) {
        if (state == 2) {
            new Form2().open(0);
        }
    }
}
