/*
 * Supplies the WorkManager log tag for the constraints tracker, prefixed through Logger.
 */
package app.work;

import androidx.work.Logger;

public abstract class WorkConstraintsTrackerTag {

    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    }
}
