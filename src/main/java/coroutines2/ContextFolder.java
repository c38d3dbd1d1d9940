/*
 * Fold operations over context elements, with the behaviour picked by kind and one shared instance
 * per kind. Kind 0 joins element strings with ", ". Kinds 1 and 2 add each element to an
 * accumulated context through plusElement. The remaining kinds return the accumulator, or null,
 * without using the element.
 */
package coroutines2;

import a7.p_2;

import kotlinx.coroutines.internal.q_2;

public final class ContextFolder extends b7.e_2 implements p_2 {
	public static final ContextFolder TO_STRING = new ContextFolder(0);
	public static final ContextFolder PLUS_CONTEXT = new ContextFolder(1);
	public static final ContextFolder PLUS_INTERCEPTOR = new ContextFolder(2);
	public static final ContextFolder ELEMENT_CHECK = new ContextFolder(3);
	public static final ContextFolder RETURN_ACC = new ContextFolder(4);
	public static final ContextFolder ACCEPT_NULL = new ContextFolder(5);
	public static final ContextFolder ACCEPT_ANY = new ContextFolder(6);

	// selects which fold operation this instance performs
	public final int kind;

	public ContextFolder(final int kind) {
		super(2);
		this.kind = kind;
	}

	/**
	 * For kind 1, drops any element with the same key from acc and places the element stored under
	 * p4.e_2.j outermost. Every other kind just uses acc.plus(element).
	 */
	public final CoroutineContext plusElement(final CoroutineContextElement element, CoroutineContext acc) {
		switch (this.kind) {
			case 1: {
				q6.e_2.m(acc, "acc");
				q6.e_2.m(element, "element");
				final CoroutineContext contextWithoutElement = acc.minusKey(element.getKey());
				// If acc held only an element with the same key, the result is the element alone,
				// not a CombinedContext.
				if (contextWithoutElement == EmptyCoroutineContext.INSTANCE) {
					return element;
				} else {
					final p4.e_2 key = p4.e_2.j;
					// Example: acc holds A and M, where M sits under p4.e_2.j, and element E has a
					// new key. M is found, the rest is {A}, and the result is CombinedContext(M,
					// CombinedContext(E, {A})).
					final MarkerElement interceptor = (MarkerElement) contextWithoutElement.get(key);
					if (interceptor == null) {
						return new CombinedContext(element, contextWithoutElement);
					} else {
						final CoroutineContext minusKey = contextWithoutElement.minusKey(key);
						return minusKey == EmptyCoroutineContext.INSTANCE ? new CombinedContext(interceptor, element)
								: new CombinedContext(interceptor, new CombinedContext(element, minusKey));
					}
				}
			}

			default: {
				return acc.plus(element);
			}
		}
	}

	@Override
	public final Object e(final Object acc, final Object element) {
		switch (this.kind) {
			case 0: {
				String acc2 = (String) acc;
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				q6.e_2.m(acc2, "acc");
				q6.e_2.m(element2, "element");
				// The first element gives just its string, and later ones are appended after ", ";
				// elements X then Y give "X, Y".
				if (acc2.length() == 0) {
					return element2.toString();
				} else {
					return acc2 + ", " + element2;
				}
			}

			case 1: {
				final CoroutineContext acc2 = (CoroutineContext) acc;
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return plusElement(element2, acc2);
			}

			// Kind 2 also calls plusElement, but that lands in its default branch,
			// acc.plus(element), not in the key-aware merge used by kind 1.
			case 2: {
				final CoroutineContext acc2 = (CoroutineContext) acc;
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return plusElement(element2, acc2);
			}

			case 3: {
				// Unboxing a null accumulator throws NullPointerException; otherwise the boolean
				// is returned unchanged.
				final boolean acc2 = (Boolean) acc;
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return acc2;
			}

			case 4: {
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return acc;
			}

			case 5: {
				androidx.activity.e_2.p(acc);
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return null;
			}

			default: {
				final q_2 acc2 = (q_2) acc;
				final CoroutineContextElement element2 = (CoroutineContextElement) element;
				return acc2;
			}
		}
	}
}
