/*
 * A single-value slider view built on BaseSlider. Its getters read back either fields of the base
 * class or the state of the thumb's MaterialShapeDrawable. Its setters write those same fields,
 * paints or drawable state. Setters that change only a color call invalidate or postInvalidate.
 * Setters that change a size call updateLayout or requestLayout instead. The one value is element
 * 0 of the base class's values list, so setValue and getValue go through setValues and getValues.
 * The combined tick and track tint getters work only while the active and inactive lists are
 * equal.
 */
package com.google.android.material.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.activity.result.CornerTreatment;

import appearance.ShapeBuilder;

import compat.ForegroundState;

import coroutines.CornerTreatmentFactory;

import java.util.List;

import shape.MaterialShapeDrawable;
import app.shape.ShapeAppearanceModel;

import slider.BaseSlider;
import slider.LabelFormatter;

public class Slider extends BaseSlider {

    /**
     * Resolves the resource id through Resources.getDrawable and passes the result to the Drawable
     * overload, so both entry points share one path.
     */
    public void setCustomThumbDrawable(int drawableResId) {
        setCustomThumbDrawable(getResources().getDrawable(drawableResId));
    }

    public void setCustomThumbDrawable(Drawable drawable) {
        // Calling mutate() and then building a fresh instance from getConstantState() gives this
        // slider its own drawable state, per the Android Drawable contract. Bounds later set
        // through attachDrawable then do not reach other drawables loaded from the same resource.
        Drawable newDrawable = drawable.mutate().getConstantState().newDrawable();
        attachDrawable(newDrawable);
        this.customThumbDrawable = newDrawable;
        // A single custom drawable replaces any per-thumb list. Clearing the list means
        // setThumbRadius re-attaches only this one drawable.
        this.customThumbDrawables.clear();
        postInvalidate();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:value is requested, so index 0 in the calls below refers to that single
        // attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.value});
        // When the attribute is absent, setValue is skipped and the value stays as BaseSlider
        // initialised it.
        if (a.hasValue(0)) {
            setValue(a.getFloat(0, 0.0f));
        }
        // The TypedArray goes back to the system pool here, so it must not be read after this
        // line.
        a.recycle();
    }

    public int getActiveThumbIndex() {
        return this.activeThumbIndex;
    }

    public int getFocusedThumbIndex() {
        return this.focusedThumbIndex;
    }

    public int getHaloRadius() {
        return this.haloRadius;
    }

    public ColorStateList getHaloTintList() {
        return this.haloTintList;
    }

    public int getLabelBehavior() {
        return this.labelBehavior;
    }

    public float getStepSize() {
        return this.stepSize;
    }

    public float getThumbElevation() {
        // The thumb getters read directly from thumbDrawable.drawableState. They return exactly
        // what the thumb setters wrote there, with no separate field to keep in sync.
        return this.thumbDrawable.drawableState.elevation;
    }

    public int getThumbRadius() {
        return this.thumbRadius;
    }

    public ColorStateList getThumbStrokeColor() {
        return this.thumbDrawable.drawableState.strokeColor;
    }

    public float getThumbStrokeWidth() {
        return this.thumbDrawable.drawableState.strokeWidth;
    }

    public ColorStateList getThumbTintList() {
        return this.thumbDrawable.drawableState.fillColor;
    }

    public int getTickActiveRadius() {
        return this.tickActiveRadius;
    }

    public ColorStateList getTickActiveTintList() {
        return this.tickActiveTintList;
    }

    public int getTickInactiveRadius() {
        return this.tickInactiveRadius;
    }

    public ColorStateList getTickInactiveTintList() {
        return this.tickInactiveTintList;
    }

    public ColorStateList getTickTintList() {
        // For example, after setTickTintList(c) both lists equal c and c is returned. After
        // setTickActiveTintList(d) alone, with d different from the inactive list, this throws.
        if (this.tickInactiveTintList.equals(this.tickActiveTintList)) {
            return this.tickActiveTintList;
        }
        throw new IllegalStateException("The inactive and active ticks are different colors. Use the getTickColorInactive() and getTickColorActive() methods instead.");
    }

