/*
 * Records a contour as replayable path operations plus a parallel list of shadow operations.
 * lineTo appends a point to the first list and an edge shadow to the second, inserting a shadow
 * arc when the direction turns. applyToPath replays the points under a matrix. currentX, currentY
 * and currentAngle track the pen between calls, and reset starts a new record.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class ShapePath {

    /**
     * Filled by lineTo and addArc; CornerPathBuilder copies it after buildPath's calls.
     */
    public final ArrayList shadowOperations = new ArrayList();
    public final ArrayList operations = new ArrayList();
    public float startX;
    public float startY;

    public float currentAngle;
    public float currentX;
    public float currentY;
    public float endAngle;

    public ShapePath() {
        // Starts at the origin heading 270 degrees, with end angle 270.
        reset(0.0F, 0.0F, 270.0F, 0.0F);
    }

    // 转角不超过180度时，为阴影补一段弧
    public final void addArc(float angle) {
        if (currentAngle != angle) {

            // This is the clockwise turn from currentAngle: 270 to 0 gives 90 and is recorded,
            // while 0 to 270 gives 270 and is dropped without updating currentAngle.
            float sweep = ((angle - currentAngle) + 360F) % 360F;
            if (sweep > 180) {
                return;
            }

            float x = currentX;
            float y = currentY;
            // A degenerate oval at the pen position, so the arc is centred on the current point.
            ArcPathOperation operation = new ArcPathOperation(x, y, x, y);
            operation.startAngle = this.currentAngle;
            operation.sweepAngle = sweep;
            shadowOperations.add(new PathOperationWrapper(operation));
            currentAngle = angle;
        }
    }

    public final void applyToPath(Matrix transform, Path path) {
        int size = operations.size();

        for (int i = 0; i < size; ++i) {
            ((PathOperation) this.operations.get(i)).draw(transform, path);
        }

    }

    public final void lineTo(float x, float y) {

        //增加直线
        CornerPoint line = new CornerPoint();
        line.x = x;
        line.y = y;
        operations.add(line);

        // Built before currentX and currentY move, so it captures the segment's start point.
        EdgeShadowDrawer shadowDrawer = new EdgeShadowDrawer(line, currentX, currentY);
        // A segment running along +x has angle 0, so the heading becomes 270; both locals hold the
        // same value.
        float currentAngle = shadowDrawer.getAngle() + 270.0F;
        float endAngle = shadowDrawer.getAngle() + 270.0F;
        addArc(currentAngle);

        shadowOperations.add(shadowDrawer);

        this.currentAngle = endAngle;

        // 更新及点
        currentX = x;
        currentY = y;
    }

    public final void reset(float start_point_x, float start_point_y, float startAngle, float sweep) {

        //起始点
        startX = start_point_x;
        startY = start_point_y;

        //当前点
        currentX = start_point_x;
        currentY = start_point_y;

        //当前转角
        currentAngle = startAngle;

        // For example, start 270 with sweep 180 gives 450 % 360 = 90.
        this.endAngle = ((startAngle + sweep) % 360F);

        operations.clear();
        shadowOperations.clear();
    }

}
