/*
 * Adds two BigDecimal values as a stream reduce step; a null operand throws NullPointerException.
 */
package app.stream;

import java.math.BigDecimal;
import java.util.function.BinaryOperator;

/**
 * Stream reduction step that adds two BigDecimal values.
 */
public final class SumReducer implements BinaryOperator {
    public final int kind;

    public SumReducer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object left, Object right) {
        // The result keeps the larger scale: 1.5 plus 2.25 gives 3.75.
        return ((BigDecimal) left).add((BigDecimal) right);
    }
}
