/*
 * Appends an arc to a path that lives in a transformed frame: it maps the path back with the
 * inverse matrix, adds the arc in local coordinates and maps it forward again.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcPathOperation extends PathOperation {

    /**
     * One scratch rectangle shared by all instances and overwritten on every draw.
     */
    public static final RectF bounds = new RectF();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcPathOperation(float left, float top, float right, float bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void draw(Matrix matrix, Path path) {

        matrix.invert(tempMatrix);
        path.transform(tempMatrix);
        bounds.set(this.left, this.top, this.right, this.bottom);
        // forceMoveTo false joins the arc to the current point with a line instead of starting a
        // new contour.
        path.arcTo(bounds, startAngle, sweepAngle, false);
        path.transform(matrix);

    }

}
