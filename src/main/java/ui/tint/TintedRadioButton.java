/*
 * A radio button that reads two styled attributes when constructed: an explicit button tint at
 * index 0, applied at once, and a flag at index 1 that asks for theme-derived colours. When the
 * flag is set and no tint exists at attach time, it builds a four-state ColorStateList by blending
 * theme colours with the surface colour. That list is cached in tintList and reused.
 * setUseMaterialThemeColors switches between that list and no tint.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.sybenia.cryptowidget.R;

import coroutines.ColorUtils;

import widget.ButtonTintHelper;

import app.util2.CctLogger;
import app.util2.AppUtils;

import theme.AppearanceAttrs;

public final class TintedRadioButton extends AppCompatRadioButton {
    /**
     * Rows are matched in order and pair with the same index in the colour array: enabled checked,
     * enabled unchecked, disabled checked, disabled unchecked. A negated attribute id means that
     * state must be absent.
     */
    public static final int[][] CHECKED_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public ColorStateList tintList;

    public boolean useMaterialThemeColors;

    public TintedRadioButton(final Context context, final AttributeSet attrs) {
        // The passed context goes through CctLogger.wrapContext with the radio button style
        // attribute and Material style. The attributes below are then resolved from getContext(),
        // the context the superclass holds.
        super(
                CctLogger.wrapContext(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs);

        final Context contextForAttrsResolving = getContext();
        final TypedArray attributes = AppUtils.obtainStyledAttributesChecked(contextForAttrsResolving, attrs,
                AppearanceAttrs.STYLEABLE_ATTRS, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        if (attributes.hasValue(0)) {
            ButtonTintHelper.setTintList(this, ColorUtils.getColorStateList(contextForAttrsResolving, attributes, 0));
        }
        // Defaults to false when the attribute is absent. The flag only takes effect in
        // onAttachedToWindow or through setUseMaterialThemeColors.
        useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once; after that, theme changes do not rebuild the cached list.
        if (tintList == null) {
            int[] colorsList = new int[4];
            int colorPrimary = ColorUtils.resolveAttrColor(this, R.attr.colorControlActivated);
            int colorControlNormal = ColorUtils.resolveAttrColor(this, R.attr.colorOnSurface);
            int colorSurface = ColorUtils.resolveAttrColor(this, R.attr.colorSurface);

            // Index 0 blends the activated colour at factor 1. Index 1 uses onSurface at .54, and
            // indices 2 and 3 use onSurface at .38, so both disabled states share one colour.
            colorsList[0] = ColorUtils.blendColor(colorSurface, 1f, colorPrimary);
            colorsList[1] = ColorUtils.blendColor(colorSurface, .54f, colorControlNormal);
            colorsList[2] = ColorUtils.blendColor(colorSurface, .38f, colorControlNormal);
            colorsList[3] = ColorUtils.blendColor(colorSurface, .38f, colorControlNormal);

            tintList = new ColorStateList(CHECKED_STATES, colorsList);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint set from XML or code wins; the theme tint is applied only when none is present.
        if (this.useMaterialThemeColors && ButtonTintHelper.getTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintHelper.setTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null also drops any tint set earlier, including one from XML.
            ButtonTintHelper.setTintList(this, null);
        }
    }

}
