/*
 * Keeps WalkingActor objects both in insertion order, for access by index, and in a table keyed by
 * id, for lookup; add and remove update both.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class ActorRegistry {

    private Vector actors;
    private Hashtable actorsById;

    public ActorRegistry() {
        actors = new Vector();
        actorsById = new Hashtable();
    }

    public final void add(WalkingActor actor) {
        actors.addElement(actor);
        actorsById.put(new Integer(actor.id), actor);
    }

    public final WalkingActor findById(int id) {
        return (WalkingActor) actorsById.get(new Integer(id));
    }

    public final WalkingActor getAt(int index) {
        return (WalkingActor) actors.elementAt(index);
    }

    public final int size() {
        return actors.size();
    }

    public final void remove(WalkingActor actor) {
        actors.removeElement(actor);
        // A later actor with the same id replaces the table entry, so removal drops the entry only
        // while it still maps to this actor.
        if (actorsById.get(new Integer(actor.id)) == actor) {
            actorsById.remove(new Integer(actor.id));
        }
    }
}
