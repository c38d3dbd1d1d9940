/*
 * Coroutine that passes each job exception to the context's coroutine exception handling and
 * returns true to report it as handled.
 */
package coroutines;

import coroutines2.CoroutineContext;

public class ExceptionHandledCoroutine extends AbstractCoroutine {

    @Override
    public final boolean handleJobException(Throwable throwable) {
        CoroutineExceptions.handleCoroutineException(this.getContext(), throwable);
        return true;
    }

    protected ExceptionHandledCoroutine(CoroutineContext parentContext, boolean active) {
        super(parentContext, active);
    }
}