    public ColorStateList getTrackActiveTintList() {
        return this.trackActiveTintList;
    }

    public int getTrackHeight() {
        return this.trackHeight;
    }

    public ColorStateList getTrackInactiveTintList() {
        return this.trackInactiveTintList;
    }

    public int getTrackSidePadding() {
        return this.trackSidePadding;
    }

    public ColorStateList getTrackTintList() {
        if (this.trackInactiveTintList.equals(this.trackActiveTintList)) {
            return this.trackActiveTintList;
        }
        throw new IllegalStateException("The inactive and active parts of the track are different colors. Use the getInactiveTrackColor() and getActiveTrackColor() methods instead.");
    }

    public int getTrackWidth() {
        return this.trackWidth;
    }

    public float getValue() {
        // The single value is element 0 of the base class list. If that list is empty, get(0)
        // throws IndexOutOfBoundsException.
        return ((Float) getValues().get(0)).floatValue();
    }

    @Override
    public float getValueFrom() {
        return this.valueFrom;
    }

    @Override
    public float getValueTo() {
        return this.valueTo;
    }

    public void setFocusedThumbIndex(int index) {
        // Valid indexes run from 0 to values.size() - 1. With one value, only 0 is accepted.
        if (index < 0 || index >= this.values.size()) {
            throw new IllegalArgumentException("index out of range");
        }
        this.focusedThumbIndex = index;
        // The accessibility helper is updated together with the field, so the focus it reports
        // matches the thumb drawn as focused.
        this.accessibilityHelper.setFocusedItem(index);
        postInvalidate();
    }

    @Override
    public void setHaloRadius(int radius) {
        if (radius != this.haloRadius) {
            this.haloRadius = radius;
            Drawable background = getBackground();
            // Both checks test the same background. A RippleDrawable background takes the new
            // radius itself and needs no redraw request. Any other background means the view draws
            // the halo, so it must redraw.
            if (!(getBackground() instanceof RippleDrawable) || !(background instanceof RippleDrawable)) {
                postInvalidate();
            } else {
                ((RippleDrawable) background).setRadius(this.haloRadius);
            }
        }
    }

    public void setHaloRadiusResource(int haloRadiusResId) {
        setHaloRadius(getResources().getDimensionPixelSize(haloRadiusResId));
    }

    @Override
    public void setHaloTintList(ColorStateList haloTintList) {
        if (!haloTintList.equals(this.haloTintList)) {
            this.haloTintList = haloTintList;
            Drawable background = getBackground();
            if (!(getBackground() instanceof RippleDrawable) || !(background instanceof RippleDrawable)) {
                // Paint.setColor also sets alpha, so setAlpha must follow it. 63 out of 255 gives
                // the halo about 25% opacity.
                this.haloPaint.setColor(toColor(haloTintList));
                this.haloPaint.setAlpha(63);
                invalidate();
                // The return skips the ripple branch below, which applies only when the background
                // is a RippleDrawable.
                return;
            }
            ((RippleDrawable) background).setColor(haloTintList);
        }
    }

    @Override
    public void setLabelBehavior(int labelBehavior) {
        if (this.labelBehavior != labelBehavior) {
            this.labelBehavior = labelBehavior;
            // requestLayout, rather than a redraw, makes measurement run again under the new label
            // behavior.
            requestLayout();
        }
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
    }

    public void setStepSize(float stepSize) {
        // Negative step sizes are rejected, zero is accepted, and an unchanged value does nothing.
        // A new value sets the same dirty flag that setValueFrom and setValueTo set.
        if (stepSize < 0.0f) {
            throw new IllegalArgumentException(String.format("The stepSize(%s) must be 0, or a factor of the valueFrom(%s)-valueTo(%s) range", new Object[]{Float.valueOf(stepSize), Float.valueOf(this.valueFrom), Float.valueOf(this.valueTo)}));
        } else if (this.stepSize != stepSize) {
            this.stepSize = stepSize;
            this.dirty = true;
            postInvalidate();
        }
    }

