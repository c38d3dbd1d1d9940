/*
 * A context element that also acts as a one-element context and holds the key it was built with.
 * fold applies the operation once to the initial value and this element. minusKey, get and plus
 * pass this element and the argument on to static helpers.
 */
package coroutines2;

import a7.p_2;

public abstract class AbstractContextElement implements CoroutineContextElement {
	public final ContextKey key;

	public AbstractContextElement(final ContextKey key) {
		this.key = key;
	}

	@Override
	public CoroutineContext minusKey(final ContextKey key) {
		return q6.e_2.X(this, key);
	}

	@Override
	public CoroutineContextElement get(final ContextKey key) {
		return q6.e_2.F(this, key);
	}

	@Override
	public final CoroutineContext plus(CoroutineContext context) {
		q6.e_2.m(context, "context");
		return q6.e_2.c0(this, context);
	}

	@Override
	public final ContextKey getKey() {
		return key;
	}

	@Override
	public final Object fold(Object initial, p_2 operation) {
		// With a single element, the result is one call of the operation on initial and this.
		return operation.e(initial, this);
	}
}
