/*
 * Runs one piece of library work chosen by kind, with target and payload cast to the types that
 * kind expects. Each case reads the two fields once and does a single step, such as running a
 * queued command, posting a delayed start, notifying observers or settling a future, and then
 * returns. Case 3 logs and then throws instead. A kind with no case does nothing.
 */
package app.dispatch;

// Library cases of DispatchRunnable: copies of WorkManager's
// SerialExecutor step (kinds 0 and 6), a font callback (1), profileinstaller's delayed start (4),
// Room's multi-instance invalidation notify (5), a cancellation hand-on (7), the constraint
// tracker's listener dispatch (8), the foreground info future (9) and ConstraintTrackingWorker's
// future set-up (10). They read the libraries' private state and compile nowhere outside those
// libraries, so the build leaves this file out; DispatchRunnable hands these kinds to the public
// calls that do the same.

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.async.CancellationHolder;
import app.async.SettableResult;
import app.collection.ObserverIterator;
import app.constraints.Listener;
import app.db.ModelProvider;
import app.future.PendingResult;
import app.loader.DelayedInitRunnable;
import app.loader.HandlerFactory;
import app.outcome.WorkOutcome;
import app.settings.UpdateIntervalStore;
import app.strictmode.PolicyViolation;
import app.tasks.WorkTask;
import app.tracking.Notifier;
import app.work.TaskHolder;
import room.InvalidationClient;
import room.Observer;
import room.ObserverRegistry;
import room.ObserverWrapper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DispatchRunnableLibraryCases {
    /**
     * Selects the case in run; a kind outside the switch leaves run a no-op.
     */
    public final int kind;
    /**
     * Each case casts this to its own type, so a payload of the wrong type throws
     * ClassCastException at the cast.
     */
    public final Object payload;
    public final Object target;

    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable command = (Runnable) payload;
                {
                    // The finally block calls scheduleNext even when the command throws, so the
                    // executor's queue keeps moving while the exception still reaches the caller.
                    try {
                        command.run();
                    } finally {
                        serialExecutor.scheduleNext();
                    }
                    return;
                }
            case 1:
                ((androidx.activity.result.d_2) target).S((Typeface) payload);
                return;
            case 3:
                String violation = (String) target;
                PolicyViolation violation2 = (PolicyViolation) payload;
                // Logs the violation with its stack trace, then throws that same object, so the
                // thread running this case stops.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + violation, violation2);
                throw violation2;
            case 4:
                ProfileInstallerInitializer context = (ProfileInstallerInitializer) target;
                Context context2 = (Context) payload;
                // On API 28 and later the main-looper handler comes from HandlerFactory; older
                // releases get a plain Handler on the same looper.
                Handler handler = (Build.VERSION.SDK_INT >= 28) ? HandlerFactory.createHandler(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Post with a randomized delay of 5 to 6 seconds.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new DelayedInitRunnable(context2, 0), nextInt + 5000);
                return;
            case 5:
                InvalidationClient tracker = (InvalidationClient) target;
                String[] tables = (String[]) payload;
                ObserverRegistry invalidationTracker = tracker.registry;
                // The table names are copied once before the loop, so every notified wrapper
                // receives the same array, separate from the caller's.
                String[] tables2 = (String[]) Arrays.copyOf(tables, tables.length);
                // The loop runs under the map's monitor, so other code that locks it waits until
                // every entry has been visited; the loop ends only through the return when the
                // iterator runs out.
                synchronized (invalidationTracker.observerMap) {
                    Iterator it = invalidationTracker.observerMap.iterator();
                    while (true) {
                        ObserverIterator observerIterator = (ObserverIterator) it;
                        if (!observerIterator.hasNext()) {
                            return;
                        }
                        Map.Entry entry = (Map.Entry) observerIterator.next();
                        Observer nextValue = (Observer) entry.getKey();
                        ObserverWrapper wrapper = (ObserverWrapper) entry.getValue();
                        if (!nextValue.isAlive()) {
                            wrapper.notifyChanged(tables2);
                        }
                    }
                }
            case 6:
                Runnable command2 = (Runnable) payload;
                SerialExecutor serialExecutor2 = (SerialExecutor) target;
                try {
                    command2.run();
                } finally {
                    serialExecutor2.scheduleNext();
                }
                return;
            case 7:
                TaskHolder taskHolder = (TaskHolder) target;
                PendingResult pendingResult = (PendingResult) payload;
                // The pending result is cancelled only when the holder's state already records a
                // cancellation; otherwise it is left alone.
                if (taskHolder.state.value instanceof CancellationHolder) {
                    pendingResult.cancel(true);
                }
                return;
            case 8:
                List list = (List) target;
                Notifier notifier = (Notifier) payload;
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Listener listener = (Listener) it2.next();
                    // Each listener stores the notifier's value as its cached value and then gets
                    // that same object in dispatch.
                    Object builder = listener.cachedValue = notifier.value;
                    listener.dispatch(listener.callback, builder);
                }
                return;
            case 9:
                WorkTask request = (WorkTask) target;
                SettableResult future = (SettableResult) payload;
                // A cancelled request cancels the future; otherwise the future follows the one the
                // supplier returns and takes its outcome.
                if (request.holder.value instanceof CancellationHolder) {
                    future.cancel(true);
                } else {
                    future.setFuture(request.supplier.get());
                }
                return;
            case 10:
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                PendingResult innerFuture = (PendingResult) payload;
                // Reading worker.l and settling the future both happen under worker.k, so another
                // thread that locks worker.k cannot run between them; when l is set, the future
                // completes with a new WorkOutcome instead of following innerFuture.
                synchronized (worker.k) {
                    if (worker.l) {
                        SettableResult result = worker.future;
                        result.setValue(new WorkOutcome());
                    } else {
                        worker.future.setFuture(innerFuture);
                    }
                }
                return;
        }
    }
}
