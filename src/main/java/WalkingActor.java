/*
 * A map actor that walks in straight-line steps toward targets taken from a queue of waits and
 * moves, and draws itself with a name label, an optional icon and a speech bubble. queuePath drops
 * any queued waits, appends one move per coordinate pair plus a closing wait with no timeout, and
 * starts the first step at once when idle. update, called each tick, advances the current move or
 * checks the wait, and pulls the next queued event only when repeat is set. queuePath and
 * pollEvent both lock pendingEvents.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WalkingActor extends BaseSprite {

    public boolean repeat;

    public int id;

    public String label;

    /**
     * Pixel width of label in the default font, set by setLabel; draw uses half of it to centre
     * the label and to place the icon.
     */
    protected int labelWidth;

    private String imagePath;

    private String rawText;

    /**
     * True when imagePath is empty; draw then uses TileRenderer.drawHand instead of a cached
     * image.
     */
    private boolean usePlaceholder;

    /**
     * 0 means waiting for the delay to pass, 1 means walking toward targetX, targetY.
     */
    public int state;

    private long startTime;

    /**
     * Wait length in milliseconds from startTime; -1 means no timeout, so update never ends the
     * wait and only queuePath can start the next step.
     */
    private long delay;

    /**
     * -100 on both axes marks no target, so a target at exactly (-100, -100) counts as none.
     */
    private int targetX;

    private int targetY;

    private Vector pendingEvents;

    public byte speed;

    public int direction;

    public int facing;

    public byte icon;

    private static Image bubbleImage;

    private int frame;

    public boolean selected;

    private boolean moving;

    private byte flipped;

    public MenuListener world;

    public boolean active;

    /**
     * Vertical shift applied to the shadow, fixed in the constructor from the shadow image's
     * height.
     */
    private int offsetY;

    public boolean highlighted;
    /**
     * Whether MenuListener.selectScene may target this actor.
     */
    public boolean selectable;
    public int color;
    /**
     * Time of the last showBubble; update drops the bubble 5000 ms later.
     */
    long bubbleTime;
    SpeechBubble bubble;

    static {
        byte sourceX = 0;
        byte sourceY = 56;
        byte sourceWidth = 24;
        byte sourceHeight = 37;
        byte atlasOffsetX = 24;
        byte atlasOffsetY = 56;
        byte frameOffsetY = 24;
        byte atlasHeight = 37;
        byte atlasRotationA = 0;
        byte atlasRotationB = 0;
        byte spriteSizeA = 58;
        byte spriteSizeB = 28;
        byte spriteSizeC = 0;
        byte sourceWidthC = 28;
        byte sourceHeightC = 58;
        byte sourceX2 = 28;
        byte sourceY2 = 48;
        byte mapWidth = 56;
        byte mapHeight = 10;
        byte tileX = 10;
        byte tileY = 48;
        byte tileWidth = 66;
        byte tileHeight = 10;
        byte tileCount = 10;
        byte[] idle = {
            sourceX,
            sourceY,
            sourceWidth,
            sourceHeight,
            atlasOffsetX,
            atlasOffsetY,
            frameOffsetY,
            atlasHeight,
            atlasRotationA,
            atlasRotationB,
            spriteSizeA,
            spriteSizeB,
            spriteSizeC,
            sourceWidthC,
            sourceHeightC,
            sourceX2,
            sourceY2,
            mapWidth,
            mapHeight,
            tileX,
            tileY,
            tileWidth,
            tileHeight,
            tileCount
        };
        byte walkSequenceShort = -10;
        byte alpha = 10;
        byte green = 13;
        byte blue = 10;
        byte walkSequenceLong = -14;
        byte intensity = 10;
        byte walkSequenceShortB = 9;
        byte walkSequenceLongB = 10;
        byte[] walk1 = {
            walkSequenceShort,
            alpha,
            green,
            blue,
            walkSequenceLong,
            intensity,
            walkSequenceShortB,
            walkSequenceLongB
        };
    }

    public WalkingActor(int id, byte flipped, MenuListener world) {
        imagePath = "";
        usePlaceholder = true;
        pendingEvents = new Vector();

        icon = -1;
                
        selected = false;
        highlighted = false;
        color = 0xffffff;

        this.world = world;
        this.id = id;
        this.flipped = flipped;
        MathUtils.nextRandom(Integer.MAX_VALUE);
        speed = 4;
        setBounds(new Rect(-8, -5, 16, 5));
        
        // The icon image is shared by every actor and loaded from /common.dat only the first time
        // an actor is built.
        if (bubbleImage == null) {
            bubbleImage = ImageLoader.load("/common.dat", 10);
        }
        
        this.x = 0;
        this.y = 0;
        targetX = -100;
        targetY = -100;
        // Starts waiting with no timeout, so the actor stays put until queuePath gives it steps.
        startDelay(-1L);
        offsetY = -Assets.shadowImage.getHeight() - 74 + 5;
    }

    public final void setImagePath(String path) {
        imagePath = path;
        // Only the empty string selects the placeholder; a null path does not.
        usePlaceholder = "".equals(path);
    }

    public void update(long now) {
        super.update(now);
        if (bubble != null && now - bubbleTime > 5000L) {
            bubble = null;
        }
        // moving is cleared on every tick and set again only in state 1, so draw shows the walking
        // pose just while a move is active.
        moving = false;
        switch (state) {
        case 0:
            // The wait ends only when repeat is set, a real delay was given and it has passed; for
            // example a delay of 500 started at 1000 ends at now = 1500.
            if (!repeat || delay == -1L || now - startTime < delay) {
                break;
            }
            
            QueuedEvent event;
            if ((event = pollEvent()) != null) {
                handleEvent(event);
            }
            break;

        case 1:
            moving = true;
            // With no target, or once on the target, the move is over and the next queued event is
            // handled at once if repeat is set.
            if (targetX == -100 && targetY == -100 || x == targetX && y == targetY) {
                if (repeat && (event = pollEvent()) != null) {
                    handleEvent(event);
                }
                break;
            }
            // Steps speed pixels along the longer axis and moves the other axis by the remaining
            // slope. Example: from (0, 0) to (40, 20) at speed 4, x becomes 4, then y += 4 * 20 /
            // 36 = 2 with integer division.
            if (MathUtils.absolute(targetX - x) > MathUtils.absolute(targetY - y)) {
                if (targetX > x) {
                    x += speed;
                } else {
                    x -= speed;
                }
                if (targetX != x) {
                    if (targetX > x) {
                        y += (speed * (targetY - y)) / (targetX - x);
                    } else {
                        // For a leftward step targetX - x is negative, so negating the numerator
                        // still moves y toward targetY.
                        y += (speed * (y - targetY)) / (targetX - x);
                    }
                }
            } else {
                if (targetY > y) {
                    y += speed;
                } else {
                    y -= speed;
                }
                if (targetY != y) {
                    if (targetY > y) {
                        x += (speed * (targetX - x)) / (targetY - y);
                    } else {
                        x += (speed * (x - targetX)) / (targetY - y);
                    }
                }
            }
            frame = (frame + 1) % 100;
            // Within speed on both axes the actor snaps onto the target, so a distance that is not
            // a multiple of speed still ends exactly there; the target is then cleared.
            if (MathUtils.absolute(targetY - y) <= speed && MathUtils.absolute(targetX - x) <= speed) {
                x = targetX;
                y = targetY;
                targetX = -100;
                targetY = -100;
                if (repeat && (event = pollEvent()) != null) {
                    handleEvent(event);
                }
            }
            break;
        }
    }

    public void draw(int cameraX, int cameraY) {
        if (!visible) {
            return;
        }
        // A placeholder actor and an actor whose image is not cached both draw the hand figure;
        // its direction argument is 1 when facing is 1 and -1 otherwise.
        if (usePlaceholder) {
            TileRenderer.drawHand(
                    null,
                    (byte) (flipped != 0 ? 0 : 1),
                    x - cameraX,
                    y - cameraY,
                    facing == 1 ? 1 : -1,
                    moving,
                    1000,
                    0);
        } else {
            Image image;
            if ((image = ImageCache.cache.load(imagePath)) == null) {
                TileRenderer.drawHand(
                        null,
                        (byte) (flipped != 0 ? 0 : 1),
                        x - cameraX,
                        y - cameraY,
                        facing == 1 ? 1 : -1,
                        moving,
                        1000,
                        0);
            } else {
                // The background image is drawn centred on x with its top 6 pixels above y (-74 +
                // 68).
                Display2.graphics.drawImage(
                        TileRenderer.background,
                        x - cameraX,
                        (y - cameraY) - 74 + 68,
                        Graphics.HCENTER | Graphics.TOP);
                TileRenderer.drawHalfImage(image, x - cameraX, y - cameraY, facing, moving);
            }
        }
        // Bit 0 of icon draws bubbleImage 10 pixels left of the label's start and 69 pixels above
        // y.
        if (MathUtils.isBitSet(icon, 0)) {
            Display2.graphics.drawImage(
                    bubbleImage,
                    (x - cameraX) - 10 - (labelWidth >> 1),
                    ((y - 74) - cameraY) + 5,
                    0);
        }
        Font font;
        // Bit 1 selects the highlight font; otherwise white (0xffffff) uses the default font and
        // any other colour a font for that colour.
        if (MathUtils.isBitSet(icon, 1)) {
            font = Assets.getHighlightFont();
        } else if (color == 0xffffff) {
            font = Assets.getDefaultFont();
        } else {
            font = Assets.getFont(color);
        }
        // Bit 2 changes only the last drawString argument, from 0 to 1; the label is centred on x
        // and its top is 71 pixels above y.
        if (MathUtils.isBitSet(icon, 2)) {
            font.drawString(
                    Display2.graphics,
                    label,
                    (x - cameraX) - (labelWidth >> 1),
                    (y - 74) + 3 - cameraY,
                    0,
                    1);
        } else {
            font.drawString(
                    Display2.graphics,
                    label,
                    (x - cameraX) - (labelWidth >> 1),
                    (y - 74) + 3 - cameraY,
                    0,
                    0);
        }
        // Passing cameraY + 10 draws the bubble 10 pixels higher, 72 pixels above y on screen.
        if (bubble != null) {
            drawBubble(
                    cameraX,
                    cameraY + 10);
        }
    }

    public final void moveTo(int targetX, int targetY) {
        moving = true;
        this.targetX = targetX;
        this.targetY = targetY;
        // Horizontal movement decides the direction first: 3 right, 2 left, then 0 up, and 1 for
        // down or no movement at all.
        int dx = targetX - x;
        int dy = targetY - y;
        if (dx > 0) {
            direction = 3;
        } else if (dx < 0) {
            direction = 2;
        } else if (dy < 0) {
            direction = 0;
        } else {
            direction = 1;
        }
        byte facing;
        if (direction == 3) {
            facing = 1;
        } else if (direction == 2) {
            facing = 0;
        } else {
            facing = (byte) (isFacingLeft() ? 0 : 1);
        }
        // The new facing is applied when the actor was not already walking, or mid-walk only when
        // the horizontal direction turns against the current facing.
        if (state != 1 || direction == 3 && isFacingLeft() || direction == 2 && !isFacingLeft()) {
            this.facing = facing;
        }
        state = 1;
    }

    final boolean isFacingLeft() {
        return facing == 0;
    }

    public final void startDelay(long delay) {
        this.delay = delay;
        startTime = System.currentTimeMillis();
        state = 0;
        // Normalises facing to 0 or 1: any value other than 0 becomes 1.
        facing = isFacingLeft() ? 0 : 1;
    }

    public void drawShadow(int cameraX, int cameraY) {
        if (!visible) {
            return;
        }
        Display2.graphics.drawImage(
                Assets.shadowImage,
                x - cameraX,
                (-cameraY + y) - height + offsetY,
                Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Restarts the 5-second timer and reuses an existing bubble rather than making a new one.
     */
    public final void showBubble(String text) {
        bubbleTime = System.currentTimeMillis();
        if (bubble == null) {
            bubble = new SpeechBubble();
        }
        bubble.setText(text);
    }

    protected void drawBubble(int cameraX, int cameraY) {
        bubble.paint(
                Display2.graphics,
                x - cameraX,
                (-cameraY + y) - 54 - 8);
    }

    /**
     * Removes and returns the oldest event, or null when the queue is empty.
     */
    private QueuedEvent pollEvent() {
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {
                return null;
            }
            QueuedEvent head = (QueuedEvent) pendingEvents.firstElement();
            pendingEvents.removeElementAt(0);
            return head;
        }
    }

    /**
     * Type 0 becomes a wait of event.time ms, where -1 means no timeout; type 1 becomes a move;
     * any other type is dropped.
     */
    private void handleEvent(QueuedEvent event) {
        switch (event.type) {
        case 0:
            startDelay(event.time);
            break;

        case 1:
            moveTo(event.x, event.y);
            break;
        }
    }

    public void onMessage(Event event) {
    }

    /**
     * path holds x, y pairs, and an odd trailing value is ignored. For example {10, 20, 30, 40}
     * queues moves to (10, 20) and (30, 40), then a wait with no timeout.
     */
    public final void queuePath(byte pathId, int[] path) {
        synchronized (pendingEvents) {
            QueuedEvent event;
            // Only waits are removed, and i does not advance on a removal, so moves already queued
            // run back to back with the new ones.
            if (!pendingEvents.isEmpty()) {
                for (int i = 0; i < pendingEvents.size();) {
                    event = (QueuedEvent) pendingEvents.elementAt(i);
                    if (event.type == 0) {
                        pendingEvents.removeElement(event);
                    } else {
                        i++;
                    }
                }
            }
            for (int i = 0; i < path.length >> 1; i++) {
                event = new QueuedEvent((byte) 1);
                event.x = path[i << 1];
                event.y = path[(i << 1) + 1];
                pendingEvents.addElement(event);
            }
            event = new QueuedEvent((byte) 0);
            event.time = -1L;
            pendingEvents.addElement(event);
            // In state 0 the first step starts here whether or not repeat is set; during a walk,
            // update takes it on arrival only when repeat is set.
            if (state == 0) {
                QueuedEvent next = pollEvent();
                if (next != null) {
                    handleEvent(next);
                }
            }
        }
    }

    /**
     * The label is stored upper-cased and its width measured once here; a null text throws
     * NullPointerException.
     */
    public final void setLabel(String rawText) {
        this.rawText = rawText;
        label = this.rawText.toUpperCase();
        labelWidth = Assets.getDefaultFont().stringWidth(label);
    }

    final boolean isFlipped() {
        return flipped != 0;
    }

    /**
     * Marks the actor as the one the world has targeted.
     */
    public final void attachTo(Event world) {
        // Any event whose target is a different actor clears selected.
        selected = world.target == this;
    }

    public final void setSpeed(byte speed) {
        this.speed = speed;
    }
}
