/*
 * Paints a linear-gradient shadow band along one line segment. It rotates the canvas so the
 * segment lies on the local x axis, then fills a rectangle of the shadow depth just above it.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import o4.ShadowPaint;

/**
 * Draws the shadow strip for one straight segment, from (startX, startY) to end.
 */
public final class EdgeShadowDrawer extends ShapePathOperation {

    public final CornerPoint end;

    public final float startX;
    public final float startY;

    public EdgeShadowDrawer(CornerPoint end, float startX, float startY) {
        this.end = end;
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * The slope angle in degrees comes from atan, so it stays within -90..90: (0,0) to (10,10)
     * gives 45, and a vertical segment gives ±90 through the infinite slope.
     */
    public final float getAngle() {
        return (float) Math.toDegrees(Math.atan((end.y - startY) / (end.x - startX)));
    }

    @Override
    public final void draw(Matrix transform, @NonNull ShadowPaint shadowPaint, int elevShadowOffset, Canvas canvas) {

        // A zero-height rectangle as long as the segment, lying on the local x axis.
        RectF bounds = new RectF(0.0F, 0.0F, (float) Math.hypot(end.y - startY,
                end.x - startX), 0.0F);
        tempMatrix.set(transform);
        this.tempMatrix.preTranslate(startX, startY);
        this.tempMatrix.preRotate(getAngle());

        // 阴影区域位于线段上方，渐变从外侧到线段
        bounds.bottom += (float) elevShadowOffset;
        // After these two steps the band spans y = -offset..0; with offset 8 and length 50 it is
        // (0,-8,50,0).
        bounds.offset(0.0F, -elevShadowOffset);
        // The shared colour array is refilled on each draw, with the end colour at the outer edge
        // and the start colour at the segment.
        int[] colors = ShadowPaint.edgeColors;
        colors[0] = shadowPaint.shadowEndColor;
        colors[1] = shadowPaint.shadowMiddleColor;
        colors[2] = shadowPaint.shadowStartColor;
        Paint paint = shadowPaint.edgeShadowPaint;
        float left = bounds.left;
        float top = bounds.top;
        float bottom = bounds.bottom;
        paint.setShader(new LinearGradient(left, top, left, bottom, colors, ShadowPaint.edgePositions,
                Shader.TileMode.CLAMP));
        // save and restore leave the caller's canvas matrix unchanged.
        canvas.save();
        canvas.concat(this.tempMatrix);
        canvas.drawRect(bounds, paint);
        canvas.restore();

    }

}
