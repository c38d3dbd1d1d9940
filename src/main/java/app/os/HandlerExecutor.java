/*
 * Adapts an Android Handler to Executor by posting each command to it. The shown constructor
 * always sets mode 0, which throws RejectedExecutionException when post returns false.
 */
package app.os;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public final int mode;

    public HandlerExecutor(Handler handler) {
        this.mode = 0;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {

        Handler handler = this.handler;

        switch (this.mode) {
            case 0: {
                // Fails with NullPointerException on a null command before anything is posted.
                command.getClass();
                if (!this.handler.post(command)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            }
            default:
                this.handler.post(command);
        }

    }
}
