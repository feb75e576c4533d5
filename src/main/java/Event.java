/*
 * Keeps the state of one world map and drives it on each repaint. Server frames arrive in
 * dispatch: other players are added, moved and removed at once, while creature arrivals and fight
 * steps wait in per-creature queues in pending. repaintRoot updates every actor, wanderer and
 * creature, then releases at most one queued item for each creature that is missing or has busy at
 * zero, then re-aims the camera scrollers at the player. paintBackground reads the scroller
 * positions to draw the grid, the flag markers and a y-sorted list of sprites. load must come
 * before setPlayer, and setPlayer before any repaint, because followPlayer reads both map and
 * player.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world: the map, the player and the other players, wanderers and creatures, a camera that
 * follows the player, a toolbar and the world's menu. Arrow keys walk the player.
 */
public final class Event extends GameScreen {
    /**
     * The bubble drawn over an avatar that has something to say.
     */
    public static Image bubbleImage;
    public MenuListener menuListener;
    public int flags;
    /**
     * Its width and height clamp the camera, walking targets, typed destinations and wanderers.
     */
    public Lookup map;
    public ActorRegistry actorList = new ActorRegistry();
    /**
     * The player is also held in actorList and, under the account name, in actorsByName; takeOver
     * copies every actor except it.
     */
    public WalkingActor player;
    /**
     * Only setTarget changes it, clearing the old target's selected flag. paintBackground rings
     * it, and code 14 starts its search just after it.
     */
    public WalkingActor target;
    /**
     * offset is the camera position followPlayer wants; position is what drawing and taps read.
     * setPlayer with snap copies offset into position.
     */
    public Scroller scrollX = new Scroller();
    public Scroller scrollY = new Scroller();
    private final Vector wanderers = new Vector();
    /**
     * Creature per Integer id, with the same keys as pending; a queued Creature replaces the entry
     * only when it is released.
     */
    private final Hashtable creatures = new Hashtable();
    /**
     * By creature id, the server's fight steps and new creatures waiting for the creature to be
     * idle: a creature's queues share their gauge step, so one is queued at a time.
     */
    private final Hashtable pending = new Hashtable();
    /**
     * Holds the player under the account name and each player from frame 3 under its name, so say
     * can find the speaker.
     */
    private final Hashtable actorsByName = new Hashtable();
    private ChatScreen chat;
    /**
     * Stands by the player through a fight and shows its outcome as rising texts.
     */
    private AvatarItem fightItem;

    /**
     * Adds three toolbar buttons, right-aligned and 30 pixels apart. Code 101 goes to the listener
     * and the other two come back to perform.
     */
    public Event(MenuListener listener) {
        super(true);
        menuListener = listener;
        screenId = "WORLD";
        okListener = new Event2(10, "Menu", this);
        initTextBox(false);
        if (bubbleImage == null) {
            // Static, so every world screen shares this one image.
            bubbleImage = ImageLoader.load("/common.dat", 10);
        }
        int[] codes = {12, 11, 101};
        Image[] icons = {ImageLoader.load("/common.dat", 19), Assets.cellImage, Assets.icons[1]};
        for (int i = 0; i < codes.length; i++) {
            BlinkingIcon button = new BlinkingIcon(this, icons[i], new Event2(codes[i], "Chọn", codes[i] == 101 ? (MessageHandler) listener : this));
            // With a screen width of 240, the buttons for codes 12, 11 and 101 land at x 150, 180
            // and 210.
            button.x = Display2.screenWidth - 30 * (codes.length - i);
            button.y = 1;
            rootContainer.add(button, false);
        }
    }

    public final void load(Lookup lookup) {
        map = lookup;
    }

    /**
     * Keeps the other players and the creatures of the world this one replaces.
     */
    public final void takeOver(Event previous) {
        // Nothing is copied from previous.pending, so fight steps still queued there are not
        // carried over.
        for (int i = 0; i < previous.actorList.size(); i++) {
            WalkingActor actor = previous.actorList.getAt(i);
            if (actor != previous.player) {
                actorList.add(actor);
            }
        }
        for (java.util.Enumeration e = previous.actorsByName.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            // An existing name is kept, so an entry already put in by setPlayer outranks the old
            // one.
            if (!actorsByName.containsKey(name)) {
                actorsByName.put(name, previous.actorsByName.get(name));
            }
        }
        for (java.util.Enumeration e = previous.creatures.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            Creature old = (Creature) previous.creatures.get(id);
            // Each creature is rebuilt on this screen at its old place with its old info, rather
            // than the old object being shared.
            creatures.put(id, new Creature(this, old.x, old.y, old.mapInfo, 2));
        }
    }

