/*
 * A context with no elements, shared as INSTANCE. Lookups give null, removing a key returns
 * itself, adding a context returns that context, and fold returns the initial value unchanged.
 * ContextFolder checks for emptiness by comparing identity with INSTANCE.
 */
package coroutines2;

import a7.p_2;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
	public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

	@Override
	public CoroutineContext minusKey(final ContextKey key) {
		q6.e_2.m(key, "key");
		return this;
	}

	@Override
	public CoroutineContextElement get(final ContextKey key) {
		q6.e_2.m(key, "key");
		return null;
	}

	@Override
	public CoroutineContext plus(CoroutineContext context) {
		q6.e_2.m(context, "context");
		// Adding to the empty context yields the argument itself, with no wrapper.
		return context;
	}

	public Object fold(Object initial, p_2 operation) {
		return initial;
	}

	public int hashCode() {
		// The hash is fixed at 0; equals is not overridden, so equality stays identity.
		return 0;
	}

	public String toString() {
		return "EmptyCoroutineContext";
	}
}
