/*
 * Base for lambda objects that records a fixed arity and renders itself to text through
 * LambdaRenderer.
 */
package app.reflection;

import java.io.Serializable;

import util.Checks;

public abstract class LambdaImpl implements FunctionWithArity, Serializable {

    /**
     * Set once in the constructor and returned unchanged by getArity.
     */
    public final int arity;

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        Reflection.factory.getClass();
        String r = LambdaRenderer.renderLambdaToString(this);
        Checks.checkNotNullExpressionValue(r, "renderLambdaToString(this)");
        return r;
    }

    public LambdaImpl(int arity) {
        this.arity = arity;
    }
}
