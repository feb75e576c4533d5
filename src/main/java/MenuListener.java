/*
 * Handles game-level menu events and scene setup around the static gameCanvas. perform dispatches
 * on event codes to quit, open a GameContext screen, reload the game flow or show a popup at the
 * player. initScreen loads a target, scatters four WanderingSprites inside its map, sets the
 * current scene's actor as player and snaps scrolling to its offsets. resetAll clears caches and
 * assets and drops gameCanvas, after which findScene returns null and selectScene does nothing
 * until it is set again.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class MenuListener implements MessageHandler {

    public Image[] frames;
    public Image logo;
    private final Hashtable entriesById = new Hashtable();
    public static Event gameCanvas;
    public static WalkingActor currentScene;

    public final CatalogEntry getEntry(int id) {
        // Ids are boxed to Integer keys; an unknown id returns null.
        Integer key = new Integer(id);
        return (CatalogEntry) entriesById.get(key);
    }

    public static WalkingActor findScene(int id) {
        return (gameCanvas != null) ? gameCanvas.actorList.findById(id) : null;
    }

    public final void selectScene(int id) {
        if (gameCanvas == null) {
            return;
        }
        WalkingActor target = findScene(id);
        if (target == null) {
            return;
        }
        // Scenes that are not selectable are found but left untouched.
        if (target.selectable) {
            gameCanvas.setTarget(target);
            target.attachTo(gameCanvas);
        }
    }

    public final void perform(Object source) {
        Object[] args = (Object[]) source;
        Event2 event = (Event2) args[0];
        switch (event.code) {
            case 900:
                gameCanvas.quit();
                return;
            // Codes 101 and 2020 do the same thing: open a new GameContext sliding in from the
            // right and remember the current screen.
            case 101:
                (new GameContext()).slideAndRemember(1, true);
                return;
            case 2020:
                (new GameContext()).slideAndRemember(1, true);
                return;
            case 1103:
                Client.closePopups();
                GameFlow.reload(gameCanvas.flags);
                return;
            case 1204:
                // Shows a text line and two buttons above the player, with codes 1202 and 1203
                // sent back to this handler.
                showPopupAt(gameCanvas.player, new Panel[]{new Component(StringTable.get(574)),
                    new Button(new Event2(1202, StringTable.get(134), this)),
                    new Button(new Event2(1203, StringTable.get(471), this))});

        }
    }

    public static void loadMap(int map, int flags, int start) {
        Client.closePopups();
        GameFlow.load(map, flags, start);
    }

    public static void flushAndReset() {
        (new SplashScreen(1)).slide(0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        resetAll();
    }

    public final Event initScreen(Event target, Lookup lookup, int flags, int cameraX, int cameraY) {
        target.flags = flags;
        target.load(lookup);
        for (int i = 0; i < 4; i++) {
            WanderingSprite actor = new WanderingSprite();
            // Each of the four sprites starts at a random point within the map and has it as its
            // first target, bounded by the map size.
            actor.x = MathUtils.nextRandom(target.map.width);
            actor.y = MathUtils.nextRandom(target.map.height);
            actor.targetX = actor.x;
            actor.targetY = actor.y;
            actor.maxX = target.map.width;
            actor.maxY = target.map.height;
            target.addActor(actor);
            target.placeActor(actor);
        }
        target.setPlayer(currentScene, cameraX, cameraY, true);
        // Direction 0 when the current scene is flipped, 1 otherwise.
        target.setDirection(currentScene.isFlipped() ? 0 : 1);
        // Putting the scroll position at the offset makes the camera start in place instead of
        // scrolling to it.
        target.scrollX.position = target.scrollX.offset;
        target.scrollY.position = target.scrollY.offset;
        target.refresh();
        return target;
    }

    public static void showPopupAt(BaseSprite sprite, Panel[] elements) {
        Popup popup = Client.createPopup(elements);
        if (sprite instanceof WalkingActor) {
            // walking actors get the popup raised above them
            popup.setPosition(sprite.x - gameCanvas.scrollX.position, sprite.y - 54 - gameCanvas.scrollY.position);
        } else {
            popup.setPosition(sprite.x - gameCanvas.scrollX.position, sprite.y - gameCanvas.scrollY.position);
        }
        popup.open(true, -1, 1);
        // The popup cannot be closed by the user.
        popup.setCloseable(false);
    }

    public static void resetAll() {
        if (ImageCache.cache != null) {
            ImageCache.cache.entries.clear();
        }
        Assets.releaseImages();
        Assets.releaseData();
        gameCanvas = null;
        System.gc();
    }
}
