/*
 * Incomplete job state with no listeners: it carries only the active flag, has no parent node
 * list, and prints as Empty{Active} or Empty{New}.
 */
package coroutines;

public final class EmptyState implements Incomplete {
    public final boolean active;

    public boolean isActive() {
        return this.active;
    }

    public NodeList getParent() {
        return null;
    }

    public String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }

    public EmptyState(boolean active) {
        super();
        this.active = active;
    }
}
