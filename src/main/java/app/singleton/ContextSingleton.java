/*
 * Lazily creates one shared ContextComponent on the first call and returns that same instance
 * afterwards. Creation and lookup happen under a lock on INSTANCE, so later calls ignore their
 * context argument.
 */
package app.singleton;

import android.content.Context;

import common.ContextComponent;

public final class ContextSingleton {

    public static final ContextSingleton INSTANCE = new ContextSingleton();

    public ContextComponent cached = null;

    static public ContextComponent get(final Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.cached == null) {
                // Uses the passed context itself when getApplicationContext returns null.
                final Context applicationContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
                INSTANCE.cached = new ContextComponent(applicationContext, 0);
            }

            return INSTANCE.cached;
        }
    }
}