    public final void addActor(WanderingSprite sprite) {
        wanderers.addElement(sprite);
    }

    /**
     * Keeps the wanderer inside the map and starts it off towards its home.
     */
    public final void placeActor(WanderingSprite sprite) {
        // Same floor of 40 on y as walking. For example, a sprite at x -5, y 10 moves to 0, 40.
        // Its target is clamped to the sprite's own maxX and maxY, not to the map.
        sprite.x = Math.max(0, Math.min(map.width, sprite.x));
        sprite.y = Math.max(40, Math.min(map.height, sprite.y));
        sprite.targetX = Math.max(0, Math.min(sprite.maxX, sprite.targetX));
        sprite.targetY = Math.max(40, Math.min(sprite.maxY, sprite.targetY));
    }

    /**
     * Puts the player at x, y and points the camera at it; snap moves the camera there at once.
     */
    public final void setPlayer(WalkingActor actor, int x, int y, boolean snap) {
        player = actor;
        actor.x = x;
        actor.y = y;
        actorList.add(actor);
        // Chat lines from the account's own name then put a bubble over the player.
        actorsByName.put(Client.account.name, actor);
        followPlayer();
        // Without the snap, the camera keeps its previous position and the scroller has to bring
        // it to the player.
        if (snap) {
            scrollX.position = scrollX.offset;
            scrollY.position = scrollY.offset;
        }
    }

    /**
     * 1 faces right, 0 left.
     */
    public final void setDirection(int direction) {
        player.facing = direction;
    }

    public final void setTarget(WalkingActor actor) {
        if (target != null) {
            target.selected = false;
        }
        target = actor;
    }

    public final void quit() {
        Client.disconnect();
    }

    /**
     * Closes the menu; the first time, shows the world.
     */
    public final void refresh() {
        // The slide happens only when another screen is current, so closing the menu over the
        // world does not slide it in again.
        super.refresh();
        if (Display2.getCurrentScreen() != this) {
            slide(1);
        }
    }

    /**
     * Centres the player, clamped to the map. With a width of 240, centerX 120 and a map 800 wide:
     * player x 500 gives 380, x 50 gives 0, and x 760 gives 560. The view height leaves out the
     * button bar, and y is taken 40 up from the feet. A map smaller than the screen makes the min
     * negative, and the max pulls it back to 0.
     */
    private void followPlayer() {
        int viewHeight = Display2.screenHeight - UiPainter.buttonHeight;
        scrollX.offset = Math.max(0, Math.min(map.width - Display2.screenWidth, player.x - Display2.centerX));
        scrollY.offset = Math.max(0, Math.min(map.height - viewHeight, player.y - 40 - (viewHeight >> 1)));
    }

    public final void repaintRoot() {
        super.repaintRoot();
        long now = System.currentTimeMillis();
        for (int i = 0; i < actorList.size(); i++) {
            actorList.getAt(i).update(now);
        }
        for (int i = 0; i < wanderers.size(); i++) {
            ((WanderingSprite) wanderers.elementAt(i)).update(now);
        }
        for (java.util.Enumeration e = creatures.elements(); e.hasMoreElements();) {
            ((Creature) e.nextElement()).update(now);
        }
        // Releases one queued item per creature per repaint, and only while the creature is absent
        // or not busy, so a creature's steps play one after another.
        for (java.util.Enumeration e = pending.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            Vector waiting = (Vector) pending.get(id);
            Creature c = (Creature) creatures.get(id);
            if (!waiting.isEmpty() && (c == null || c.busy == 0)) {
                Object next = waiting.firstElement();
                waiting.removeElementAt(0);
                // A queued creature takes over the id. A step for an id with no creature goes to
                // play with null and is dropped there.
                if (next instanceof Creature) {
                    creatures.put(id, next);
                } else {
                    play(c, (int[]) next);
                }
            }
        }
        if (fightItem != null) {
            fightItem.update(now);
        }
        // The camera is aimed after the updates, so it follows where the player moved this frame.
        followPlayer();
        scrollX.update();
        scrollY.update();
    }

