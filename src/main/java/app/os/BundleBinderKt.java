package app.os;

import android.os.Bundle;
import android.os.IBinder;

import util.Checks;

public abstract class BundleBinderKt {

    /**
     * A null bundle or key is rejected; a null binder is passed through.
     */
    public static final void putBinder(Bundle bundle, String str, IBinder iBinder) {
        Checks.checkNotNull(bundle, "bundle");
        Checks.checkNotNull(str, "key");
        bundle.putBinder(str, iBinder);
    }
}
