/*
 * Converts between Priority and the integers 0, 1 and 2 in both directions. The static block fills
 * the forward map and then builds the reverse table from it, so the two always agree.
 */
package app.priority;

import android.util.SparseArray;

import androidx.activity.e_2;

import java.util.HashMap;
import java.util.Set;

import transport.Priority;

public abstract class PriorityMapping {

    public static final HashMap priorityToValue = new HashMap();
    public static final SparseArray valueToPriority = new SparseArray();

    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        for (Priority priority : (Set<Priority>)priorityToValue.keySet()) {
            valueToPriority.append((int)priorityToValue.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = (Integer)priorityToValue.get(priority);
        if (value == null) {
            // This is thrown for any Priority not put in the static block, and for null.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority)valueToPriority.get(value);
        if (priority == null) {
            // Any value other than 0, 1 or 2, such as 3, ends here.
            throw new IllegalArgumentException(e_2.f("Unknown Priority for value ", value));
        } else {
            return priority;
        }
    }
}
