/*
 * Shared singleton state object whose text form is Active.
 */
package coroutines;

public final class ActiveState implements NotCompleted {

    public static final ActiveState INSTANCE = new ActiveState();

    public String toString() {
        return "Active";
    }

}
