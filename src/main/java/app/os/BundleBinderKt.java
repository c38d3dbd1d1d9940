/*
 * Puts an IBinder into a Bundle after passing bundle and key to Checks.checkNotNull; the binder
 * itself is not checked.
 */
package app.os;

import android.os.Bundle;
import android.os.IBinder;

import util.Checks;

public abstract class BundleBinderKt {

    public static final void putBinder(Bundle bundle, String key, IBinder binder) {
        Checks.checkNotNull(bundle, "bundle");
        Checks.checkNotNull(key, "key");
        bundle.putBinder(key, binder);
    }
}
