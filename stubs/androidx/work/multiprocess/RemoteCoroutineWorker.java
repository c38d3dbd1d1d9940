// Compile stand-in for androidx.work:work-multiprocess (not served by any registry):
// RemoteCoroutineWorker, with only the members the app uses (androidx.activity
// .DispatchTask cancels the worker's job once its future is cancelled).
package androidx.work.multiprocess;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

public abstract class RemoteCoroutineWorker extends ListenableWorker {

    /** The job the remote work runs in. */
    public final CompletableJob job = JobKt.Job(null);

    /** The result handed back to WorkManager. */
    public final SettableFuture<ListenableWorker.Result> future = SettableFuture.create();

    public RemoteCoroutineWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }
}
