/*
 * Builds and maintains the layered background of a MaterialButton, and keeps the button's padding
 * in step with the background insets. updateInternalBackground creates a RippleDrawable and
 * installs it on the button. Its content is an InsetDrawable around a two-layer LayerDrawable,
 * with a surface fill under the background shape that gets backgroundTint. Its mask is a third
 * shape built from the same model. getLayerShape and getInnerBorder reach back into that tree, so
 * setShapeAppearanceModel and updateTint can change the existing layers without rebuilding them.
 * The fields hold the state these methods share: insets, corner and stroke values, colours and the
 * current drawables.
 */
package app.material;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.sybenia.cryptowidget.R;

import coroutines.u_2;

import l0.j0_2;

import app.shape.i_2;
import app.shape.m_2;
import app.shape.x_2;

public final class MaterialButtonHelper {

    public final MaterialButton button;
    public m_2 shapeModel;
    /**
     * The four insets are the offsets of the InsetDrawable built in updateInternalBackground;
     * updatePadding rewrites only top and bottom.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerSize;
    public int cornerRadius;
    public int strokeWidth;

    public ColorStateList backgroundTint;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public PorterDuff.Mode tintMode;

    public i_2 shapeDrawable;
    /**
     * Null until updateInternalBackground first runs. In that state getLayerShape and
     * getInnerBorder return null, so setShapeAppearanceModel and updateTint leave the drawables
     * alone.
     */
    public RippleDrawable rippleDrawable;

    public boolean toggleable;
    /**
     * Read by both updateInternalBackground and updateTint, so a change takes effect on the next
     * call to either.
     */
    public boolean useSurfaceColor;
    /**
     * While true, updatePadding still changes the inset fields and padding but skips rebuilding
     * the background.
     */
    public boolean isUpdatingInsets;

    public MaterialButtonHelper(MaterialButton button, m_2 shapeModel) {
        this.useSurfaceColor = false;
        this.isUpdatingInsets = false;
        this.skipBackground = false;
        this.enabled = true;
        this.button = button;
        this.shapeModel = shapeModel;
    }

    /**
     * Returns the ripple's layer 2 when it has more than two layers, otherwise layer 1. With the
     * two layers that updateInternalBackground creates (content at 0, mask at 1), that is index 1,
     * the mask shape. Returns null when there is no ripple or it has only one layer.
     */
    public final x_2 getInnerBorder() {
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        int index = rippleDrawable.getNumberOfLayers() > 2 ? 2 : 1;
        return (x_2) rippleDrawable.getDrawable(index);
    }

    /**
     * Unwraps layer 0 of the ripple, the InsetDrawable, to its LayerDrawable. true returns index
     * 0, the surface fill, and false returns index 1, the background shape, matching the order in
     * which updateInternalBackground stacks them.
     */
    public final i_2 getLayerShape(boolean surface) {
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        LayerDrawable layerDrawable = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
        return (i_2) (!surface ? layerDrawable.getDrawable(1) : layerDrawable.getDrawable(0));
    }

