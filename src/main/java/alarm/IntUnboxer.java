/*
 * Unboxes an Integer argument to its int value behind the ToIntFunction interface.
 */
package alarm;

import java.util.function.ToIntFunction;

public final class IntUnboxer implements ToIntFunction<Object> {
    /**
     * Selects a switch branch, but every branch, default included, unboxes the same way, so the
     * result never depends on it.
     */
    public final int variant;

    public IntUnboxer(int variant) {
        this.variant = variant;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        // A null argument throws NullPointerException, and a non-Integer argument throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return ((Integer) obj).intValue();
            case 1:
                return ((Integer) obj).intValue();
            case 2:
                return ((Integer) obj).intValue();
            case 3:
                return ((Integer) obj).intValue();
            case 4:
                return ((Integer) obj).intValue();
            case 5:
                return ((Integer) obj).intValue();
            case 6:
                return ((Integer) obj).intValue();
            default:
                return ((Integer) obj).intValue();
        }
    }
}
