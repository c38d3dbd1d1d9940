/*
 * Immutable set of four corner values for a shape, plus a shared a_2 constant built with 0.0f.
 */
package app.material;

import app.shape.a_2;
import app.shape.c_2;

public final class ShapeCorners {

    public static final a_2 ZERO_SIZE = new a_2(0.0f);

    public final c_2 topLeft;
    public final c_2 topRight;
    public final c_2 bottomLeft;
    public final c_2 bottomRight;

    /**
     * The arguments come as top-left, bottom-right, top-right, bottom-left, which is neither
     * clockwise nor the field order; callers must pass them in exactly this order.
     */
    public ShapeCorners(c_2 topLeft, c_2 bottomRight,
                        c_2 topRight, c_2 bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
