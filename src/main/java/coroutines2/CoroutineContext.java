/*
 * A set of elements indexed by key that can be looked up, have a key removed, be combined with
 * another context, and be folded from an initial value.
 */
package coroutines2;

import a7.p_2;

public interface CoroutineContext {
	CoroutineContext minusKey(ContextKey key);

	CoroutineContextElement get(ContextKey key);

	CoroutineContext plus(CoroutineContext context);

	Object fold(Object initial, p_2 operation);
}
