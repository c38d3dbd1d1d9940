/*
 * A callback that exposes the context it runs in and receives a result through resumeWith, typed
 * as Object.
 */
package coroutines2;

public interface Continuation<T> {
  CoroutineContext getContext();

	void resumeWith(Object result);
}
