/*
 * Gives BELOW case 1 and ABOVE case 2 by ordinal, leaving 0 for any other constant, and each
 * guarded assignment skips a constant missing at runtime.
 */
package app.dao;

import com.sybenia.cryptowidget.enums.AlarmType;

// Maps AlarmType ordinals to switch case indices.
public abstract class AlarmTypeSwitchMap {
    public static final int[] ALARM_TYPE_CASES = new int[AlarmType.values().length];

    static {
        try {
            ALARM_TYPE_CASES[AlarmType.BELOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ALARM_TYPE_CASES[AlarmType.ABOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
