/*
 * A plain ContextWrapper that LocaleUtils.applyLanguage returns around a context built for the
 * chosen locale.
 */
package alarm;

import android.content.Context;
import android.content.ContextWrapper;

public final class LocaleContext extends ContextWrapper {

    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;

    protected LocaleContext() {
        super(null);
    }

    public LocaleContext(Context base) {
        super(base);
    }

}
