/*
 * Runs one of several deferred library actions against a single stored target object, chosen by an
 * integer kind. The constructor fixes the target, and run(kind) casts it to the type that kind
 * expects, so a kind paired with the wrong target throws ClassCastException. Kinds 3 to 9 and 11
 * to 13 each return after their work, and any other kind falls through the switch and does
 * nothing. Several kinds act only after checking state first: a finishing activity, zero lifecycle
 * counters, or a future already holding a CancellationHolder. Kind 7 ends every path by setting
 * the worker's future, or by handing that job to a listener on the delegate's future.
 */
package androidx.activity;

// Library cases 3 to 9 and 11 to 13 of DispatchTask as the first commit has them: R8 merged copies
// of androidx.core's ActivityRecreator (recreate on API 26/27), ProcessLifecycleOwner's pause and
// stop dispatch, Room's InvalidationTracker stop, the coroutine workers' cancellation, WorkManager's
// ConstraintTrackingWorker setup, datatransport's batch job post, Material's side sheet settle and
// dropdown end icon. They read private or package-private library state and compile nowhere
// outside those libraries, so the build leaves this file out; DispatchTask hands these kinds to the
// public calls that do the same (ActivityCompat.recreate, startWork ...).

import androidx.appcompat.widget.j_2;
import app.async.CancellationHolder;
import app.async.FutureBase;
import app.db.Trackers;
import app.db.ViewModelProvider;
import app.db.WorkSpec;
import app.db.WorkSpecDao;
import app.work.ConstraintTracker;
import alarm.AlarmManagerHelper;
import compat.ActivityRecreator;
import compat.ForegroundState;
import compat.RecreateCallbacks;
import coroutines.CoroutineJob;
import coroutines.JobCancellationException;
import customview.ViewDragHelper;
import eventstore.SqlEventStore;
import jobs.BatchJob;
import logging.LogTags;
import persistence.MarketDao;
import ratecache.Snackbar;
import room.InvalidationTracker;
import room.ObservedTableTracker;
import sheets.SettleTask;
import textfield.DropdownEndIconDelegate;
import textfield.DropdownPopupListener;
import util.Checks;
import worker.ListenableWorker;
import worker.Logger;
import worker.Result;
import worker.RetryResult;
import worker.WorkerFactory;
import workmanager.WorkScheduler;

final class DispatchTaskLibraryCases {
    /**
     * The object every case casts and acts on; it is fixed for the life of the instance, so
     * repeated run calls all act on the same object.
     */
    private final Object target;

    private DispatchTaskLibraryCases(Object target) {
        this.target = target;
    }

