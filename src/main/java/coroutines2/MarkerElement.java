/*
 * A context element interface with the constant DEFAULT_VALUE, set from defaultValue(), which
 * returns 0; ContextFolder casts the element stored under p4.e_2.j to this type.
 */
package coroutines2;

public interface MarkerElement extends CoroutineContextElement {
	int DEFAULT_VALUE = defaultValue();

	static int defaultValue() {
		return 0;
	}
}
