/*
 * Holds the WorkScheduler instance obtained for a context, plus a shared zero-length byte array.
 */
package app.storage;

import android.content.Context;

import work.WorkScheduler;

public final class ContextStorage extends BaseStorage {

    public final WorkScheduler store;

    public static final byte[] EMPTY_BYTES = new byte[]{};

    public ContextStorage(Context context) {
        this.store = WorkScheduler.getInstance(context);
    }
}
