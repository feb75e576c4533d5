/**
 * One step of a creature's action sequence; Creature steps it once a frame until it is finished.
 * Kinds: 1 shifts x by the Integer given, 3 waits the Integer's ms, 4 plays the effect of args
 * {state, x, y}, 5 ends the sequence (the creature is idle again), 6 raises the label {text,
 * style}, 7 runs the gauges through values {hp from, hp to, mp from, mp to} and keeps the new
 * values, 8 sinks the creature into its death pose.
 */
public final class Item2 {
    public boolean finished;
    public int[] values;
    private final Creature creature;
    private final int kind;
    private final Object arg;
    private int step;
    private long startTime;

    public Item2(Creature creature, int kind, Object arg) {
        this.creature = creature;
        this.kind = kind;
        this.arg = arg;
    }

    public void reset() {
        finished = false;
        step = 0;
    }

    /**
     * Stepping on after the end changes nothing more, but the idle step (kind 5), which every
     * sequence shares, makes the creature idle each time it is reached.
     */
    public void step() {
        long now = System.currentTimeMillis();
        if (step++ == 0) {
            startTime = now;
        }
        switch (kind) {
            case 1: {
                int total = ((Integer) arg).intValue();
                int moved = Math.min(Math.abs(total), step * 4);
                int previous = Math.min(Math.abs(total), (step - 1) * 4);
                creature.x += (total < 0 ? -1 : 1) * (moved - previous);
                finished = moved == Math.abs(total);
                break;
            }
            case 3:
                finished = now - startTime >= ((Integer) arg).intValue();
                break;
            case 4: {
                int[] args = (int[]) arg;
                if (step == 1) {
                    creature.animState = args[0];
                    creature.overlayX = args[1];
                    creature.overlayY = args[2];
                    creature.overlayVisible = true;
                    Effect effect = creature.getCurrentSprite();
                    if (effect != null) {
                        effect.reset();
                    }
                }
                Effect effect = creature.getCurrentSprite();
                if (effect == null || !effect.active) {
                    creature.overlayVisible = false;
                    finished = true;
                }
                break;
            }
            case 5:
                creature.busy = 0;
                finished = true;
                break;
            case 6: {
                Object[] args = (Object[]) arg;
                creature.label = (String) args[0];
                creature.labelStyle = args[1] == null ? 0 : ((Integer) args[1]).intValue();
                creature.labelOffset = step;
                creature.showLabel = step < 20;
                finished = !creature.showLabel;
                break;
            }
            case 7: {
                int steps = 10;
                int done = Math.min(step, steps);
                creature.useOverride = done < steps;
                creature.displayValue = values[0] + (values[1] - values[0]) * done / steps;
                creature.displayMax = values[2] + (values[3] - values[2]) * done / steps;
                if (done == steps) {
                    creature.mapInfo.hp = values[1];
                    creature.mapInfo.mp = values[3];
                    finished = true;
                }
                break;
            }
            case 8:
                creature.clipRows = Math.min(3, step / 3);
                finished = creature.clipRows == 3;
                break;
            default:
                finished = true;
        }
    }
}
