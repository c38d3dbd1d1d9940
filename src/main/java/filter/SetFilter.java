package filter;

import java.util.Set;
import java.util.function.Predicate;

import alarm.FilterPredicate;

/**
 * Stream filter of AdWorker's sync: keeps the items that the given set does not contain. Kind 0
 * finds stored ads whose id the server no longer sends (a stored ad differs from the one served
 * at least in its created date), kind 1 removed contents, kind 2 new or changed contents.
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
        if (kind == 0) {
            return set.stream().noneMatch(new FilterPredicate(3, item));
        }
        // Compared one by one, not by hash: AdWorker gives the served contents their adId (the
        // hash) after Gson put them into their set.
        return set.stream().noneMatch(item::equals);
    }
}
