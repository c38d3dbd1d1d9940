/*
 * Stores Size and SizeF values in a Bundle under a key, first passing the bundle and key, but not
 * the value, to Checks.checkNotNull.
 */
package app.os;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import util.Checks;

public abstract class BundleSizeKt {

    public static final void putSize(Bundle bundle, String key, Size size) {
        Checks.checkNotNull(bundle, "bundle");
        Checks.checkNotNull(key, "key");
        bundle.putSize(key, size);
    }

    public static final void putSizeF(Bundle bundle, String key, SizeF sizeF) {
        Checks.checkNotNull(bundle, "bundle");
        Checks.checkNotNull(key, "key");
        bundle.putSizeF(key, sizeF);
    }
}