    /**
     * The ground, then everything on the map from back to front (by y).
     */
    public final void paintBackground() {
        Graphics g = Display2.graphics;
        int cx = scrollX.position;
        int cy = scrollY.position;
        g.setColor(map.color);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Grid lines are 16 brighter per channel than the ground. They move with the camera: cx 70
        // puts the first line at -6, then 26, 58 and so on.
        g.setColor(map.color + 0x101010);
        for (int gx = -(cx % 32); gx < Display2.screenWidth; gx += 32) {
            g.drawLine(gx, 0, gx, Display2.screenHeight);
        }
        for (int gy = -(cy % 32); gy < Display2.screenHeight; gy += 32) {
            g.drawLine(0, gy, Display2.screenWidth, gy);
        }
        // Flag bits 0, 1 and 2 draw markers 10 pixels apart; shifting 0xFF0000 by 0, 8 and 16
        // gives 0xFF0000, 0x00FF00 and 0x0000FF.
        for (int i = 0; i < 3; i++) {
            if (MathUtils.isBitSet(flags, i)) {
                g.setColor(0xFF0000 >> (i << 3));
                g.fillTriangle(4 + i * 10, 4, 4 + i * 10, 14, 12 + i * 10, 9);
            }
        }
        Vector sprites = new Vector();
        for (int i = 0; i < actorList.size(); i++) {
            WalkingActor actor = actorList.getAt(i);
            // Every actor's shadow is drawn before any sprite, so no shadow covers a sprite.
            actor.drawShadow(cx, cy);
            sprites.addElement(actor);
        }
        for (java.util.Enumeration e = creatures.elements(); e.hasMoreElements();) {
            sprites.addElement(e.nextElement());
        }
        // Wanderers are drawn only while option 1 is on.
        if (GameFlow.getOption(1)) {
            for (int i = 0; i < wanderers.size(); i++) {
                sprites.addElement(wanderers.elementAt(i));
            }
        }
        // Stable insertion sort, ascending by y, so sprites lower on screen are drawn later and
        // overlap those behind them.
        for (int i = 1; i < sprites.size(); i++) {
            for (int j = i; j > 0 && ((BaseSprite) sprites.elementAt(j)).y < ((BaseSprite) sprites.elementAt(j - 1)).y; j--) {
                Object s = sprites.elementAt(j);
                sprites.setElementAt(sprites.elementAt(j - 1), j);
                sprites.setElementAt(s, j - 1);
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            Object s = sprites.elementAt(i);
            if (s == target) {
                g.setColor(0xFFFF00);
                // A 24 by 10 ellipse centred on the target's feet.
                g.drawArc(target.x - cx - 12, target.y - cy - 5, 24, 10, 0, 360);
            }
            if (s instanceof WalkingActor) {
                ((WalkingActor) s).draw(cx, cy);
            } else if (s instanceof Creature) {
                ((Creature) s).draw(cx, cy);
            } else {
                ((WanderingSprite) s).paint(cx, cy);
            }
        }
        // The fight item's texts go over every sprite.
        if (fightItem != null) {
            fightItem.paint(cx, cy);
        }
    }

    /**
     * A text rising by the player: 0 hint, 1 normal, 2 large, 3 the world font.
     */
    private void fightText(String text, int kind) {
        // Created on demand at the player, because play can discard it on step 0 and hide it on
        // step 7.
        if (fightItem == null) {
            fightItem = new AvatarItem(player, 0, "/avatar.png");
        }
        fightItem.showBubble = true;
        fightItem.addEffect(text, kind, System.currentTimeMillis());
    }

    /**
     * Arrow keys walk the player 16 pixels while nothing else has the keys; the server is told
     * where to.
     */
    public final boolean handleKeyEvent(int keyAction, int keyCode) {
        // Works only on action 0, and only with no menu, dialog or chat open. By the code, -1 is
        // up, -2 down, -3 left and -4 right. For example, a player at 10, 50 pressing -3 aims at
        // -6, which clamps to 8. Other keys go to the base screen.
        if (keyAction == 0 && keyCode >= -4 && keyCode <= -1 && menu == null && currentDialog == null && !ChatScreen.active) {
            int x = player.x + (keyCode == -3 ? -16 : keyCode == -4 ? 16 : 0);
            int y = player.y + (keyCode == -1 ? -16 : keyCode == -2 ? 16 : 0);
            x = Math.max(8, Math.min(map.width - 8, x));
            y = Math.max(40, Math.min(map.height - 4, y));
            player.moveTo(x, y);
            PacketSender.sendPair(x, y);
            return true;
        }
        return super.handleKeyEvent(keyAction, keyCode);
    }

    /**
     * A tap on another player targets it.
     */
    public final void pointerPressed(int px, int py) {
        for (int i = 0; i < actorList.size(); i++) {
            WalkingActor actor = actorList.getAt(i);
            // The hit box is 13 pixels either side of the feet and 1 to 59 pixels above them, in
            // screen coordinates. The first actor in list order wins, and the player is included.
            if (MathUtils.absolute(actor.x - scrollX.position - px) < 14 && actor.y - scrollY.position - py > 0
                    && actor.y - scrollY.position - py < 60) {
                menuListener.selectScene(actor.id);
                return;
            }
        }
        super.pointerPressed(px, py);
    }

    public final void perform(Object source) {
        // The source is an array whose first element is the chosen Event2.
        Event2 event = (Event2) ((Object[]) source)[0];
        switch (event.code) {
            case 10: {
                Vector items = new Vector();
                items.addElement(new Event2(11, "Bàn chơi", this));
                items.addElement(new Event2(12, "Chat", this));
                items.addElement(new Event2(13, "Đánh quái", this));
                items.addElement(new Event2(14, "Chọn người chơi", this));
                items.addElement(new Event2(15, "Đi tới", this));
                items.addElement(new Event2(1204, "Hành động", menuListener));
                items.addElement(new Event2(101, "Tùy chọn", menuListener));
                items.addElement(new Event2(1103, "Tải lại", menuListener));
                items.addElement(new Event2(900, StringTable.get(139), menuListener));
                showMenu(items, 0);
                return;
            }
            case 11:
                new BoardListScreen(StringTable.get(189)).slideAndRemember(1, true);
                // The board list is opened first, and then the server is asked with value 1.
                PacketSender.sendValue(1);
                return;
            case 12:
                if (!ChatScreen.active) {
                    chat = new ChatScreen();
                    chat.onEnter();
                }
                return;
            case 13: {
                Integer nearest = null;
                int best = Integer.MAX_VALUE;
                for (java.util.Enumeration e = creatures.keys(); e.hasMoreElements();) {
                    Integer id = (Integer) e.nextElement();
                    Creature c = (Creature) creatures.get(id);
                    int d = MathUtils.absolute(c.x - player.x) + MathUtils.absolute(c.y - player.y);
                    // Nearest idle creature by distance along x plus distance along y. One 30
                    // across and 40 up scores 70 and loses to one 60 across. On a tie, the first
                    // found in hashtable order is kept.
                    if (d < best && c.busy == 0) {
                        best = d;
                        nearest = id;
                    }
                }
                if (nearest == null) {
                    Client.showMessage("Không có quái nào");
                } else {
                    PacketSender.sendSelect(nearest.intValue());
                }
                return;
            }
            case 15:
                showDialog(new ChoiceDialog("Đi tới", new String[]{"X", "Y"}, new int[]{1, 1},
                        new Event2(16, StringTable.get(337), this), Client.cancelListener));
                return;
            case 16: {
                ChoiceDialog dialog = (ChoiceDialog) currentDialog;
                // The dialog is dismissed before parsing, so bad input leaves it closed. Empty or
                // non-numeric text throws NumberFormatException and shows the message instead of
                // moving.
                dismissDialog(dialog);
                try {
                    int x = Math.max(8, Math.min(map.width - 8, Integer.parseInt(dialog.getChoiceText(0))));
                    int y = Math.max(40, Math.min(map.height - 4, Integer.parseInt(dialog.getChoiceText(1))));
                    player.moveTo(x, y);
                    PacketSender.sendPair(x, y);
                } catch (NumberFormatException empty) {
                    Client.showMessage("Nhập X và Y");
                }
                return;
            }
            case 14:
                for (int i = 0; i < actorList.size(); i++) {
                    // Cycles from just after the target and wraps around. With no target, indexOf
                    // gives -1, so the search starts at 0. If no actor is selectable, nothing
                    // happens.
                    WalkingActor next = actorList.getAt((indexOf(target) + 1 + i) % actorList.size());
                    if (next.selectable) {
                        menuListener.selectScene(next.id);
                        return;
                    }
                }
                return;
        }
        super.perform(source);
    }

    /**
     * A line typed in the world's text box goes to everyone as chat.
     */
    public final void onTextSubmitted(String text) {
        PacketSender.sendStrings(Client.account.name, text);
    }

    private int indexOf(WalkingActor actor) {
        for (int i = 0; i < actorList.size(); i++) {
            if (actorList.getAt(i) == actor) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The bubble over the sender of a chat line, when it is on this map.
     */
    public final void say(String sender, String text) {
        // The text before the first '>' names the speaker; when '>' is absent or comes first, the
        // whole sender is used. For example, "an>x" looks up "an".
        int angle = sender.indexOf('>');
        WalkingActor actor = (WalkingActor) actorsByName.get(angle > 0 ? sender.substring(0, angle) : sender);
        if (actor != null) {
            actor.showBubble(text);
        }
    }

    /**
     * The server's frames about the map; GameFlow lists their fields.
     */
    public final void dispatch(int type, DataInputStream in) throws IOException {
        switch (type) {
            case 3: {
                int id = in.readInt();
                String name = in.readUTF();
                WalkingActor actor = new WalkingActor(id, in.readByte(), menuListener);
                actor.setLabel(name);
                actor.setImagePath("");
                actor.x = in.readInt();
                actor.y = in.readInt();
                actor.selectable = true;
                actor.repeat = true;
                actorList.add(actor);
                actorsByName.put(name, actor);
                return;
            }
            case 4: {
                WalkingActor actor = actorList.findById(in.readInt());
                // Both ints are read even for an unknown actor, which keeps the stream in step for
                // the next frame.
                int[] path = {in.readInt(), in.readInt()};
                if (actor != null) {
                    actor.queuePath((byte) 0, path);
                }
                return;
            }
            case 5: {
                WalkingActor actor = actorList.findById(in.readInt());
                if (actor != null) {
                    actorList.remove(actor);
                    // A removed actor cannot stay targeted.
                    if (target == actor) {
                        setTarget(null);
                    }
                }
                return;
            }
            case 9: {
                int id = in.readInt();
                int x = in.readInt();
                int y = in.readInt();
                CreatureInfo info = new CreatureInfo();
                info.hp = in.readInt();
                info.maxHp = in.readInt();
                info.mp = in.readInt();
                info.maxMp = in.readInt();
                info.imageName = in.readUTF();
                // The creature is queued, not placed, so it replaces the current one with this id
                // only after that one is idle.
                waiting(id).addElement(new Creature(this, x, y, info, in.readByte()));
                return;
            }
            case 10:
                // Queued as {step, a, b, c}, read in wire order: one byte then three ints.
                waiting(in.readInt()).addElement(new int[]{in.readByte(), in.readInt(), in.readInt(), in.readInt()});
        }
    }

    private Vector waiting(int id) {
        // Creates the queue on first use; Integer keys compare by value, so a new Integer finds
        // the old entry.
        Vector waiting = (Vector) pending.get(new Integer(id));
        if (waiting == null) {
            waiting = new Vector();
            pending.put(new Integer(id), waiting);
        }
        return waiting;
    }

    /**
     * Queues one fight step {step, a, b, c} on the creature (GameFlow lists the steps).
     */
    private void play(Creature c, int[] args) {
        int a = args[1];
        int b = args[2];
        int d = args[3];
        // A step with no creature is discarded after its args are read.
        if (c == null) {
            return;
        }
        switch (args[0]) {
            case 0:
                c.queueMoveSequence();
                // Each step 0 starts a new fight item, dropping the texts of the last fight.
                fightItem = new AvatarItem(player, 0, "/avatar.png");
                break;
            case 1:
                c.queueAttackSequence(a, b);
                fightText(String.valueOf(b), 0);
                break;
            case 2:
                c.queueHitSequence(a);
                break;
            case 3:
                c.queueRetreatSequence();
                break;
            case 4:
                c.queueBlockSequence(a);
                fightText("Đỡ", 3);
                break;
            case 5:
                c.queueDamageSequence(a);
                // The popup's screen position is worked out once from the camera now, 40 pixels
                // above the creature's feet.
                timers.addElement(popup(c, a));
                fightText(String.valueOf(a), 1);
                break;
            case 6:
                c.queueStepSequence(new int[]{a, b, d});
                break;
            case 7:
                c.queueDeathSequence();
                fightText("Thắng!", 2);
                // fightText just before this makes sure fightItem is not null here.
                fightItem.onHide();
                SparkleEffect sparkle = new SparkleEffect(c.x, c.y - 20, true);
                sparkle.start();
                timers.addElement(sparkle);
                break;
        }
    }

    /**
     * Shows the HP change at the creature's current screen position.
     */
    private DamagePopup popup(Creature c, int hpChange) {
        DamagePopup popup = new DamagePopup();
        popup.show(ImageCache.cache, c.x - scrollX.position, c.y - scrollY.position - 40, hpChange, 0);
        return popup;
    }
}
