/*
 * Marker interface that adds nothing to the coroutine context element contract.
 */
package coroutines;

import coroutines2.CoroutineContextElement;

public interface ContextElement extends CoroutineContextElement {
}
