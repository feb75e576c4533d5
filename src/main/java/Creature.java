/*
 * Represents one on-field creature that plays queued animation sequences and draws itself with a
 * shadow, an optional overlay effect, a label, hp/mp gauges and a countdown arc. Each queue method
 * appends PacketSender groups of Item2 steps to actionQueue, and most of them end with the shared
 * idleAction. Each update call steps every item of the current group and moves to the next group
 * once all of them report finished. The sprite image is loaded lazily on the first draw. The
 * two-frame strip animation shares the static AnimClock with every other creature.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Creature extends BaseSprite {

    /**
     * FIFO of PacketSender groups that have not started yet; advanceAction takes them from the
     * front.
     */
    private Vector actionQueue;
    /**
     * Group being stepped by update; null once the queue has drained.
     */
    private PacketSender currentAction;
    public CreatureInfo mapInfo;
    Event owner;
    boolean showLabel;
    String label;
    int labelStyle;
    int labelOffset;
    /**
     * Every queue method sets this to 1; draw shows the countdown arc only while it is 0.
     */
    public int busy;
    private Image sprite;
    private int direction;
    /**
     * Used instead of mapInfo.hp and mapInfo.mp for the gauges while useOverride is set.
     */
    public int displayValue;
    public int displayMax;
    boolean useOverride;
    /**
     * 0 draws the whole sprite with its facing; otherwise each 4-pixel band of the strip is drawn
     * clipRows rows shorter.
     */
    public int clipRows = 0;
    boolean overlayVisible;
    /**
     * Chooses the overlay effect through getCurrentSprite; values below 4 give no overlay.
     */
    int animState;
    int overlayX, overlayY;
    /**
     * Built once and appended as the last group of most sequences.
     */
    private PacketSender idleAction;
    /**
     * Single shared step whose values array is replaced by each sequence that changes hp or mp;
     * positionAction wraps it.
     */
    private Item2 frameItem;
    private PacketSender positionAction;
    private Item2 plusItem;
    private Item2 minusItem;
    private Item2 slideItem;
    boolean timed;
    long hitStartTime;
    int timerDuration;
    int timerTotal;

    /**
     * Movement items are built once here, so the slide target comes from the spawn x. For example,
     * x=100 with direction 2 gives sign +1 and slideArgs {6, 120, y-10}; any other direction gives
     * {6, 80, y-10}.
     */
    public Creature(final Event owner, final int x, final int y, final CreatureInfo mapInfo, final int direction) {
        actionQueue = new Vector();
        setBounds(new Rect(10, -30, 21, 30));
        this.owner = owner;
        this.mapInfo = mapInfo;
        this.direction = direction;
        super.x = x;
        super.y = y;
        final Item2 idleItem = new Item2(this, 5, null);
        final PacketSender sequence = new PacketSender(this, new Item2[]{idleItem});
        idleAction = sequence;
        frameItem = new Item2(this, 7, null);
        positionAction = new PacketSender(this, new Item2[]{frameItem});
        final int sign = (direction != 2) ? -1 : 1;
        plusItem = new Item2(this, 1, new Integer(sign * 20));
        minusItem = new Item2(this, 1, new Integer(sign * -20));
        final int[] slideArgs = {6, x + sign * 20, y - 10};
        slideItem = new Item2(this, 4, slideArgs);
    }

    /**
     * Starts the oldest queued group, or clears currentAction when nothing is waiting.
     */
    private void advanceAction() {
        if (actionQueue.isEmpty()) {
            currentAction = null;
            return;
        }
        currentAction = (PacketSender) actionQueue.firstElement();
        actionQueue.removeElementAt(0);
    }

    /**
     * Translates by the camera offset so all drawing uses world coordinates, and undoes the
     * translation at the end.
     */
    public final void draw(final int offsetX, final int offsetY) {
        Display2.graphics.translate(-offsetX, -offsetY);
        body: {
            if (sprite == null) {
                sprite = ((ImageCache.cache).load(mapInfo.imageName));
                // The first call only loads the sprite. Breaking out of the block still reaches
                // the restoring translate.
                break body;
            }
            Display2.graphics.drawImage(Assets.shadowImage, super.x - 11, super.y - 6, 0);
            if (clipRows == 0) {
                (ImageCache.cache).drawFacing(sprite, super.x - (sprite.getWidth() >> 2), super.y - sprite.getHeight(), direction);
            }
            else {
                final Image image = sprite;
                // The strip holds two frames side by side, so subtracting a quarter of its width
                // centres one frame on x. For example, a 64-pixel strip has 32-pixel frames and
                // left = x-16.
                final int left = super.x - (sprite.getWidth() >> 2);
                final int top = super.y - sprite.getHeight();
                final int halfWidth = image.getWidth() >> 1;
                // With clipRows=1, each 4-row band shows only its top 3 rows.
                for (int rows = image.getHeight() / 4, i = 0; i < rows; ++i) {
                    Display2.graphics.drawRegion(image, AnimClock.frame * halfWidth, i << 2, halfWidth, 4 - clipRows, direction, left, top + (i << 2), 0);
                }
                final long currentTimeMillis;
                // AnimClock is static, so only the first draw after 200 ms flips the frame, and
                // all clipped creatures switch frames together.
                if ((currentTimeMillis = System.currentTimeMillis()) - AnimClock.lastSwitch >= 200L) {
                    AnimClock.lastSwitch = currentTimeMillis;
                    AnimClock.frame = (AnimClock.frame + 1) % 2;
                }
            }
            if (overlayVisible) {
                final Effect currentSprite = getCurrentSprite();
                if (currentSprite != null) {
                    // State 6 draws with the opposite facing, (direction+2)%4; states 8, 15 and 18
                    // use the creature's facing; all others are drawn untransformed.
                    switch (animState) {
                        case 6: {
                            currentSprite.paintAt(Display2.graphics, overlayX, overlayY, (direction + 2) % 4);
                            break;
                        }
                        case 15:
                        case 18:
                        case 8: {
                            currentSprite.paintAt(Display2.graphics, overlayX, overlayY, direction);
                            break;
                        }
                        default: {
                            currentSprite.paintAt(Display2.graphics, overlayX, overlayY, 0);
                            break;
                        }
                    }
                }
            }
            if (showLabel) {
                // A labelStyle other than 0 or 1 draws no label.
                switch (labelStyle) {
                    case 0: {
                        // The label is placed 20 pixels above y plus labelOffset.
                        Assets.labelFont.drawString(Display2.graphics, label, super.x, super.y - labelOffset - 20, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        Assets.alertFont.drawString(Display2.graphics, label, super.x, super.y - labelOffset - 20, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                }
            }
            // Gauges are 20 pixels wide, starting 10 left of x and 8 pixels above the sprite's top
            // edge.
            if (useOverride) {
                ImageCache.drawGauges(20, displayValue, mapInfo.maxHp, displayMax, mapInfo.maxMp, super.x - 10, super.y - sprite.getHeight() - 8);
            }
            else {
                ImageCache.drawGauges(20, mapInfo.hp, mapInfo.maxHp, mapInfo.mp, mapInfo.maxMp, super.x - 10, super.y - sprite.getHeight() - 8);
            }
            // vong dem nguoc thoi gian con lai
            if (timed && busy == 0 && timerTotal > 0) {
                final long now = System.currentTimeMillis();
                int remaining;
                // Elapsed time past the duration clamps to 0 so the arc never goes negative.
                if ((remaining = timerDuration - (int)(now - hitStartTime)) < 0) {
                    remaining = 0;
                }
                Display2.graphics.setColor(16711680);
                // The timerTotal > 0 check guards this division. For example, duration 3000 and
                // total 3000 with 1500 ms elapsed give a 180-degree arc.
                Display2.graphics.fillArc(super.x - 5, super.y - 50, 10, 10, 0, remaining * 360 / timerTotal);
            }
        }
        Display2.graphics.translate(offsetX, offsetY);
    }

    /**
     * Each tick steps all items of the current group together. Once every item is finished, the
     * next group is taken and starts stepping on the following tick.
     */
    public final void update(final long time) {
        super.update(time);
        if (currentAction != null) {
            int done = 1;
            for (int i = 0; i < currentAction.items.length; ++i) {
                currentAction.items[i].step();
                if (!currentAction.items[i].finished) {
                    done = 0;
                }
            }
            if (done != 0) {
                advanceAction();
            }
        }
        else {
            // While idle, this picks up newly queued work, so a sequence begins one tick after it
            // is queued.
            advanceAction();
        }
        if (overlayVisible) {
            final Effect currentSprite = getCurrentSprite();
            if (currentSprite != null) {
                currentSprite.animate(time);
            }
        }
    }

    /**
     * Reuses the constructor's items, resetting each one before queueing it, and runs step out,
     * slide and step back as three separate groups before idle.
     */
    final void queueMoveSequence() {
        busy = 1;
        plusItem.reset();
        actionQueue.addElement(new PacketSender(this, new Item2[]{plusItem}));
        slideItem.reset();
        actionQueue.addElement(new PacketSender(this, new Item2[]{slideItem}));
        minusItem.reset();
        actionQueue.addElement(new PacketSender(this, new Item2[]{minusItem}));
        actionQueue.addElement(idleAction);
    }

    /**
     * A zero hpChange or mpChange skips that floating-number step. The second array element, null
     * or 1, marks the hp or mp variant.
     */
    final void queueAttackSequence(final int hpChange, final int mpChange) {
        busy = 1;
        if (hpChange != 0) {
            final Item2 effectItem = new Item2(this, 6, new Object[]{ String.valueOf(hpChange), null });
            final PacketSender sequence = new PacketSender(this, new Item2[]{effectItem});
            actionQueue.addElement(sequence);
        }
        if (mpChange != 0) {
            final Item2 modeItem = new Item2(this, 6, new Object[]{ String.valueOf(mpChange), new Integer(1) });
            final PacketSender sequence = new PacketSender(this, new Item2[]{modeItem});
            actionQueue.addElement(sequence);
        }
        frameItem.reset();
        // The values are the start and end of hp, then of mp. For example, hp 50 with hpChange -12
        // gives {50, 38, mp, mp+mpChange}.
        frameItem.values = new int[]{mapInfo.hp, mapInfo.hp + hpChange, mapInfo.mp, mapInfo.mp + mpChange};
        actionQueue.addElement(positionAction);
        actionQueue.addElement(idleAction);
    }

    /**
     * Hit reaction: recoil, a 500 ms delay and the damage number form one group; then the hp
     * change and idle follow.
     */
    final void queueHitSequence(final int hpChange) {
        busy = 1;
        final int[] recoilArgs = {5, super.x, super.y - 10};
        final Item2 recoilItem = new Item2(this, 4, recoilArgs);
        final Item2 delayItem = new Item2(this, 3, new Integer(500));
        final Item2 effectItem = new Item2(this, 6, new Object[]{ String.valueOf(hpChange), null });
        // All three items step together, and the group ends only when the slowest one finishes.
        final PacketSender sequence = new PacketSender(this, new Item2[]{recoilItem, delayItem, effectItem});
        actionQueue.addElement(sequence);
        frameItem.reset();
        frameItem.values = new int[]{mapInfo.hp, mapInfo.hp + hpChange, mapInfo.mp, mapInfo.mp};
        actionQueue.addElement(positionAction);
        actionQueue.addElement(idleAction);
    }

    /**
     * The sign is inverted compared with the constructor's. These locals shadow the fields and are
     * new each call, so no reset is needed.
     */
    final void queueRetreatSequence() {
        busy = 1;
        final int sign = (direction != 2) ? 1 : -1;
        final Item2 plusItem = new Item2(this, 1, new Integer(sign * 20));
        final int[] slideArgs = {5, super.x, super.y - 10};
        final Item2 slideItem = new Item2(this, 4, slideArgs);
        final PacketSender sequence = new PacketSender(this, new Item2[]{plusItem, slideItem});
        actionQueue.addElement(sequence);
        final Item2 minusItem = new Item2(this, 1, new Integer(sign * -20));
        actionQueue.addElement(new PacketSender(this, new Item2[]{minusItem}));
        actionQueue.addElement(idleAction);
    }

    /**
     * The gauge change is queued only if mp would not go negative. For example, mp 5 with mpChange
     * -8 gives -3, so it is skipped.
     */
    final void queueBlockSequence(final int mpChange) {
        busy = 1;
        final int[] slideArgs = {7, super.x, super.y - 15};
        final Item2 slideItem = new Item2(this, 4, slideArgs);
        final PacketSender sequence = new PacketSender(this, new Item2[]{slideItem});
        actionQueue.addElement(sequence);
        if (mapInfo.mp + mpChange >= 0) {
            frameItem.reset();
            frameItem.values = new int[]{mapInfo.hp, mapInfo.hp, mapInfo.mp, mapInfo.mp + mpChange};
            actionQueue.addElement(positionAction);
        }
        actionQueue.addElement(idleAction);
    }

    /**
     * Same as queueHitSequence except the recoil pose is 4 instead of 5.
     */
    final void queueDamageSequence(final int hpChange) {
        busy = 1;
        final int[] recoilArgs = {4, super.x, super.y - 10};
        final Item2 recoilItem = new Item2(this, 4, recoilArgs);
        final Item2 delayItem = new Item2(this, 3, new Integer(500));
        final Item2 effectItem = new Item2(this, 6, new Object[]{ String.valueOf(hpChange), null });
        final PacketSender sequence = new PacketSender(this, new Item2[]{recoilItem, delayItem, effectItem});
        actionQueue.addElement(sequence);
        frameItem.reset();
        frameItem.values = new int[]{mapInfo.hp, mapInfo.hp + hpChange, mapInfo.mp, mapInfo.mp};
        actionQueue.addElement(positionAction);
        actionQueue.addElement(idleAction);
    }

    /**
     * array holds pose, hpChange and mpChange in that order and must have at least three entries.
     */
    final void queueStepSequence(final int[] array) {
        final int pose = array[0];
        final int hpChange = array[1];
        final int mpChange = array[2];
        busy = 1;
        final int[] recoilArgs = {pose, super.x, super.y - 15};
        final Item2 recoilItem = new Item2(this, 4, recoilArgs);
        // The 500 ms delay is added only when hp drops; otherwise the recoil runs alone.
        if (hpChange < 0) {
            final Item2 delayItem = new Item2(this, 3, new Integer(500));
            final PacketSender sequence = new PacketSender(this, new Item2[]{recoilItem, delayItem});
            actionQueue.addElement(sequence);
        }
        else {
            final PacketSender sequence = new PacketSender(this, new Item2[]{recoilItem});
            actionQueue.addElement(sequence);
        }
        if (hpChange != 0) {
            final Item2 effectItem = new Item2(this, 6, new Object[]{ String.valueOf(hpChange), null });
            final PacketSender sequence = new PacketSender(this, new Item2[]{effectItem});
            actionQueue.addElement(sequence);
        }
        if (mpChange != 0) {
            final Item2 modeItem = new Item2(this, 6, new Object[]{ String.valueOf(mpChange), new Integer(1) });
            final PacketSender sequence = new PacketSender(this, new Item2[]{modeItem});
            actionQueue.addElement(sequence);
        }
        frameItem.reset();
        frameItem.values = new int[]{mapInfo.hp, mapInfo.hp + hpChange, mapInfo.mp, mapInfo.mp + mpChange};
        actionQueue.addElement(positionAction);
        actionQueue.addElement(idleAction);
    }

    /**
     * Queues the type-8 step and then idle.
     */
    public final void queueDeathSequence() {
        busy = 1;
        final Item2 poseItem = new Item2(this, 8, null);
        final PacketSender sequence = new PacketSender(this, new Item2[]{poseItem});
        actionQueue.addElement(sequence);
        actionQueue.addElement(idleAction);
    }

    /**
     * Maps animState to an effect: 4 and 5 index smallEffects, 6 and 7 pick the two single
     * effects, and 8 and above index skillEffects. For example, 15 returns skillEffects[7].
     */
    public final Effect getCurrentSprite() {
        if (animState < 4) {
            return null;
        }
        if (animState < 6) {
            return ImageCache.cache.smallEffects[animState - 4];
        }
        if (animState == 6) {
            return ImageCache.cache.reverseEffect;
        }
        if (animState == 7) {
            return ImageCache.cache.plainEffect;
        }
        if (animState >= 8) {
            return ImageCache.cache.skillEffects[animState - 8];
        }
        return null;
    }
}
