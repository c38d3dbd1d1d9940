package app.os;

import app.insets.InsetsCompat;

public abstract class Constants {

    /**
     * Not a compile-time constant, so reading it triggers the static block below.
     */
    public static final int VALUE;

    // Runs once when the class is first loaded.
    static {
        VALUE = 0;
        InsetsCompat.prepare();
        InsetsCompat.preload();
        InsetsCompat.warmUp();
        InsetsCompat.ensureLoaded();
    }
}
