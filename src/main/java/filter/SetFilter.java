package filter;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Stream filter of AdWorker's sync: keeps the items that the given set does not contain. Kind 0
 * finds stored ads the server no longer sends, kind 1 removed contents, kind 2 new or changed
 * contents.
 */
public final class SetFilter implements Predicate<Object> {
    public final Set<?> set;
    public final int kind;

    public SetFilter(Set<?> set, int kind) {
        this.set = set;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object item) {
        return !set.contains(item);
    }
}
