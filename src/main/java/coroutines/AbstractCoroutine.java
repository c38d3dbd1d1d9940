/*
 * Base for coroutines that are also jobs and continuations. The constructor attaches this job to
 * the parent job found in the given context, then builds its own context from the parent context
 * plus itself. resumeWith turns a result into a completion state, wrapping any failure in
 * CompletedExceptionally, and makes one completion attempt.
 */
package coroutines;

import coroutines2.Continuation;
import coroutines2.CoroutineContext;

import app.util2.CctLogger;

import keys.Keys;

import util.ResultSupport;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, CoroutineScope {

    public final CoroutineContext context;

    @Override
    public final void onCompletionInternal(Object state) {
        if (state instanceof CompletedExceptionally) {
            Throwable cause = ((CompletedExceptionally) state).cause;
        }
    }

    public final boolean isActive() {
        return super.isActive();
    }

    public final CoroutineContext getContext() {
        return this.context;
    }

    public final void resumeWith(Object result) {
        // A failed result is replaced by CompletedExceptionally carrying its cause, so the job
        // state records the failure; a successful value is passed on unchanged.
        Throwable exception = ResultSupport.exceptionOrNull(result);
        if (exception != null) {
            result = new CompletedExceptionally(exception, false);
        }

        Object state = this.makeCompletingOnce(result);
        // When makeCompletingOnce reports ALREADY_COMPLETING, the method returns before
        // afterCompletion, so that hook is not run for this call.
        if (state == CctLogger.ALREADY_COMPLETING) {
            return;
        }

        afterCompletion(state);
    }

    public final String nameString() {
        return this.getClass().getSimpleName() + " was cancelled";
    }

    public final String stateString() {
        return super.stateString();
    }

    public final void handleThrowable(androidx.fragment.app.t_2 exception) {
        CoroutineExceptions.handleCoroutineException(this.context, exception);
    }

    public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        super(active);

        // The parent job is taken from the incoming context by the JOB key and registered before
        // this coroutine's own context exists.
        Job parentHandle = (Job) parentContext.get(Keys.JOB);
        this.initParentJob(parentHandle);

        // The stored context is the parent context plus this coroutine as an element, and
        // getContext returns exactly this value.
        this.context = parentContext.plus(this);
    }
}
