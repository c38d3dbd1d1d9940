/*
 * A context key that records a top key and a cast function; cast runs each element through that
 * function.
 */
package coroutines2;

import a7.l_2;

import androidx.lifecycle.p0_2;

public abstract class AbstractContextKey implements ContextKey {
	public final l_2 tryCast;
	public final ContextKey topKey;

	public AbstractContextKey(final ContextKey baseKey, final p0_2 tryCast) {
		q6.e_2.m(baseKey, "baseKey");
		this.tryCast = tryCast;
		// Keeps chains flat: a key built on another AbstractContextKey takes over that key's
		// topKey. So if C is built on B, and B on A, C's topKey is A.
		this.topKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).topKey : baseKey;
	}

	public final CoroutineContextElement cast(CoroutineContextElement element) {
		q6.e_2.m(element, "element");
		// Whatever tryCast.f returns is cast to an element, so any other result type throws
		// ClassCastException.
		return (CoroutineContextElement) this.tryCast.f(element);
	}
}