    @Override
    public void setThumbElevation(float elevation) {
        this.thumbDrawable.setElevation(elevation);
    }

    public void setThumbElevationResource(int elevationResId) {
        setThumbElevation(getResources().getDimension(elevationResId));
    }

    @Override
    public void setThumbRadius(int radius) {
        if (radius != this.thumbRadius) {
            this.thumbRadius = radius;
            MaterialShapeDrawable thumbDrawable = this.thumbDrawable;
            // Rebuilds the thumb's shape from scratch each time the radius changes, then resizes
            // the drawable and re-attaches any custom thumbs.
            ShapeBuilder builder = new ShapeBuilder(1);
            float cornerSize = this.thumbRadius;
            // The same corner treatment is used for all four corners
            CornerTreatment corner = CornerTreatmentFactory.createCornerTreatment(0);
            builder.topLeftCorner = corner;
            ShapeBuilder.cornerTreatmentSize(corner);
            builder.topRightCorner = corner;
            ShapeBuilder.cornerTreatmentSize(corner);
            builder.bottomRightCorner = corner;
            ShapeBuilder.cornerTreatmentSize(corner);
            builder.bottomLeftCorner = corner;
            ShapeBuilder.cornerTreatmentSize(corner);
            // The corner size equals the radius, which is half the bounds set below. For example,
            // radius 10 gives corner size 10 on a 20x20 thumb.
            builder.setAllCornerSizes(cornerSize);
            thumbDrawable.setShapeAppearanceModel(new ShapeAppearanceModel(builder));
            int thumbSize = this.thumbRadius * 2;
            thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
            // attachDrawable runs again on the single custom drawable and on each per-thumb one,
            // because the thumb bounds have just changed.
            Drawable drawable = this.customThumbDrawable;
            if (drawable != null) {
                attachDrawable(drawable);
            }
            for (Drawable customDrawable : (List<Drawable>) this.customThumbDrawables) {
                attachDrawable(customDrawable);
            }
            // A radius change alters geometry, so updateLayout is used rather than only a redraw.
            updateLayout();
        }
    }

    public void setThumbRadiusResource(int radiusResId) {
        setThumbRadius(getResources().getDimensionPixelSize(radiusResId));
    }

    @Override
    public void setThumbStrokeColor(ColorStateList strokeColor) {
        this.thumbDrawable.setStrokeColor(strokeColor);
        postInvalidate();
    }

    public void setThumbStrokeColorResource(int strokeColorResId) {
        // Resource id 0 is never a valid Android resource, so it is treated as "nothing to apply".
        // The same rule applies to the stroke-width resource below.
        if (strokeColorResId != 0) {
            setThumbStrokeColor(ForegroundState.getColorStateList(getContext(), strokeColorResId));
        }
    }

    @Override
    public void setThumbStrokeWidth(float strokeWidth) {
        MaterialShapeDrawable thumbDrawable = this.thumbDrawable;
        // The width is written straight into drawableState. invalidateSelf then redraws the
        // drawable, and postInvalidate redraws the view that hosts it.
        thumbDrawable.drawableState.strokeWidth = strokeWidth;
        thumbDrawable.invalidateSelf();
        postInvalidate();
    }

    public void setThumbStrokeWidthResource(int strokeWidthResId) {
        if (strokeWidthResId != 0) {
            setThumbStrokeWidth(getResources().getDimension(strokeWidthResId));
        }
    }

    public void setThumbTintList(ColorStateList thumbTintList) {
        MaterialShapeDrawable thumbDrawable = this.thumbDrawable;
        // The equality check avoids a redundant fill change and redraw when the same list is set
        // again.
        if (!thumbTintList.equals(thumbDrawable.drawableState.fillColor)) {
            thumbDrawable.setFillColor(thumbTintList);
            invalidate();
        }
    }

