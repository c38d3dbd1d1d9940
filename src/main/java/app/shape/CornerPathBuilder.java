/*
 * Builds a closed outline for a rectangle from four side segments and four connecting pieces, and
 * can record shadow operations for each. buildPath first places each side: it takes that side's
 * ShapePath from the model's treatments, sets edgeMatrices[i] to the side's corner and rotation,
 * and sets cornerMatrices[i] to where that segment ends. A second pass joins the segments in order
 * and measures the gap to the next segment to size the connecting piece. Each piece goes either
 * straight into the output path or into edgePath, which is unioned in at the end. All scratch
 * paths, matrices and arrays are reused across calls, so calls on one builder must not overlap.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.activity.result.d_2;
import androidx.annotation.Nullable;

import app.state.ShapeState;

import java.util.ArrayList;
import java.util.BitSet;

public final class CornerPathBuilder {

    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path borderPath = new Path();
    /**
     * Per-index frames for the connecting pieces: each has its origin at the end point of segment
     * i and the same rotation as that segment.
     */
    public final Matrix[] cornerMatrices = new Matrix[4];
    /**
     * Per-index frames for the side segments: each is translated to a rectangle corner and rotated
     * by (i+1)%4*90 degrees.
     */
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final ShapePath cornerShapePath = new ShapePath();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    /**
     * cornerScratchPath holds the mapped connecting piece for the overlap test, and scratchPath is
     * used only inside isEdgeVisible.
     */
    public final Path cornerScratchPath = new Path();
    public final Path scratchPath = new Path();
    /**
     * Set to true in the constructor and final, so the overlap test in buildPath always runs.
     */
    public final boolean shadowsEnabled;

    public CornerPathBuilder() {
        shadowsEnabled = true;

        for (int i = 0; i < 4; ++i) {
            cornerPaths[i] = new ShapePath();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }

    }

    /**
     * Draws segment edgeIndex into scratchPath in its edge frame, then intersects edgePath with it
     * in place, so the caller's path is replaced by the overlap; returns true when that overlap
     * has non-empty bounds.
     */
    public final boolean isEdgeVisible(Path edgePath, int edgeIndex) {
        scratchPath.reset();
        cornerPaths[edgeIndex].applyToPath(edgeMatrices[edgeIndex], scratchPath);

        RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        scratchPath.computeBounds(bounds, true);
        edgePath.op(scratchPath, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
    }

    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float interpolation, RectF bounds,
                   @Nullable ShapeState shadowCompatibilityMode, Path path) {
        // Rewinding clears the output, edgePath and borderPath from any earlier call while keeping
        // their storage.
        path.rewind();
        edgePath.rewind();
        borderPath.rewind();

        // borderPath is the rectangle itself; connecting pieces routed to edgePath are differenced
        // against it below.
        borderPath.addRect(bounds, Path.Direction.CW);

        for (int i = 0; i < 4; ++i) {

            // Indices run clockwise from the top right: 0 top-right, 1 bottom-right, 2
            // bottom-left, 3 top-left, matching the corner points chosen for tempPoint below.
            CornerSizeFunction cornerSize = 1 != i ?
                    2 != i ?
                            3 != i ?
                                    shapeAppearanceModel.topRightCorner :
                                    shapeAppearanceModel.topLeftCorner :
                            shapeAppearanceModel.bottomLeftCorner :
                    shapeAppearanceModel.bottomRightCorner;
            // Edge fields per index: 0 top, 1 right, 2 bottom, 3 left.
            d_2 edgeTreatment = 1 != i ? 2 != i ? 3 != i ?
                    shapeAppearanceModel.topEdge :
                    shapeAppearanceModel.leftEdge : shapeAppearanceModel.bottomEdge :
                    shapeAppearanceModel.rightEdge;
            ShapePath segmentPath = cornerPaths[i];
            // segmentPath is handed to E together with the interpolation and this corner's size
            // measured against bounds; its start and current points are read afterwards.
            edgeTreatment.E(interpolation, cornerSize.getCornerSize(bounds), segmentPath);
            // For example, i=0 gives 90, i=1 gives 180, i=2 gives 270 and i=3 gives (4%4)*90 = 0.
            float rotation = (float) ((i + 1) % 4 * 90);
            Matrix edgePos = edgeMatrices[i];

            edgePos.reset();

            if (1 == i) {
                tempPoint.set(bounds.right, bounds.bottom);
            } else if (2 == i) {
                tempPoint.set(bounds.left, bounds.bottom);
            } else if (3 == i) {
                tempPoint.set(bounds.left, bounds.top);
            } else {
                tempPoint.set(bounds.right, bounds.top);
            }

            // 平移到角点后旋转
            edgePos.setTranslate(tempPoint.x, tempPoint.y);
            // preRotate makes the rotation act on points before the translation, so local
            // coordinates are turned about the origin and then moved onto the corner.
            edgePos.preRotate(rotation);
            // 取过渡区路径最后终点作为transform前的点
            tempPoints[0] = segmentPath.currentX;
            tempPoints[1] = segmentPath.currentY;
            // 将最后终点变换一次
            edgePos.mapPoints(tempPoints);
            // The connecting piece's frame starts where segment i ends in bounds coordinates and
            // keeps the segment's rotation.
            Matrix cornerPos = cornerMatrices[i];
            cornerPos.reset();
            cornerPos.setTranslate(tempPoints[0], tempPoints[1]);
            cornerPos.preRotate(rotation);
        }

        for (int i = 0; i < 4; ++i) {
            ShapePath cornerEdgePath = cornerPaths[i];
            // The segment start is mapped into bounds coordinates; applyToPath emits no moveTo, so
            // the contour is opened or continued here first.
            tempPoints[0] = cornerEdgePath.startX;
            tempPoints[1] = cornerEdgePath.startY;
            edgeMatrices[i].mapPoints(tempPoints);

            if (0 == i) {
                // 以起点为起始绘制
                path.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                // Each later segment is joined by a straight line to where the previous connecting
                // piece ended.
                path.lineTo(tempPoints[0], tempPoints[1]);
            }

            cornerPaths[i].applyToPath(edgeMatrices[i], path);

            // 影子关联的逻辑
            if (shadowCompatibilityMode != null) {
                Matrix matrix = edgeMatrices[i];
                // Bits 0-3 mark the four segments and bits 4-7 the four connecting pieces; each
                // bit is cleared once that entry's shadow operation is stored.
                BitSet incompatibleOps = ((ShapeShadowState) shadowCompatibilityMode.target).incompatibleShadowOps;
                incompatibleOps.set(i, false);
                ShapePathOperation[] edgeOperations = ((ShapeShadowState) shadowCompatibilityMode.target).edgeShadowOperations;
                // Adds the shadow arc that turns to endAngle, but only when that turn is at most
                // 180 degrees.
                cornerEdgePath.addArc(cornerEdgePath.endAngle);
                // Copies are stored because edgeMatrices and the ShapePath lists are reused by
                // later iterations and later calls.
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList operations = new ArrayList<>(cornerEdgePath.shadowOperations);
                edgeOperations[i] = new CompositeShadowOperation(operations, matrixCopy);
            }

            // 当前路径终点到下一段路径起点的距离
            int nextIndex = (i + 1) % 4;
            tempPoints[0] = cornerEdgePath.currentX;
            tempPoints[1] = cornerEdgePath.currentY;
            edgeMatrices[i].mapPoints(tempPoints);
            tempPoints2[0] = cornerPaths[nextIndex].startX;
            tempPoints2[1] = cornerPaths[nextIndex].startY;
            edgeMatrices[nextIndex].mapPoints(tempPoints2);
            float fromX = tempPoints[0];
            float fromY = tempPoints[1];
            float toX = tempPoints2[0];
            float toY = tempPoints2[1];
            float distance = (float) Math.hypot(fromX - toX, fromY - toY);
            // The gap from this segment's end to the next segment's start, shortened by 0.001 and
            // floored at zero: a gap of 10 gives 9.999, and a gap of 0 gives 0.
            float edgeLength = Math.max(distance - 0.001F, 0.0F);
            tempPoints[0] = cornerEdgePath.currentX;
            tempPoints[1] = cornerEdgePath.currentY;
            edgeMatrices[i].mapPoints(tempPoints);

            float insetEdge;
            // Indices 0 and 2 measure the vertical distance from the end point to the rectangle's
            // centre line, and 1 and 3 the horizontal one; for example, top 0, bottom 100 and end
            // y 0 give 50.
            if (i != 1 && i != 3) {
                insetEdge = Math.abs(bounds.centerY() - tempPoints[1]);
            } else {
                insetEdge = Math.abs(bounds.centerX() - tempPoints[0]);
            }

            // A fresh piece at the origin, heading 270 degrees with end angle 270.
            cornerShapePath.reset(0.0F, 0.0F, 270.0F, 0.0F);

            // Corner treatment fields per index: 0 top, 1 right, 2 bottom, 3 left.
            EdgeTreatment cornerTreatment = 1 != i ?
                    2 != i ?
                            3 != i ?
                                    shapeAppearanceModel.topCornerTreatment :
                                    shapeAppearanceModel.leftCornerTreatment :
                            shapeAppearanceModel.bottomCornerTreatment :
                    shapeAppearanceModel.rightCornerTreatment;

            // cornerShapePath is passed along with the gap length, the inset and the
            // interpolation; its operations are then mapped with cornerMatrices[i].
            cornerTreatment.getCornerPath(edgeLength, insetEdge, interpolation, cornerShapePath);
            cornerScratchPath.reset();
            // The mapped piece is drawn into cornerScratchPath only for the test below. The test
            // short-circuits: needsClip skips both overlap checks, and the first isEdgeVisible
            // call intersects cornerScratchPath in place, so the second call tests what remains.
            cornerShapePath.applyToPath(cornerMatrices[i], cornerScratchPath);
            // 需要裁剪或与相邻路径相交时，单独收集到 edgePath 中最后合并
            if (shadowsEnabled &&
                    (cornerTreatment.needsClip() ||
                            this.isEdgeVisible(cornerScratchPath, i) ||
                            this.isEdgeVisible(cornerScratchPath, nextIndex))) {
                // cornerScratchPath is differenced with the rectangle in place, but the piece
                // emitted next is cornerShapePath itself, drawn into edgePath as its own contour.
                cornerScratchPath.op(cornerScratchPath, borderPath, Path.Op.DIFFERENCE);
                tempPoints[0] = cornerShapePath.startX;
                tempPoints[1] = cornerShapePath.startY;
                cornerMatrices[i].mapPoints(tempPoints);
                edgePath.moveTo(tempPoints[0], tempPoints[1]);
                cornerShapePath.applyToPath(cornerMatrices[i], edgePath);
            } else {
                // Pieces that need no separate handling continue the main contour directly.
                cornerShapePath.applyToPath(cornerMatrices[i], path);
            }

            if (shadowCompatibilityMode != null) {
                Matrix matrix = cornerMatrices[i];
                ((ShapeShadowState) shadowCompatibilityMode.target).incompatibleShadowOps.set(i + 4, false);
                ShapePathOperation[] cornerOperations = ((ShapeShadowState) shadowCompatibilityMode.target).cornerShadowOperations;
                // This records the piece the same way as the segments, but into
                // cornerShadowOperations and bit i + 4.
                cornerShapePath.addArc(cornerShapePath.endAngle);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList operations = new ArrayList<>(cornerShapePath.shadowOperations);
                cornerOperations[i] = new CompositeShadowOperation(operations, matrixCopy);
            }

        }

        // Both paths are closed before the union, and edgePath is merged only when some piece was
        // routed into it.
        path.close();
        edgePath.close();
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }

    }

}
