/*
 * Base for handlers that receive a throwable and can also act as function objects.
 */
package coroutines;

import functions.Function1;

public abstract class ExceptionHandler implements NotCompleted, Function1 {

    public abstract void handleException(final Throwable exception);
}