    /**
     * Stores the model for later rebuilds and pushes it into each layer that exists. Missing parts
     * are skipped, so before the first background build only the field changes.
     */
    public final void setShapeAppearanceModel(m_2 shapeAppearanceModel) {
        this.shapeModel = shapeAppearanceModel;
        if (getLayerShape(false) != null) {
            getLayerShape(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getLayerShape(true) != null) {
            getLayerShape(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getInnerBorder() != null) {
            getInnerBorder().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public boolean skipBackground;
    public boolean enabled;

    /**
     * Replaces the top and bottom insets and shifts the view's padding by the same change, so
     * content keeps its distance from the inset background. Example: padding top 10, old insetTop
     * 6 and new top 4 give padding top 10 + 4 - 6 = 8. Start and end padding are passed back
     * unchanged.
     */
    public final void updatePadding(int top, int bottom) {
        MaterialButton view = button;
        int paddingStart = j0_2.f(view);
        int paddingTop = view.getPaddingTop();
        int paddingEnd = j0_2.e(view);
        int paddingBottom = view.getPaddingBottom();
        // The old insets are saved before the fields are overwritten, because the padding shift
        // below is computed from them.
        int oldTop = insetTop;
        int oldBottom = insetBottom;
        insetBottom = bottom;
        insetTop = top;

        // Rebuilds the background so the InsetDrawable picks up the new insets.
        if (!isUpdatingInsets) {
            updateInternalBackground();
        }

        j0_2.k(
            view,
            paddingStart,
            paddingTop + top - oldTop,
            paddingEnd,
            paddingBottom + bottom - oldBottom);
    }

    /**
     * Rebuilds every drawable from the current fields and installs the result on the button,
     * replacing rippleDrawable and shapeDrawable. Shapes fetched earlier through getLayerShape are
     * no longer part of the button's background afterwards.
     */
    public final void updateInternalBackground() {
        i_2 bgState = new i_2(shapeModel);
        bgState.j(button.getContext());
        d0.b_2.h(bgState, backgroundTint);
        PorterDuff.Mode mode = tintMode;
        // A null tintMode skips this call and leaves the mode untouched.
        if (mode != null) {
            d0.b_2.i(bgState, mode);
        }
        ColorStateList colorStateList = rippleColor;
        bgState.f.k = cornerRadius;
        bgState.invalidateSelf();
        bgState.q(colorStateList);

        int surfaceColor;
        i_2 surfaceFill = new i_2(shapeModel);
        // The fill gets a visible colour only when useSurfaceColor is set.
        surfaceFill.setTint(Color.TRANSPARENT);
        MaterialButton materialButton = button;
        if (useSurfaceColor) {
            surfaceColor = u_2.w(materialButton, R.attr.colorSurface);
        } else {
            surfaceColor = Color.TRANSPARENT;
        }
        surfaceFill.f.k = cornerRadius;
        surfaceFill.invalidateSelf();
        surfaceFill.q(
                ColorStateList.valueOf(surfaceColor));

        shapeDrawable = new i_2(shapeModel);
        d0.b_2.g(
            shapeDrawable,
            Color.WHITE);

        ColorStateList rippleColors = n4.a_2.b(strokeColor);
        // Array order is drawing order: surfaceFill is drawn first, under bgState. getLayerShape
        // relies on these indexes.
        Drawable[] drawableArr = {surfaceFill, bgState};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        InsetDrawable insetDrawable = new InsetDrawable(
                layerDrawable,
                insetLeft,
                insetTop,
                insetRight,
                insetBottom);
        // The third argument is the ripple mask, which limits the ripple to that shape.
        rippleDrawable = new RippleDrawable(
            rippleColors, insetDrawable, shapeDrawable);
        button.setInternalBackground(rippleDrawable);
        // This must run after rippleDrawable is assigned, since getLayerShape reads it; false
        // selects bgState. Copying the button's drawable state makes the new shape match the
        // button's current state at once.
        i_2 borderShape = getLayerShape(false);
        if (borderShape != null) {
            borderShape.l(strokeWidth);
            borderShape.setState(button.getDrawableState());
        }
    }

    /**
     * Reapplies cornerRadius, rippleColor and the surface colour to the existing layers without
     * rebuilding them, using the same values as updateInternalBackground. Nothing changes if the
     * background was never built, and the surface layer is updated only when the fill layer is
     * present too.
     */
    public final void updateTint() {
        i_2 fillShape = getLayerShape(false);
        i_2 surfaceShape = getLayerShape(true);
        if (fillShape != null) {
            ColorStateList colorStateList = rippleColor;
            fillShape.f.k = cornerRadius;
            fillShape.invalidateSelf();
            fillShape.q(colorStateList);
            if (surfaceShape != null) {
                int surfaceColor;
                MaterialButton materialButton = button;
                if (useSurfaceColor) {
                    surfaceColor = u_2.w(materialButton, R.attr.colorSurface);
                } else
                    surfaceColor = Color.TRANSPARENT;
                surfaceShape.f.k = cornerRadius;
                surfaceShape.invalidateSelf();
                surfaceShape.q(
                        ColorStateList.valueOf(surfaceColor));
            }
        }
    }
}
