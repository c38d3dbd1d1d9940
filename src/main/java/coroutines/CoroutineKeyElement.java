/*
 * Singleton that is both a context element and its own key, so a lookup by this key can find this
 * same instance. get, plus and minusKey delegate to shared helper routines in Checks, and plus
 * rejects a null context first.
 */
package coroutines;

import coroutines2.ContextKey;
import coroutines2.CoroutineContext;
import coroutines2.CoroutineContextElement;

import functions.Function2;

import util.Checks;

public final class CoroutineKeyElement implements CoroutineContextElement, ContextKey {

    public static final CoroutineKeyElement INSTANCE = new CoroutineKeyElement();

    public CoroutineContextElement get(ContextKey key) {
        return Checks.getElement(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        Checks.checkNotNullParameter(context, "context");

        return Checks.plusContext(this, context);
    }

    public CoroutineContext minusKey(ContextKey key) {
        return Checks.minusKeyOf(this, key);
    }

    public ContextKey getKey() {
        return (ContextKey) this;
    }

    public final Object fold(Object initial, Function2 operation) {
        // Folding visits only this one element: the operation is invoked once with the initial
        // value and this instance.
        return operation.invoke(initial, this);
    }
}
