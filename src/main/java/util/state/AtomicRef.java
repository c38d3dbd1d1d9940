package util.state;

import common.TimeUtils;

import util.Checks;

/**
 * Value holder whose updates are serialized with a version counter.
 */
public final class AtomicRef extends TimeUtils implements ValueHolder {
    /**
     * Null is stored as Checks.NULL_VALUE, and getValue maps it back. Volatile, so getValue reads
     * without the lock.
     */
    private volatile Object _state;

    public int version = 0;

    public AtomicRef(Object initialState) {
        this._state = initialState;
    }

    @Override
    public final Object getValue() {
        Object currentState = _state;
        return (currentState == Checks.NULL_VALUE) ? null : currentState;
    }

    public final void setState(Cloneable newState) {
        Object value = newState;
        if (newState == null) {
            value = Checks.NULL_VALUE;
        }

        int version;
        synchronized (this) {
            // An equal value, as judged by Checks.isSameValue, leaves both state and version
            // unchanged.
            if (Checks.isSameValue(this._state, value)) {
                return;
            }

            // Replace current state with updated state
            this._state = value;

            int oldVersion = this.version;
            version = oldVersion;
            if ((oldVersion & 1) != 0) {
                // An odd version means another update is still running and finishes the work
                version = oldVersion + 2;
                this.version = version;
                return;
            } else {
                // An odd version marks an update in progress. Example: 4 becomes 5, a concurrent
                // update raises it to 7, and the loop below takes 7 and ends at 8.
                version = oldVersion + 1;
                this.version = version;
            }
        }

        // Finish the update, retrying while other updates changed the version
        while (true) {
            // Exits only when no other update has changed the version since the last check,
            // leaving it even.
            synchronized (this) {
                int currentVersion = this.version;
                if (currentVersion == version) {
                    version = version + 1;
                    this.version = version;
                    break;
                }
                version = currentVersion;
            }
        }
    }

}
