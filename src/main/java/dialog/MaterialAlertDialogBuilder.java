/*
 * Builds app alert dialogs with Material styling. The constructor wraps the activity in a themed
 * context, reads four background insets from styled attributes, and prepares a shape drawable.
 * That drawable is filled with the surface colour and, on Android P and later, rounded to the
 * platform dialog corner radius. create() lets the base builder make the dialog, then sets the
 * shape, wrapped in an InsetDrawable, as the window background and installs a touch listener given
 * the same insets. The other methods forward to the base builder or write fields of its
 * DialogParams.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.sybenia.cryptowidget.R;

import actionmode.ThemedContextWrapper;

import app.dispatch.AppAlertDialog;
import app.dispatch.DialogBuilder;
import app.dispatch.DialogParams;

import app.shape.ShapePathState;
import app.util2.AppUtils;
import app.util2.CctLogger;

import choice.MultiChoiceListener;
import choice.SingleChoiceListener;

import coroutines.AttrResolver;

import java.util.WeakHashMap;

import styleable.StyleableArrays;

import viewcompat.ViewElevation;
import viewcompat.ViewRegistry;

public final class MaterialAlertDialogBuilder extends DialogBuilder
{
    /**
     * Pixel insets by physical side (left, top, right, bottom), already adjusted for right-to-left
     * layouts; both the window background and the touch listener use them.
     */
    public final Rect insets;

    /**
     * Built once in the constructor; the same drawable instance goes into every dialog that
     * create() builds.
     */
    public final ShapePathState background;

    /**
     * Resolves materialAlertDialogTheme; a non-zero resource id is layered over the Material
     * overlay context with ThemedContextWrapper, and 0 leaves the overlay context alone.
     */
    private static Context createThemedContext(final FragmentActivity activity) {
        final TypedValue themeValue = AttrResolver.resolve(activity, R.attr.materialAlertDialogTheme);
        final int resourceId = (themeValue == null) ? 0 : themeValue.data;
        final Context materialThemeOverlay = CctLogger.wrapContextTheme(activity, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);

        return (resourceId == 0) ? materialThemeOverlay : new ThemedContextWrapper(materialThemeOverlay, resourceId);
    }

    /**
     * Repeats the same lookup so the constructor can pass the overlay id to super; it returns 0
     * when the attribute does not resolve.
     */
    private static int getThemeOverlay(final FragmentActivity activity) {
        final TypedValue themeValue = AttrResolver.resolve(activity, R.attr.materialAlertDialogTheme);
        return (themeValue == null) ? 0 : themeValue.data;
    }

    public MaterialAlertDialogBuilder(final FragmentActivity fragmentActivity) {
        // Both helpers are static because nothing in the instance can run before the super call.
        super(createThemedContext(fragmentActivity), getThemeOverlay(fragmentActivity));

        final Context context = ((DialogParams)this.params).context;
        final Resources.Theme theme = context.getTheme();

        final String canonicalName = MaterialAlertDialogBuilder.class.getCanonicalName();
        final TypedArray obtainStyledAttributes = AppUtils.obtainStyledAttributesChecked(context, null, StyleableArrays.materialAlertDialog, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Each index is paired with the default dimension it falls back to: 2 start, 3 top, 1 end,
        // 0 bottom.
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int dimensionPixelSize3 = obtainStyledAttributes.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int dimensionPixelSize4 = obtainStyledAttributes.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // The array is recycled only after all four reads; reading it afterwards is not allowed.
        obtainStyledAttributes.recycle();
        // Right-to-left: start and end are swapped so the Rect holds physical sides: start 24 and
        // end 16 become left 16 and right 24.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            final int swapped = dimensionPixelSize3;
            dimensionPixelSize3 = dimensionPixelSize;
            dimensionPixelSize = swapped;
        }
        this.insets = new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
        final int surfaceColor = AttrResolver.resolveColor(R.attr.colorSurface, context, canonicalName);
        (this.background = new ShapePathState(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents)).initialize(context);
        this.background.setFillColor(ColorStateList.valueOf(surfaceColor));
        // The platform dialogCornerRadius attribute exists only from Android P, so older versions
        // keep the default corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            final float applyDimension = typedValue.getDimension(((DialogParams)this.params).context.getResources().getDisplayMetrics());
            // Type 5 is TypedValue.TYPE_DIMENSION; any other type or a negative size leaves the
            // shape unchanged. For example, 8dp at density 2 gives 16px corners.
            if (typedValue.type == 5 && applyDimension >= 0.0f) {
                this.background.setShapeAppearanceModel(this.background.drawableState.shapeModel.withCornerSize(applyDimension));
            }
        }
    }

    @Override
    public final AppAlertDialog create() {
        final AppAlertDialog dialog = super.create();
        final Window window = dialog.getWindow();
        final View decorView = window.getDecorView();
        final ShapePathState background = this.background;
        if (background instanceof ShapePathState) {
            // reading the registry makes sure its class is initialised
            final WeakHashMap views = ViewRegistry.views;
            // The shape takes its elevation from the dialog's decor view.
            background.setElevation(ViewElevation.getElevation(decorView));
        }
        final Rect insets = this.insets;
        // InsetDrawable leaves the inset margins around the shaped background transparent.
        window.setBackgroundDrawable(new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
        // The listener gets the same Rect, so its idea of the inset area matches what is drawn.
        decorView.setOnTouchListener(new InsetsTouchListener(dialog, insets));
        return dialog;
    }

    @Override
    public final void setMultiChoiceItems(final CharSequence[] array, final boolean[] array2, final MultiChoiceListener listener) {
        super.setMultiChoiceItems(array, array2, listener);
    }

    @Override
    public final void setPositiveButton(final CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        // passes text and listener to the base builder
        super.setPositiveButton(charSequence, onClickListener);
    }

    @Override
    public final void setSingleChoiceItems(final CharSequence[] array, final int checkedItem, final SingleChoiceListener listener) {
        super.setSingleChoiceItems(array, checkedItem, listener);
    }

    @Override
    public final DialogBuilder setTitle(final CharSequence charSequence) {
        return super.setTitle(charSequence);
    }

    @Override
    public final DialogBuilder setCustomTitle(final View view) {
        return super.setCustomTitle(view);
    }

    /**
     * Writes the message straight into the base builder's params and, unlike setTitle, returns
     * nothing.
     */
    public final void setMessage(final String message) {
        ((DialogParams)this.params).message = message;
    }

    /**
     * Stores the text and listener on the params directly, without going through a base-class
     * setter.
     */
    public final void setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
        final DialogParams params = (DialogParams)this.params;
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
    }

    /**
     * Void-returning String variants, here and below, that call the base setters.
     */
    public final void withPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
    }

    public final void withTitle(final String title) {
        super.setTitle(title);
    }

    public final void withCustomTitle(final ConstraintLayout layout) {
        super.setCustomTitle(layout);
    }
}