    @Override
    public void setTickActiveRadius(int radius) {
        if (this.tickActiveRadius != radius) {
            this.tickActiveRadius = radius;
            // The stroke width is the tick's diameter; for example, radius 3 gives a 6-pixel
            // stroke.
            this.tickActivePaint.setStrokeWidth((float) (this.tickActiveRadius * 2));
            // A tick radius changes geometry and triggers updateLayout, whereas the tick color
            // setters below only invalidate.
            updateLayout();
        }
    }

    @Override
    public void setTickActiveTintList(ColorStateList tickColorActive) {
        if (!tickColorActive.equals(this.tickActiveTintList)) {
            this.tickActiveTintList = tickColorActive;
            this.tickActivePaint.setColor(toColor(this.tickActiveTintList));
            invalidate();
        }
    }

    @Override
    public void setTickInactiveRadius(int radius) {
        if (this.tickInactiveRadius != radius) {
            this.tickInactiveRadius = radius;
            this.tickInactivePaint.setStrokeWidth((float) (this.tickInactiveRadius * 2));
            updateLayout();
        }
    }

    @Override
    public void setTickInactiveTintList(ColorStateList tickColorInactive) {
        if (!tickColorInactive.equals(this.tickInactiveTintList)) {
            this.tickInactiveTintList = tickColorInactive;
            this.tickInactivePaint.setColor(toColor(this.tickInactiveTintList));
            invalidate();
        }
    }

    public void setTickTintList(ColorStateList tickColor) {
        // Sets the inactive list and then the active one. Each setter does nothing if its list
        // already equals tickColor, and afterwards getTickTintList returns tickColor instead of
        // throwing.
        setTickInactiveTintList(tickColor);
        setTickActiveTintList(tickColor);
    }

    public void setTickVisible(boolean visible) {
        // Only a real change triggers a redraw.
        if (this.tickVisible != visible) {
            this.tickVisible = visible;
            postInvalidate();
        }
    }

    @Override
    public void setTrackActiveTintList(ColorStateList trackColor) {
        if (!trackColor.equals(this.trackActiveTintList)) {
            this.trackActiveTintList = trackColor;
            this.trackActivePaint.setColor(toColor(this.trackActiveTintList));
            invalidate();
        }
    }

    @Override
    public void setTrackHeight(int trackHeight) {
        if (this.trackHeight != trackHeight) {
            this.trackHeight = trackHeight;
            // Both track paints share trackHeight as their stroke width, so the active and
            // inactive segments always draw at the same thickness.
            this.trackInactivePaint.setStrokeWidth((float) this.trackHeight);
            this.trackActivePaint.setStrokeWidth((float) this.trackHeight);
            updateLayout();
        }
    }

    @Override
    public void setTrackInactiveTintList(ColorStateList trackColor) {
        if (!trackColor.equals(this.trackInactiveTintList)) {
            this.trackInactiveTintList = trackColor;
            this.trackInactivePaint.setColor(toColor(this.trackInactiveTintList));
            invalidate();
        }
    }

    public void setTrackTintList(ColorStateList trackColor) {
        // Like setTickTintList, this makes both track lists equal, which getTrackTintList
        // requires.
        setTrackInactiveTintList(trackColor);
        setTrackActiveTintList(trackColor);
    }

    public void setValue(float value) {
        // Passes a one-element array to setValues, so the list that getValue reads holds this
        // value at index 0.
        setValues(new Float[]{Float.valueOf(value)});
    }

    public void setValueFrom(float valueFrom) {
        // Stored directly, then the shared dirty flag is set before the redraw, the same as in
        // setValueTo and setStepSize.
        this.valueFrom = valueFrom;
        this.dirty = true;
        postInvalidate();
    }

    public void setValueTo(float valueTo) {
        this.valueTo = valueTo;
        this.dirty = true;
        postInvalidate();
    }
}
