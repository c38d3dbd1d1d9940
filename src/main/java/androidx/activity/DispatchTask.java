package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.multiprocess.RemoteCoroutineWorker;

import app.async.CancellationHolder;
import app.async.FutureBase;
import app.async.SettableFuture;
import app.clip.BackgroundTask;
import app.db.Trackers;
import app.db.ViewModelProvider;
import app.db.WorkSpec;
import app.db.WorkSpecDao;
import app.dispatch.DispatchRunnable;
import app.importer.ExportFragment;
import app.portfolio.listeners.NavigationClickListener;
import app.portfolio.listeners.PortfolioViewModel;
import app.util2.AppUtils;
import app.widget.ErrorReporter;
import app.widget.ExchangeWorkScheduler;
import app.work.ConstraintTracker;

import alarm.AlarmManagerHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;
import com.sybenia.cryptowidget.models.exchanges.IExchange;
import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import compat.ActivityRecreator;
import compat.ForegroundState;
import compat.RecreateCallbacks;

import coroutines.CoroutineJob;
import coroutines.JobCancellationException;

import customview.ViewDragHelper;

import errors.ErrorRepository;

import eventstore.SqlEventStore;

import exchange.ExchangeException;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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

/**
 * Runs one of several small tasks against the given target, chosen by kind.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Any value without its own case goes to the default branch,
     * which casts target to PriceWidgetConfigurationFragment. Kind and target type must match, or
     * run() fails with a ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                    ((ComponentActivity) this.target).invalidateOptionsMenu();
                    return;
                case 1:
                    m_2.a((m_2) this.target);
                    return;
                case 2:
                    ((r) this.target).b();
                    return;
                case 3: {
                    Activity activity = (Activity) this.target;
                    Object lock = ForegroundState.lock;
                    // A finishing activity is left as it is, so a screen that is closing is not
                    // brought back.
                    if (activity.isFinishing()) {
                        return;
                    }
                    int i6 = Build.VERSION.SDK_INT;
                    boolean recreated = false;
                    if (i6 >= 28) {
                        Class<?> activityThreadClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        recreated = true;
                    } else {
                        Class<?> activityThreadClass = ActivityRecreator.activityThreadClass;
                        // True only on API 26 and 27, the levels that need the reflected relaunch
                        // method.
                        boolean z10 = i6 == 26 || i6 == 27;
                        Method method = ActivityRecreator.relaunchMethod;
                        // On API 26/27 the relaunch goes through ActivityThread; otherwise fall back to Activity.recreate().
                        if ((!z10 || method != null)
                                && (ActivityRecreator.activityMapField != null || ActivityRecreator.activityListField != null)) {
                            // Any failure inside this block is swallowed and leaves recreated
                            // false, so the plain recreate() at the end runs instead.
                            try {
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object clientRecord = ActivityRecreator.clientRecordField.get(activity);
                                    if (clientRecord != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                                        // Registered before the relaunch, so the callbacks are in
                                        // place for the lifecycle events that follow it.
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        Handler handler = ActivityRecreator.handler;
                                        handler.post(new j_2(recreateCallbacks, token, 2));
                                        try {
                                            if (i6 == 26 || i6 == 27) {
                                                // Arguments are positional for the reflected method:
                                                // the token, then nulls, a zero and false flags. The
                                                // array length must equal the method's parameter
                                                // count, or invoke throws.
                                                method.invoke(clientRecord, new Object[]{token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Sits in finally, so this second task is queued even
                                            // when the relaunch throws. Both posts go to the same
                                            // handler, so they run in the order posted.
                                            handler.post(new j_2(application, recreateCallbacks, 3));
                                        }
                                        // Set only when invoke or recreate returned normally. A
                                        // throw skips it, passes through the finally, and lands in
                                        // the empty catch.
                                        recreated = true;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                    }
                    // Reached when a reflection field is missing, on API 26/27 without the
                    // relaunch method, when the token or client record is null, or when the
                    // reflective path threw.
                    if (!recreated) {
                        activity.recreate();
                    }
                    return;
                }
                case 4: {
                    ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                    ProcessLifecycleOwner newInstance = ProcessLifecycleOwner.newInstance;
                    Checks.checkParameterIsNotNull(processLifecycleOwner, "this$0");
                    // With no resumed activity, ON_PAUSE is sent once and recorded in pauseSent.
                    if (processLifecycleOwner.resumedCounter == 0) {
                        processLifecycleOwner.pauseSent = true;
                        processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    // ON_STOP needs pauseSent as well as a zero start count, so a stop is sent
                    // only after a pause.
                    if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
                        processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        processLifecycleOwner.stopSent = true;
                    }
                    return;
                }
                case 5: {
                    InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
                    // Takes the tracker lock before the observed-table monitor. Taking these two
                    // in the opposite order elsewhere could deadlock.
                    synchronized (invalidationTracker.lock) {
                        invalidationTracker.started = false;
                        ObservedTableTracker observedTableTracker = invalidationTracker.observedTableTracker;
                        synchronized (observedTableTracker) {
                            // The pending flags are cleared and pendingRefresh is set under the
                            // same monitor, so no reader sees one change without the other.
                            Arrays.fill(observedTableTracker.pendingTables, false);
                            observedTableTracker.pendingRefresh = true;
                        }
                        Closeable closeable = invalidationTracker.closeable;
                        // No close happens when nothing was opened. close() may throw a checked
                        // exception, which the outer catch rethrows unwrapped.
                        if (closeable != null) {
                            closeable.close();
                        }
                    }
                    return;
                }
                case 6: {
                    CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                    Checks.checkParameterIsNotNull(coroutineWorker, "this$0");
                    // The coroutine job is cancelled only when the future already holds a
                    // cancellation. This carries a cancel of the future over to the job.
                    if (coroutineWorker.future.value instanceof CancellationHolder) {
                        CoroutineJob coroutineJob = coroutineWorker.job;
                        // getClass() throws NullPointerException when job is null, so a missing
                        // job fails here, before cancel.
                        coroutineJob.getClass();
                        coroutineJob.cancel(new JobCancellationException("Job was cancelled", null, coroutineJob));
                    }
                    return;
                }
                case 7: {
                    ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                    Checks.checkParameterIsNotNull(constraintTrackingWorker, "this$0");
                    // A cancelled future means no delegate is created and nothing is started.
                    if (constraintTrackingWorker.future.value instanceof CancellationHolder) {
                        return;
                    }
                    String string = constraintTrackingWorker.params.mInputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                    Logger logger = Logger.get();
                    Checks.checkNotNullExpressionValue(logger, "get()");
                    // A null or empty delegate class name fails the work outright instead of
                    // retrying.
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
                    // Assigned before the null check, so the field holds whatever creation
                    // returned, null included.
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
                    // With no stored work spec there is nothing to check constraints against, so
                    // the work fails.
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
                    constraintTracker.setConstraints(Checks.singletonList(workSpec));
                    String id = constraintTrackingWorker.params.mId.toString();
                    Checks.checkNotNullExpressionValue(id, "id.toString()");
                    // Unmet constraints ask for a retry, not a failure, so the work can run again
                    // later.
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
                        // The listener runs on the background executor once the delegate's future
                        // completes.
                        futureBase.addListener(new DispatchRunnable(constraintTrackingWorker, 10, futureBase), constraintTrackingWorker.params.mBackgroundExecutor);
                    } catch (Throwable th) {
                        String str3 = LogTags.TAG;
                        String concat = e_2.i("Delegated worker ", string, " threw exception in startWork.");
                        // 3 is Log.DEBUG, so the stack trace is written only when the logger
                        // admits debug output.
                        if (logger.level <= 3) {
                            Log.d(str3, concat, th);
                        }
                        // The same lock guards areConstraintsUnmet. If constraints were reported
                        // unmet by now, the exception becomes a retry; otherwise the work fails.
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
                    // getClass() throws NullPointerException when batchJob is null, before
                    // anything is posted.
                    batchJob.getClass();
                    BackgroundTask backgroundTask = new BackgroundTask(5, batchJob);
                    ((SqlEventStore) batchJob.store).post(backgroundTask);
                    return;
                }
                case 11: {
                    SettleTask settleTask = (SettleTask) this.target;
                    // Cleared before settle() is called, so any rescheduling done inside it starts
                    // from a cleared flag.
                    settleTask.pending = false;
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.sheet;
                    ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                    // While the drag helper is still settling, the settle continues toward
                    // targetState. After that, targetState is applied only if state is still 2.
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
                    boolean isPopupShowing = dropdownPopupListener.dropdown.isPopupShowing();
                    dropdownPopupListener.updateEndIcon(isPopupShowing);
                    // Stored after the icon update, so the next comparison uses the state that was
                    // just shown.
                    dropdownPopupListener.lastPopupShowing = isPopupShowing;
                    return;
                }
                case 14:
                    ((TextView) this.target).requestLayout();
                    return;
                case 15: {
                    AlarmsFragment alarmsFragment = (AlarmsFragment) this.target;
                    int zeroValue = AlarmsFragment.ZERO_VALUE;
                    alarmsFragment.getClass();
                    int failedCount = 0;
                    try {
                        // A null alarm list throws here and takes the general catch, which reports
                        // it and shows the generic error.
                        Iterator it = ((List) alarmsFragment.viewModel.alarms.getValue()).iterator();
                        while (it.hasNext()) {
                            Alarm alarm = (AlarmUpdateInterval) it.next();
                            IExchange exchange = AppUtils.getExchange(alarm.getExchange());
                            String exchange2 = alarm.getExchange();
                            String marketName = alarm.getMarketName();
                            MarketDao marketDao = ExchangeWorkScheduler.dao;
                            // When the exchange or the market name is null, the lookup is skipped
                            // and update gets a null market.
                            Market market = (exchange2 == null || marketName == null) ? null : ExchangeWorkScheduler.dao.getMarket(exchange2, marketName);
                            try {
                                AlarmManagerHelper.update(exchange, market, true, null, 3);
                            } catch (ExchangeException unused3) {
                                failedCount++;
                            }
                        }
                    } catch (Exception e10) {
                        ErrorRepository errorRepository = ErrorReporter.errorRepository;
                        ErrorReporter.reportError(e10.getMessage(), e10);
                        Snackbar.make(alarmsFragment.requireView(), alarmsFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                    } finally {
                        // Loading is always cleared. If, for example, 2 tickers failed, 2 is the
                        // format argument. When a general error follows earlier failures, both
                        // snackbars are shown.
                        alarmsFragment.viewModel.loading.setValue(Boolean.FALSE);
                        if (failedCount > 0) {
                            Snackbar.make(alarmsFragment.requireView(), String.format(Locale.getDefault(), alarmsFragment.requireContext().getString(R.string.could_not_load_x_tickers), Integer.valueOf(failedCount)), 0).show();
                        }
                    }
                    return;
                }
                case 16: {
                    ExportFragment exportFragment = (ExportFragment) this.target;
                    int defaultKind = ExportFragment.DEFAULT_KIND;
                    exportFragment.getClass();
                    try {
                        exportFragment.viewModel.export();
                        Snackbar.make(exportFragment.requireView(), exportFragment.requireContext().getString(R.string.snackbar_export_succeeded), 0).show();
                    } catch (Exception e11) {
                        ErrorRepository errorRepository = ErrorReporter.errorRepository;
                        ErrorReporter.reportError(e11.getMessage(), e11);
                        // Export errors are reported and shown. The success snackbar appears only
                        // when export() returned normally.
                        Snackbar.make(exportFragment.requireView(), exportFragment.requireContext().getString(R.string.snackbar_export_failed), 0).show();
                    }
                    return;
                }
                case 17: {
                    final PortfolioBigWidgetConfigurationFragment configurationFragment = (PortfolioBigWidgetConfigurationFragment) this.target;
                    // Loading is set before saving and cleared in finally, whether the save
                    // succeeds or fails.
                    configurationFragment.viewModel.setLoading(true);
                    try {
                        configurationFragment.viewModel.saveConfiguration(configurationFragment.requireContext(), configurationFragment.appWidgetId);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(configurationFragment.requireContext());
                        PortfolioBigWidget.updateWidget(configurationFragment.requireContext(), appWidgetManager, configurationFragment.appWidgetId);
                        // -1 is Activity.RESULT_OK. Returning it with the widget id tells the
                        // widget host the configuration finished, so the widget is kept.
                        Intent intent = new Intent().putExtra("appWidgetId", configurationFragment.appWidgetId);
                        configurationFragment.requireActivity().setResult(-1, intent);
                        configurationFragment.requireActivity().finish();
                    } catch (Exception e13) {
                        Snackbar.make(configurationFragment.requireView(), configurationFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                    } finally {
                        configurationFragment.viewModel.setLoading(false);
                    }
                    return;
                }
                case 18: {
                    PortfolioFragment portfolioFragment = (PortfolioFragment) this.target;
                    int defaultZero = PortfolioFragment.defaultZero;
                    portfolioFragment.getClass();
                    try {
                        Portfolio portfolio = (Portfolio) portfolioFragment.portfolioItemViewModel.selectedPortfolioData.getValue();
                        // With no portfolio selected nothing is removed and no message is shown.
                        if (portfolio != null) {
                            AlarmManagerHelper.removeForPortfolio(portfolio.getId());
                        }
                    } catch (ExchangeException e14) {
                        // With only no-premium misses, the premium message with an action is
                        // shown. With both kinds, both counts appear. With only failures, the
                        // count message appears. With both at zero, nothing is shown.
                        int noPremiumCount = e14.noPremiumCount;
                        int failedCount = e14.failedCount;
                        if (noPremiumCount > 0) {
                            if (failedCount == 0) {
                                Snackbar make4 = Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers_because_of_no_premium), Integer.valueOf(noPremiumCount)), 0);
                                NavigationClickListener listener4 = new NavigationClickListener(portfolioFragment, 1);
                                make4.setAction(make4.context.getText(R.string.go_to_premium_subscription), listener4);
                                make4.show();
                            } else {
                                Snackbar make5 = Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers_because_of_no_premium_y_others), Integer.valueOf(noPremiumCount), Integer.valueOf(failedCount)), 0);
                                NavigationClickListener listener5 = new NavigationClickListener(portfolioFragment, 2);
                                make5.setAction(make5.context.getText(R.string.go_to_premium_subscription), listener5);
                                make5.show();
                            }
                        } else if (failedCount > 0) {
                            Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers), Integer.valueOf(failedCount)), 0).show();
                        }
                    } catch (Exception e15) {
                        ErrorRepository errorRepository = ErrorReporter.errorRepository;
                        ErrorReporter.reportError(e15.getMessage(), e15);
                        Snackbar.make(portfolioFragment.requireView(), portfolioFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                    } finally {
                        // Loading is cleared on every path, including the exception paths.
                        portfolioFragment.portfolioItemViewModel.loading.setValue(Boolean.FALSE);
                    }
                    return;
                }
                case 19: {
                    PortfolioFragment.DeletePortfolioDialogFragment deletePortfolioDialogFragment = (PortfolioFragment.DeletePortfolioDialogFragment) this.target;
                    int serialVersionZero = PortfolioFragment.DeletePortfolioDialogFragment.serialVersionZero;
                    deletePortfolioDialogFragment.getClass();
                    try {
                        // Throws when the dialog has no parent fragment. The catch then broadcasts
                        // the error message instead.
                        Fragment requireParentFragment = deletePortfolioDialogFragment.requireParentFragment();
                        ((PortfolioViewModel) new ViewModelProvider(requireParentFragment).get(PortfolioViewModel.class)).reload();
                        // The success broadcast is sent only after reload returned without
                        // throwing.
                        PortfolioFragment.sendSnackbarBroadcast(AppUtils.getStringResource(R.string.snackbar_the_portfolio_was_deleted));
                    } catch (Exception e16) {
                        PortfolioFragment.sendSnackbarBroadcast(AppUtils.getStringResource(R.string.snackbar_an_error_ocurred));
                        ErrorRepository errorRepository = ErrorReporter.errorRepository;
                        ErrorReporter.reportError(e16.getMessage(), e16);
                    }
                    return;
                }
                case 20: {
                    final PortfolioSmallWidgetConfigurationFragment configurationFragment2 = (PortfolioSmallWidgetConfigurationFragment) this.target;
                    configurationFragment2.viewModel.setLoading(true);
                    try {
                        configurationFragment2.viewModel.saveConfiguration(configurationFragment2.requireContext(), configurationFragment2.appWidgetId);
                        AppWidgetManager appWidgetManager3 = AppWidgetManager.getInstance(configurationFragment2.requireContext());
                        PortfolioSmallWidget.updateWidget(configurationFragment2.requireContext(), appWidgetManager3, configurationFragment2.appWidgetId);
                        Intent intent2 = new Intent().putExtra("appWidgetId", configurationFragment2.appWidgetId);
                        configurationFragment2.requireActivity().setResult(-1, intent2);
                        configurationFragment2.requireActivity().finish();
                    } catch (Exception e17) {
                        ErrorRepository errorRepository = ErrorReporter.errorRepository;
                        ErrorReporter.reportError(e17.getMessage(), e17);
                        // Unlike the big-widget branch, errors here are also sent to
                        // ErrorReporter.
                        Snackbar.make(configurationFragment2.requireView(), configurationFragment2.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                    } finally {
                        configurationFragment2.viewModel.setLoading(false);
                    }
                    return;
                }
                default: {
                    PriceWidgetConfigurationFragment priceWidgetConfigurationFragment = (PriceWidgetConfigurationFragment) this.target;
                    int defaultPosition = PriceWidgetConfigurationFragment.DEFAULT_POSITION;
                    priceWidgetConfigurationFragment.getClass();
                    try {
                        priceWidgetConfigurationFragment.viewModel.saveConfiguration(priceWidgetConfigurationFragment.getContext(), priceWidgetConfigurationFragment.appWidgetId);
                        // This branch has no finally, so loading is cleared here before the widget
                        // update and again in the catch.
                        priceWidgetConfigurationFragment.viewModel.loading.setValue(Boolean.FALSE);
                        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(priceWidgetConfigurationFragment.getContext());
                        PriceWidget.updateWidget(priceWidgetConfigurationFragment.getContext(), appWidgetManager2, priceWidgetConfigurationFragment.appWidgetId);
                        Intent intent3 = new Intent().putExtra("appWidgetId", priceWidgetConfigurationFragment.appWidgetId);
                        priceWidgetConfigurationFragment.requireActivity().setResult(-1, intent3);
                        priceWidgetConfigurationFragment.requireActivity().finish();
                    } catch (Exception e18) {
                        priceWidgetConfigurationFragment.viewModel.loading.setValue(Boolean.FALSE);
                        Snackbar.make(priceWidgetConfigurationFragment.requireView(), priceWidgetConfigurationFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including checked ones such as an IOException from close() in kind
            // 5, leaves run() unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is rethrown as it is, checked or
        // not. The declared RuntimeException return lets a caller write "throw sneakyThrow(...)",
        // so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