    /**
     * Each case reads its target once and returns; there is no shared state between kinds beyond
     * the target itself.
     */
    void run(int kind) {
        switch (kind) {
                case 3: {
                    Activity activity = (Activity) this.target;
                    Object lock = ForegroundState.lock;
                    // A finishing activity is left alone, so recreate is never requested for one
                    // that is already going away.
                    if (activity.isFinishing()) {
                        return;
                    }
                    int i6 = Build.VERSION.SDK_INT;
                    boolean recreated = false;
                    // From API 28 the activity is recreated directly and the reflective path is
                    // skipped.
                    if (i6 >= 28) {
                        Class<?> activityThreadClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        recreated = true;
                    } else {
                        Class<?> activityThreadClass = ActivityRecreator.activityThreadClass;
                        // z10 marks API 26 and 27, where the relaunch method must exist; for
                        // example on API 26 with relaunchMethod null the condition fails,
                        // recreated stays false and the plain recreate below runs.
                        boolean z10 = i6 == 26 || i6 == 27;
                        Method method = ActivityRecreator.relaunchMethod;
                        // On API 26/27 the relaunch goes through ActivityThread; otherwise fall back to Activity.recreate().
                        if ((!z10 || method != null)
                                && (ActivityRecreator.activityMapField != null || ActivityRecreator.activityListField != null)) {
                            try {
                                // Both the token and the client record must be non-null; if either
                                // is null nothing is registered and recreated stays false.
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object clientRecord = ActivityRecreator.clientRecordField.get(activity);
                                    if (clientRecord != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                                        // The callbacks are registered before the relaunch so they
                                        // are in place when the activity is torn down and rebuilt.
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        Handler handler = ActivityRecreator.handler;
                                        handler.post(new j_2(recreateCallbacks, token, 2));
                                        try {
                                            if (i6 == 26 || i6 == 27) {
                                                // The relaunch is invoked reflectively on the client
                                                // record with the token and a fixed nine-argument
                                                // list.
                                                method.invoke(clientRecord, new Object[]{token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Being in finally, this second post is queued even
                                            // when the invoke throws, so the first post always has
                                            // its counterpart.
                                            handler.post(new j_2(application, recreateCallbacks, 3));
                                        }
                                        // Only reached when the invoke or recreate returned
                                        // normally; any exception skips this line.
                                        recreated = true;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                    }
                    // Fallback for every path that did not finish a recreate, including reflection
                    // failures swallowed by the empty catch above.
                    if (!recreated) {
                        activity.recreate();
                    }
                    return;
                }
                case 4: {
                    ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                    ProcessLifecycleOwner newInstance = ProcessLifecycleOwner.newInstance;
                    Checks.checkParameterIsNotNull(processLifecycleOwner, "this$0");
                    // ON_PAUSE is dispatched only when no activity is resumed, and pauseSent
                    // records that it went out.
                    if (processLifecycleOwner.resumedCounter == 0) {
                        processLifecycleOwner.pauseSent = true;
                        processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    // ON_STOP needs both zero started activities and a pause already sent, so stop
                    // never goes out ahead of pause; with resumedCounter 1 and startedCounter 0,
                    // stop goes out only if an earlier run already set pauseSent.
                    if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
                        processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        processLifecycleOwner.stopSent = true;
                    }
                    return;
                }
                case 5: {
                    InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
                    // The tracker lock is taken before the observed-table lock; keeping this order
                    // matters to any other code that takes both.
                    synchronized (invalidationTracker.lock) {
                        invalidationTracker.started = false;
                        ObservedTableTracker observedTableTracker = invalidationTracker.observedTableTracker;
                        synchronized (observedTableTracker) {
                            // Every pending table flag is cleared and a refresh is marked pending
                            // while both locks are held.
                            Arrays.fill(observedTableTracker.pendingTables, false);
                            observedTableTracker.pendingRefresh = true;
                        }
                        // The closeable is closed inside the tracker lock, after started is
                        // already false.
                        Closeable closeable = invalidationTracker.closeable;
                        if (closeable != null) {
                            closeable.close();
                        }
                    }
                    return;
                }
                case 6: {
                    CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                    Checks.checkParameterIsNotNull(coroutineWorker, "this$0");
                    // The job is cancelled only when the future has been cancelled; otherwise this
                    // kind does nothing.
                    if (coroutineWorker.future.value instanceof CancellationHolder) {
                        CoroutineJob coroutineJob = coroutineWorker.job;
                        coroutineJob.getClass();
                        coroutineJob.cancel(new JobCancellationException("Job was cancelled", null, coroutineJob));
                    }
                    return;
                }
                case 7: {
                    ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                    Checks.checkParameterIsNotNull(constraintTrackingWorker, "this$0");
                    // A future that is already cancelled gets no delegate, no logging and no
                    // result.
                    if (constraintTrackingWorker.future.value instanceof CancellationHolder) {
                        return;
                    }
                    String string = constraintTrackingWorker.params.mInputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                    Logger logger = Logger.get();
                    Checks.checkNotNullExpressionValue(logger, "get()");
                    // A missing or empty class name ends with a failure result after a warning.
                    if (string == null || string.length() == 0) {
                        logger.warning(LogTags.TAG, "No worker to delegate to.");
                        SettableFuture settableFuture = constraintTrackingWorker.future;
                        Checks.checkNotNullExpressionValue(settableFuture, "future");
                        settableFuture.setValue(Result.failure());
                        return;
                    }
                    WorkerFactory workerFactory = constraintTrackingWorker.params.mWorkerFactory;
                    Context context = constraintTrackingWorker.context;
                    WorkerParameters workerParameters = constraintTrackingWorker.workerParameters;
                    workerFactory.getClass();
                    ListenableWorker createWorker = WorkerFactory.createWorker(context, string, workerParameters);
                    // The delegate field is set before the null check, so it holds null when
                    // creation failed.
                    constraintTrackingWorker.delegate = createWorker;
                    if (createWorker == null) {
                        logger.debug(LogTags.TAG, "No worker to delegate to.");
                        SettableFuture settableFuture2 = constraintTrackingWorker.future;
                        Checks.checkNotNullExpressionValue(settableFuture2, "future");
                        settableFuture2.setValue(Result.failure());
                        return;
                    }
                    WorkScheduler scheduler = WorkScheduler.getInstance(constraintTrackingWorker.context);
                    WorkSpecDao workSpecDao = scheduler.database.workSpecDao();
                    String workSpecId = constraintTrackingWorker.params.mId.toString();
                    Checks.checkNotNullExpressionValue(workSpecId, "id.toString()");
                    WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);
                    // No stored work spec for this id also ends in failure, and unlike the other
                    // failures it logs nothing.
                    if (workSpec == null) {
                        SettableFuture settableFuture3 = constraintTrackingWorker.future;
                        Checks.checkNotNullExpressionValue(settableFuture3, "future");
                        String str = LogTags.TAG;
                        settableFuture3.setValue(Result.failure());
                        return;
                    }
                    Trackers trackers = scheduler.trackers;
                    Checks.checkNotNullExpressionValue(trackers, "workManagerImpl.trackers");
                    ConstraintTracker constraintTracker = new ConstraintTracker(trackers, constraintTrackingWorker);
                    // The tracker is given exactly one spec, the one just loaded, and is then
                    // asked only about this worker's id.
                    constraintTracker.setConstraints(Checks.singletonList(workSpec));
                    String id = constraintTrackingWorker.params.mId.toString();
                    Checks.checkNotNullExpressionValue(id, "id.toString()");
                    // Unmet constraints give a retry result rather than a failure, so the work can
                    // be run again.
                    if (!constraintTracker.areConstraintsMet(id)) {
                        logger.debug(LogTags.TAG, "Constraints not met for delegate " + string + ". Requesting retry.");
                        SettableFuture settableFuture4 = constraintTrackingWorker.future;
                        Checks.checkNotNullExpressionValue(settableFuture4, "future");
                        settableFuture4.setValue(new RetryResult());
                        return;
                    }
                    logger.debug(LogTags.TAG, "Constraints met for delegate " + string);
                    try {
                        ListenableWorker listenableWorker = constraintTrackingWorker.delegate;
                        Checks.checkNotNull(listenableWorker);
                        FutureBase futureBase = listenableWorker.startWork();
                        Checks.checkNotNullExpressionValue(futureBase, "delegate!!.startWork()");
                        // The delegate's future gets a listener run on the background executor;
                        // this case sets no result on the success path.
                        futureBase.addListener(new DispatchRunnable(constraintTrackingWorker, 10, futureBase), constraintTrackingWorker.params.mBackgroundExecutor);
                    } catch (Throwable th) {
                        String str3 = LogTags.TAG;
                        String concat = e_2.i("Delegated worker ", string, " threw exception in startWork.");
                        // The stack trace goes to the log only when the logger's level passes this
                        // check; the retry or failure below happens either way.
                        if (logger.level <= 3) {
                            Log.d(str3, concat, th);
                        }
                        // Under the worker lock, areConstraintsUnmet decides between retry and
                        // failure when startWork threw.
                        synchronized (constraintTrackingWorker.lock) {
                            if (constraintTrackingWorker.areConstraintsUnmet) {
                                logger.debug(str3, "Constraints were unmet, Retrying.");
                                SettableFuture settableFuture5 = constraintTrackingWorker.future;
                                Checks.checkNotNullExpressionValue(settableFuture5, "future");
                                settableFuture5.setValue(new RetryResult());
                            } else {
                                SettableFuture settableFuture6 = constraintTrackingWorker.future;
                                Checks.checkNotNullExpressionValue(settableFuture6, "future");
                                settableFuture6.setValue(Result.failure());
                            }
                        }
                    }
                    return;
                }
                case 8: {
                    RemoteCoroutineWorker remoteCoroutineWorker = (RemoteCoroutineWorker) this.target;
                    int workerConstant = RemoteCoroutineWorker.p;
                    Checks.checkParameterIsNotNull(remoteCoroutineWorker, "this$0");
                    if (remoteCoroutineWorker.future.value instanceof CancellationHolder) {
                        CoroutineJob coroutineJob2 = remoteCoroutineWorker.job;
                        coroutineJob2.getClass();
                        coroutineJob2.cancel(new JobCancellationException("Job was cancelled", null, coroutineJob2));
                    }
                    return;
                }
                case 9: {
                    BatchJob batchJob = (BatchJob) this.target;
                    batchJob.getClass();
                    // The store field must be a SqlEventStore; any other type throws
                    // ClassCastException here.
                    BackgroundTask backgroundTask = new BackgroundTask(5, batchJob);
                    ((SqlEventStore) batchJob.store).post(backgroundTask);
                    return;
                }
                case 11: {
                    SettleTask settleTask = (SettleTask) this.target;
                    // pending is cleared before anything else, whichever branch follows.
                    settleTask.pending = false;
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.sheet;
                    ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                    // While the drag helper still reports motion, settling continues toward the
                    // same target state; a null helper goes straight to the state check.
                    if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                        settleTask.settle(settleTask.targetState);
                    } else if (sideSheetBehavior.state == 2) {
                        sideSheetBehavior.setStateInternal(settleTask.targetState);
                    }
                    return;
                }
                case 12:
                    ((DropdownEndIconDelegate) this.target).updateEndIcon(true);
                    return;
                case 13: {
                    DropdownPopupListener dropdownPopupListener = (DropdownPopupListener) this.target;
                    // The popup state is read once and used both to update the icon and to record
                    // lastPopupShowing, so the two always agree.
                    boolean isPopupShowing = dropdownPopupListener.dropdown.isPopupShowing();
                    dropdownPopupListener.updateEndIcon(isPopupShowing);
                    dropdownPopupListener.lastPopupShowing = isPopupShowing;
                    return;
                }
        }
    }
}
