/*
 * Marker interface: a continuation type with no extra members.
 */
package coroutines;

import coroutines2.Continuation;

public interface Interceptor extends Continuation {
}
