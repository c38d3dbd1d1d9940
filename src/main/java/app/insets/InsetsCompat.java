package app.insets;

import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Each method calls one platform API directly. WindowInsetsAnimation and SdkExtensions only exist
 * from API 30, so callers must check the SDK level before calling these methods.
 */
public abstract class InsetsCompat {

    /**
     * Returns the version of SDK extension 30.
     */
    public static int getExtensionVersion30() {
        // The argument is an SDK level; the result reports which extension version the device has
        // for it.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    /**
     * Returns the version of SDK extension 31.
     */
    public static int getExtensionVersion31() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    /**
     * Returns the version of SDK extension 33.
     */
    public static int getExtensionVersion33() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
    }

    /**
     * Returns the version of the AdServices SDK extension (1000000).
     */
    public static int getExtensionVersion1000000() {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }

    /**
     * Creates the bounds of a window insets animation.
     */
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    /**
     * Creates a window insets animation.
     */
    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        // typeMask is a WindowInsets.Type bitmask and durationMillis is in milliseconds.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    /**
     * Does nothing.
     */
    public static void noOp() {
    }

    /**
     * Sets the insets for the given types on the builder.
     */
    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        // Every type set in typeMask receives the same insets.
        builder.setInsets(typeMask, insets);
    }

}
