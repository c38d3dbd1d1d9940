package app.tracking;

/**
 * Holds one tracker reference that is fixed at construction and never reassigned.
 */
public final class TrackerHolder {

    public final DependencyInsertionAdapter tracker;

    public TrackerHolder(DependencyInsertionAdapter tracker) {
        this.tracker = tracker;
    }
}
