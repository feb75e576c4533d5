/*
 * A stand-in for the game server, which is not available here. It speaks the protocol listed at
 * the top of GameFlow and answers every request from its own state (no canned transcripts).
 */
import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Serves game clients: a frame is a 2-byte length, a type byte, then DataOutputStream fields.
 * Run with {@code java GameServer [port]}; tests start it in-process on port 0.
 */
public class GameServer {
    /** Every frame received, as "TYPE[/OP] field,field,...". */
    public final Vector<String> received = new Vector<String>();

    private static final int CREATURE = 1, MAX_HP = 100, MAX_MP = 30;

    private final ServerSocket server;
    private final Vector<Client> clients = new Vector<Client>();
    private Thread acceptThread;
    private int nextId = 1;
    /** The one creature's hp and mp, changed by fights. */
    private int creatureHp = MAX_HP, creatureMp = MAX_MP;

    /** One connected client; its writes are synchronized on its stream. */
    private static final class Client {
        final Socket socket;
        final DataOutputStream out;
        int id, mode, x, y;
        String name;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(byte[] frame) {
            synchronized (out) {
                try {
                    out.writeShort(frame.length);
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    quietClose(socket);
                }
            }
        }
    }

    /** Opens the server socket; port 0 takes a free port. */
    public GameServer(int port) throws IOException {
        server = new ServerSocket(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Starts the (daemon) accept thread; each client gets its own thread. */
    public void start() {
        acceptThread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client c = new Client(server.accept());
                    clients.add(c);
                    Thread t = new Thread(() -> serve(c), "client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed, or one failed accept: the loop condition decides
                }
            }
        }, "accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Stops accepting (the port is free when this returns) and closes every client. */
    public void close() {
        quietClose(server);
        for (Client c : clients.toArray(new Client[0])) {
            quietClose(c.socket);
        }
        try {
            if (acceptThread != null) {
                acceptThread.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 5555);
        System.out.println("listening on " + s.getPort());
        s.start();
        s.acceptThread.join();
    }

    /** Reads one client's frames until it leaves; a bad frame is logged and skipped. */
    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                byte[] buf = new byte[in.readUnsignedShort()];
                in.readFully(buf);
                if (buf.length == 0) {
                    continue;
                }
                try {
                    handle(c, buf);
                } catch (Exception e) {
                    log((buf[0] & 0xff) + " bad frame (" + buf.length + " bytes)");
                }
            }
        } catch (IOException e) {
            // disconnected
        } finally {
            drop(c);
        }
    }

    /** Reads a frame's fields in the client's order, logs them, and answers. */
    private void handle(Client c, byte[] buf) throws IOException {
        int type = buf[0] & 0xff;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 1, buf.length - 1));
        if (type == 81) {
            int op = in.readByte();
            String key = "81/" + op;
            if (op == 2) {
                int id = in.readByte();
                log(key, id);
                fight(c, id);
            } else if (op == 9) {
                int mode = in.readByte();
                String name = in.readUTF();
                log(key, mode, name);
                login(c, mode, name);
            } else if (op == 11 || op == 31) {
                log(key, in.readInt());
            } else if (op == 17 || op == 45) {
                log(key, in.readByte());
            } else if (op == 46) {
                int x = in.readInt(), y = in.readInt();
                log(key, x, y);
                move(c, x, y);
            } else if (op == 55) {
                int second = in.readByte();
                log(key, second, in.readInt());
            } else if (op == 66) {
                String name = in.readUTF(), text = in.readUTF();
                log(key, name, text);
                chat(c, name, text);
            } else if (op == 68) {
                int v = in.readByte();
                log(key, v);
                if (v == 1) {
                    c.send(boards());
                }
            } else {
                log(key + " unknown (" + buf.length + " bytes)");
            }
        } else if (type == 122) {
            int sub = in.readByte();
            int id = in.readInt();
            log("122/" + sub, id);
            c.send(frame(8, "\u0110\u00e3 nh\u1eadn " + id)); // "Đã nhận "
        } else if (type == 24) {
            int user = in.readInt(), board = in.readInt(), x = in.readInt(), y = in.readInt();
            log("24", user, board, x, y);
            join(c, board);
        } else {
            log(type + " unknown (" + buf.length + " bytes)");
        }
    }

    /** 81/9: gives the client an id and a place, and introduces it and the others. */
    private synchronized void login(Client c, int mode, String name) {
        boolean fresh = c.id == 0;
        if (fresh) {
            c.id = nextId++;
            c.x = 40 + (20 * c.id) % 260;
            c.y = 120;
        }
        c.mode = mode;
        c.name = name;
        c.send(frame(1, c.id, name, c.x, c.y));
        for (Client o : loggedIn(c)) {
            c.send(frame(3, o.id, o.name, (byte) o.mode, o.x, o.y));
        }
        c.send(creature());
        if (fresh) {
            broadcast(frame(3, c.id, name, (byte) mode, c.x, c.y), c);
        }
        System.out.println("login " + c.id + " " + name);
    }

    /** 81/46: stores the position and tells the others. */
    private synchronized void move(Client c, int x, int y) {
        if (c.id != 0) {
            c.x = x;
            c.y = y;
            broadcast(frame(4, c.id, x, y), c);
        }
    }

    /** 81/66: relays the line to every logged-in client and to the sender. */
    private synchronized void chat(Client c, String name, String text) {
        byte[] f = frame(6, name, text);
        broadcast(f, c);
        c.send(f);
    }

    /** Boards are 1..N, N = 8 + the logged-in clients, counted each time. */
    private synchronized int boardCount() {
        return 8 + loggedIn(null).size();
    }

    /** 81/68 answer: short count, then the board ids. */
    private byte[] boards() {
        int n = boardCount();
        Object[] f = new Object[n + 1];
        f[0] = (short) n;
        for (int i = 1; i <= n; i++) {
            f[i] = i;
        }
        return frame(7, f);
    }

    /** 24: joins an existing board and shows its dialog, or says it is missing. */
    private void join(Client c, int board) {
        if (board >= 1 && board <= boardCount()) {
            c.send(frame(8, "\u0110\u00e3 v\u00e0o b\u00e0n " + board)); // "Đã vào bàn "
            c.send(frame(11, board, "/board.png", 40, 40, 4, 200));
        } else {
            c.send(frame(8, "Kh\u00f4ng c\u00f3 b\u00e0n " + board)); // "Không có bàn "
        }
    }

    /** 81/2: one round; the sender hits for 10 + 5 * mode, the creature answers if alive. */
    private synchronized void fight(Client c, int id) {
        if (id != CREATURE) {
            return;
        }
        int damage = 10 + c.mode * 5;
        broadcast(step(0, 0, 0), null);
        broadcast(step(5, -damage, 0), null);
        creatureHp -= damage;
        if (creatureHp <= 0) {
            broadcast(step(7, 0, 0), null);
            creatureHp = MAX_HP;
            creatureMp = MAX_MP;
            broadcast(creature(), null);
        } else if (creatureMp >= 5) {
            creatureMp -= 5;
            broadcast(step(1, 0, -5), null);
        } else {
            broadcast(step(4, 0, 0), null);
        }
    }

    private byte[] step(int step, int a, int b) {
        return frame(10, CREATURE, (byte) step, a, b, 0);
    }

    private synchronized byte[] creature() {
        return frame(9, CREATURE, 100, 90, creatureHp, MAX_HP, creatureMp, MAX_MP, "/creature.png",
                (byte) 2);
    }

    /** On disconnect: tells the others and forgets the client. */
    private void drop(Client c) {
        synchronized (this) {
            clients.remove(c);
            if (c.id != 0) {
                broadcast(frame(5, c.id), c);
                System.out.println("logout " + c.id);
            }
        }
        quietClose(c.socket);
    }

    /** Logged-in clients other than {@code except}. */
    private Vector<Client> loggedIn(Client except) {
        Vector<Client> v = new Vector<Client>();
        for (Client o : clients.toArray(new Client[0])) {
            if (o.id != 0 && o != except) {
                v.add(o);
            }
        }
        return v;
    }

    private void broadcast(byte[] f, Client except) {
        for (Client o : loggedIn(except)) {
            o.send(f);
        }
    }

    private void log(String key, Object... fields) {
        StringBuilder sb = new StringBuilder(key);
        for (int i = 0; i < fields.length; i++) {
            sb.append(i == 0 ? " " : ",").append(fields[i]);
        }
        received.add(sb.toString());
        System.out.println("recv " + sb);
    }

    /** A frame body: type byte, then Integer as int, Short as short, Byte as byte, else UTF. */
    static byte[] frame(int type, Object... fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeByte(type);
            for (Object o : fields) {
                if (o instanceof Integer) {
                    d.writeInt((Integer) o);
                } else if (o instanceof Short) {
                    d.writeShort((Short) o);
                } else if (o instanceof Byte) {
                    d.writeByte((Byte) o);
                } else {
                    d.writeUTF(String.valueOf(o));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    private static void quietClose(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
