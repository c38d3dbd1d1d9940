package app.work;

import logging.WorkLogger;

public abstract class WorkConstraintsTrackerTag {

    /**
     * Set once in the static initializer, when the class is first loaded.
     */
    public static final String TAG;

    static {
        String tagWithPrefix = WorkLogger.tagWithPrefix("WorkConstraintsTracker");
        TAG = tagWithPrefix;
    }
}
