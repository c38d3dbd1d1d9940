/*
 * Runs one of many unrelated small jobs on a stored target object, picked by an integer kind fixed
 * at construction. run() casts the target to the type that kind expects and calls into it. The
 * early kinds relay framework work: menu invalidation, activity recreation, lifecycle dispatch,
 * worker cancellation, sheet settling and text field icon state. The later kinds refresh tickers,
 * export data, delete a portfolio or save widget configuration, and report the outcome through
 * snackbars, broadcasts or posted LiveData values. Kind and target must match, and any throwable
 * escaping a branch is rethrown unchanged through sneakyThrow.
 */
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.multiprocess.RemoteCoroutineWorker;

import androidx.work.impl.utils.futures.SettableFuture;
import app.clip.BackgroundTask;
import androidx.lifecycle.ViewModelProvider;
import app.dispatch.DispatchRunnable;
import app.importer.ExportFragment;
import app.portfolio.listeners.NavigationClickListener;
import app.portfolio.listeners.PortfolioViewModel;
import app.util2.AppUtils;
import app.widget.ErrorReporter;
import app.widget.ExchangeWorkScheduler;

import alarm.UpdateManager;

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


import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobCancellationException;

import android.widget.AutoCompleteTextView;



import exchange.ExchangeException;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;


import app.ui3.RepositoryAdapter;

import com.google.android.material.snackbar.Snackbar;

import androidx.room.InvalidationTracker;

import app.ui3.SheetSettleTarget;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;



/**
 * Runs one of several small tasks against the given target, chosen by kind.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 9 and 11 to 20 have their own case, and every other
     * value, including 10 and negatives, reaches the default branch, which treats target as a
     * price widget configuration fragment.
     */
    public final int kind;
    /**
     * Object the chosen branch casts and acts on. Its runtime type must match what that kind's
     * case expects, or run() throws ClassCastException at the cast.
     */
    public final Object target;

    /**
     * Stores the pair without checking it, so a mismatch between kind and target shows up only
     * when run() is called.
     */
    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each case returns on its own. The outer try turns any throwable into an unwrapped rethrow,
     * including checked ones such as an IOException from Closeable.close().
     */
    @Override
    public final void run() {
        try {
            // Each case casts target on entry, so a wrong pairing fails at the cast before any
            // side effect happens.
            switch (this.kind) {
                case 0:
                    ((ComponentActivity) this.target).invalidateOptionsMenu();
                    return;
                case 1:
                    ((FullyDrawnReporter) this.target).fullyDrawnReported();
                    return;
                case 2:
                    ((ComponentDialog) this.target).cancel();
                    return;
                case 3: {
                    Activity activity = (Activity) this.target;
                    // An activity that is already finishing is skipped, so only live activities
                    // are recreated.
                    if (activity.isFinishing()) {
                        return;
                    }
                    boolean recreated = false;
                    // From API 28 (P) the platform recreate() is called directly; older versions
                    // go through ActivityCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.recreate();
                        recreated = true;
                    } else {
                        // ActivityCompat.recreate runs the reflective relaunch of API 26/27 and
                        // falls back to Activity.recreate() itself when it is not possible.
                        ActivityCompat.recreate(activity);
                        recreated = true;
                    }
                    if (!recreated) {
                        activity.recreate();
                    }
                    return;
                }
                case 4: {
                    ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                    // checkNotNullParameter throws NullPointerException naming "this$0" when
                    // target is null, before anything is dispatched.
                    Intrinsics.checkNotNullParameter(processLifecycleOwner, "this$0");
                    // Pause is dispatched before stop, keeping the lifecycle order in which
                    // ON_PAUSE precedes ON_STOP.
                    processLifecycleOwner.dispatchPauseIfNeeded$lifecycle_process_release();
                    processLifecycleOwner.dispatchStopIfNeeded$lifecycle_process_release();
                    return;
                }
                case 5: {
                    InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
                        // A null cleanup statement means there is nothing to close. close() may
                        // throw IOException, which the outer catch rethrows unchanged.
                        Closeable closeable = invalidationTracker.getCleanupStatement$room_runtime_release();
                        if (closeable != null) {
                            closeable.close();
                        }
                    return;
                }
                case 6: {
                    CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                    Intrinsics.checkNotNullParameter(coroutineWorker, "this$0");
                    // The coroutine job is cancelled only when the worker's future was cancelled.
                    // A future that completed normally or is still pending leaves the job
                    // untouched.
                    if (coroutineWorker.getFuture$work_runtime_release().isCancelled()) {
                        Job coroutineJob = coroutineWorker.getJob$work_runtime_release();
                        // getClass() throws NullPointerException on a null job before cancel is
                        // reached.
                        coroutineJob.getClass();
                        // The exception passed to cancel has a fixed message, no underlying cause
                        // (null) and the job itself as its source.
                        coroutineJob.cancel(new JobCancellationException("Job was cancelled", null, coroutineJob));
                    }
                    return;
                }
                case 7: {
                    ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                    Intrinsics.checkNotNullParameter(constraintTrackingWorker, "this$0");
                    // The setup reads the worker's private state, so it runs through startWork(),
                    // which hands the same setup to the worker's background executor.
                    constraintTrackingWorker.startWork();
                    return;
                }
                case 8: {
                    RemoteCoroutineWorker remoteCoroutineWorker = (RemoteCoroutineWorker) this.target;
                    Intrinsics.checkNotNullParameter(remoteCoroutineWorker, "this$0");
                    // Same cancellation bridge as kind 6, but here the remote worker's future and
                    // job are read as fields directly.
                    if (remoteCoroutineWorker.future.isCancelled()) {
                        Job coroutineJob = remoteCoroutineWorker.job;
                        coroutineJob.getClass();
                        coroutineJob.cancel(new JobCancellationException("Job was cancelled", null, coroutineJob));
                    }
                    return;
                }
                case 9: {
                    WorkInitializer workInitializer = (WorkInitializer) this.target;
                    // getClass() throws NullPointerException when workInitializer is null, before
                    // anything is posted.
                    workInitializer.getClass();
                    workInitializer.ensureContextsScheduled();
                    return;
                }
                case 11: {
                    // Pairs the side sheet with the state it should end up in.
                    SheetSettleTarget settleTask = (SheetSettleTarget) this.target;
                    SideSheetBehavior sideSheetBehavior = settleTask.sheet;
                    // setState continues a settle still in progress toward targetState, or applies
                    // targetState at once when the sheet has stopped; only while it is settling.
                    if (sideSheetBehavior.getState() == SideSheetBehavior.STATE_SETTLING) {
                        sideSheetBehavior.setState(settleTask.targetState);
                    }
                    return;
                }
                case 12:
                    ((TextInputLayout) this.target).refreshEndIconDrawableState();
                    return;
                case 13: {
                    TextInputLayout textInputLayout = (TextInputLayout) this.target;
                    // The cast assumes the layout's edit text is an AutoCompleteTextView. The end
                    // icon is marked activated exactly while its dropdown popup is showing.
                    boolean isPopupShowing = ((AutoCompleteTextView) textInputLayout.getEditText()).isPopupShowing();
                    textInputLayout.setEndIconActivated(isPopupShowing);
                    return;
                }
                case 14:
                    ((TextView) this.target).requestLayout();
                    return;
                case 15: {
                    AlarmsFragment alarmsFragment = (AlarmsFragment) this.target;
                    alarmsFragment.getClass();
                    // Counts tickers whose update threw ExchangeException. Any other exception
                    // leaves the loop and goes to the outer catch instead.
                    int failedCount = 0;
                    try {
                        // If the LiveData holds no value, getValue() is null and iterator() throws
                        // NullPointerException, which the outer catch reports as a generic error.
                        Iterator it = ((List) alarmsFragment.viewModel.alarmsWithIntervals.getValue()).iterator();
                        while (it.hasNext()) {
                            Alarm alarm = (AlarmUpdateInterval) it.next();
                            IExchange exchange = AppUtils.getExchange(alarm.getExchange());
                            String exchangeName = alarm.getExchange();
                            String marketName = alarm.getMarketName();
                            RepositoryAdapter marketRepository = ExchangeWorkScheduler.marketRepository;
                            // A missing exchange name or market name gives a null market, which is
                            // still passed to updateTicker.
                            Market market = (exchangeName == null || marketName == null) ? null : marketRepository.getMarket(exchangeName, marketName);
                            try {
                                // Each ExchangeException is counted and the loop moves on, so one
                                // failing ticker does not stop the rest. For example, 5 alarms
                                // with 2 failures give failedCount 2 and one "could not load"
                                // snackbar with 2 at the end.
                                UpdateManager.updateTicker(exchange, market, true, null, 3);
                            } catch (ExchangeException ignored) {
                                failedCount++;
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportError(e.getMessage(), e);
                        Snackbar.make(alarmsFragment.requireView(), alarmsFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                    } finally {
                        // refreshing is posted false in every outcome. postValue rather than
                        // setValue lets this run off the main thread.
                        alarmsFragment.viewModel.refreshing.postValue(Boolean.FALSE);
                        // The failure snackbar is in finally, so it also appears after a generic
                        // error if some tickers had already failed before it.
                        if (failedCount > 0) {
                            Snackbar.make(alarmsFragment.requireView(), String.format(Locale.getDefault(), alarmsFragment.requireContext().getString(R.string.could_not_load_x_tickers), Integer.valueOf(failedCount)), Snackbar.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
                case 16: {
                    ExportFragment exportFragment = (ExportFragment) this.target;
                    exportFragment.getClass();
                    try {
                        exportFragment.viewModel.exportToClipboard();
                        Snackbar.make(exportFragment.requireView(), exportFragment.requireContext().getString(R.string.snackbar_export_succeeded), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        ErrorReporter.reportError(e.getMessage(), e);
                        // Export errors are reported and shown. The success snackbar appears only
                        // when exportToClipboard() returned normally.
                        Snackbar.make(exportFragment.requireView(), exportFragment.requireContext().getString(R.string.snackbar_export_failed), Snackbar.LENGTH_LONG).show();
                    }
                    return;
                }
                case 17: {
                    final PortfolioBigWidgetConfigurationFragment configurationFragment = (PortfolioBigWidgetConfigurationFragment) this.target;
                    // Loading is switched on before saving and switched off in finally, whether
                    // the save succeeds or throws.
                    configurationFragment.viewModel.setLoading(true);
                    try {
                        // Saving, widget refresh, setting the result and finishing happen in this
                        // order. A throw at any step skips the remaining ones and leaves the
                        // screen open with an error snackbar.
                        configurationFragment.viewModel.saveConfig(configurationFragment.requireContext(), configurationFragment.appWidgetId);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(configurationFragment.requireContext());
                        PortfolioBigWidget.updateWidget(configurationFragment.requireContext(), appWidgetManager, configurationFragment.appWidgetId);
                        // RESULT_OK with the widget id tells the widget host the configuration
                        // finished, so the widget is kept.
                        Intent intent = new Intent().putExtra("appWidgetId", configurationFragment.appWidgetId);
                        configurationFragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                        configurationFragment.requireActivity().finish();
                    } catch (Exception e) {
                        // Unlike kind 20, this error path shows the snackbar without passing the
                        // exception to ErrorReporter.
                        Snackbar.make(configurationFragment.requireView(), configurationFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                    } finally {
                        configurationFragment.viewModel.setLoading(false);
                    }
                    return;
                }
                case 18: {
                    PortfolioFragment portfolioFragment = (PortfolioFragment) this.target;
                    portfolioFragment.getClass();
                    try {
                        Portfolio portfolio = (Portfolio) portfolioFragment.portfolioItemViewModel.selectedPortfolioData.getValue();
                        // With no portfolio selected nothing is refreshed and no message is shown.
                        if (portfolio != null) {
                            UpdateManager.refreshPortfolio(portfolio.getId());
                        }
                    } catch (ExchangeException e) {
                        // ExchangeException carries two separate counts, noPremiumCount and
                        // failedCount, which together choose the message below.
                        int noPremiumCount = e.noPremiumCount;
                        int failedCount = e.failedCount;
                        // With noPremiumCount 3 and failedCount 0 the premium-only text shows 3.
                        // With 3 and 2 the combined text shows both numbers. With 0 and 2 only the
                        // plain failure text shows 2. With both 0 nothing is shown.
                        if (noPremiumCount > 0) {
                            if (failedCount == 0) {
                                Snackbar snackbar = Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers_because_of_no_premium), Integer.valueOf(noPremiumCount)), Snackbar.LENGTH_LONG);
                                NavigationClickListener listener = new NavigationClickListener(portfolioFragment, 1);
                                // Both premium snackbars offer an action, labelled from a string
                                // resource, whose click goes to the listener built just above.
                                snackbar.setAction(snackbar.getContext().getText(R.string.go_to_premium_subscription), listener);
                                snackbar.show();
                            } else {
                                Snackbar snackbar = Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers_because_of_no_premium_y_others), Integer.valueOf(noPremiumCount), Integer.valueOf(failedCount)), Snackbar.LENGTH_LONG);
                                NavigationClickListener listener = new NavigationClickListener(portfolioFragment, 2);
                                snackbar.setAction(snackbar.getContext().getText(R.string.go_to_premium_subscription), listener);
                                snackbar.show();
                            }
                        } else if (failedCount > 0) {
                            Snackbar.make(portfolioFragment.requireView(), String.format(Locale.getDefault(), portfolioFragment.requireContext().getString(R.string.could_not_load_x_tickers), Integer.valueOf(failedCount)), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportError(e.getMessage(), e);
                        Snackbar.make(portfolioFragment.requireView(), portfolioFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                    } finally {
                        // loading is cleared in every outcome, including when no portfolio was
                        // selected.
                        portfolioFragment.portfolioItemViewModel.loading.postValue(Boolean.FALSE);
                    }
                    return;
                }
                case 19: {
                    PortfolioFragment.DeletePortfolioDialogFragment deletePortfolioDialogFragment = (PortfolioFragment.DeletePortfolioDialogFragment) this.target;
                    deletePortfolioDialogFragment.getClass();
                    try {
                        // requireParentFragment throws IllegalStateException when the dialog has
                        // no parent fragment, and that lands in the catch as a reported error.
                        Fragment requireParentFragment = deletePortfolioDialogFragment.requireParentFragment();
                        ((PortfolioViewModel) new ViewModelProvider(requireParentFragment).get(PortfolioViewModel.class)).deleteSelectedPortfolio();
                        // The success broadcast is sent only after deleteSelectedPortfolio returned without
                        // throwing.
                        PortfolioFragment.sendSnackbarBroadcast(AppUtils.getStringResource(R.string.snackbar_the_portfolio_was_deleted));
                    } catch (Exception e) {
                        // Errors are announced by broadcast rather than a snackbar on the dialog's
                        // own view, and the message is sent before the error is reported.
                        PortfolioFragment.sendSnackbarBroadcast(AppUtils.getStringResource(R.string.snackbar_an_error_ocurred));
                        ErrorReporter.reportError(e.getMessage(), e);
                    }
                    return;
                }
                case 20: {
                    final PortfolioSmallWidgetConfigurationFragment configurationFragment = (PortfolioSmallWidgetConfigurationFragment) this.target;
                    configurationFragment.viewModel.setLoading(true);
                    try {
                        // Same save, refresh, result and finish sequence as kind 17, except that
                        // errors are also sent to ErrorReporter.
                        configurationFragment.viewModel.saveConfiguration(configurationFragment.requireContext(), configurationFragment.appWidgetId);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(configurationFragment.requireContext());
                        PortfolioSmallWidget.updateWidget(configurationFragment.requireContext(), appWidgetManager, configurationFragment.appWidgetId);
                        Intent intent = new Intent().putExtra("appWidgetId", configurationFragment.appWidgetId);
                        configurationFragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                        configurationFragment.requireActivity().finish();
                    } catch (Exception e) {
                        ErrorReporter.reportError(e.getMessage(), e);
                        Snackbar.make(configurationFragment.requireView(), configurationFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                    } finally {
                        configurationFragment.viewModel.setLoading(false);
                    }
                    return;
                }
                default: {
                    // Unlike kinds 17 and 20, loading is never set true here. It is cleared
                    // separately on the success path and the error path instead of in a finally
                    // block.
                    PriceWidgetConfigurationFragment priceWidgetConfigurationFragment = (PriceWidgetConfigurationFragment) this.target;
                    priceWidgetConfigurationFragment.getClass();
                    try {
                        // getContext() is used rather than requireContext(), so a detached
                        // fragment passes a null context on to saveConfiguration instead of
                        // failing at this call.
                        priceWidgetConfigurationFragment.viewModel.saveConfiguration(priceWidgetConfigurationFragment.getContext(), priceWidgetConfigurationFragment.appWidgetId);
                        // loading is cleared right after the save and before the widget refresh,
                        // so a later failure clears it a second time in the catch.
                        priceWidgetConfigurationFragment.viewModel.loading.postValue(Boolean.FALSE);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(priceWidgetConfigurationFragment.getContext());
                        PriceWidget.updateWidget(priceWidgetConfigurationFragment.getContext(), appWidgetManager, priceWidgetConfigurationFragment.appWidgetId);
                        Intent intent = new Intent().putExtra("appWidgetId", priceWidgetConfigurationFragment.appWidgetId);
                        priceWidgetConfigurationFragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                        priceWidgetConfigurationFragment.requireActivity().finish();
                    } catch (Exception e) {
                        // loading is cleared before the snackbar, so it is reset even if
                        // requireView() or requireContext() then throws.
                        priceWidgetConfigurationFragment.viewModel.loading.postValue(Boolean.FALSE);
                        Snackbar.make(priceWidgetConfigurationFragment.requireView(), priceWidgetConfigurationFragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw keyword only satisfies the language's
            // flow rules so that run() does not appear to fall through.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as it is and run() need not declare checked exceptions.
        throw (T) thrown;
    }
}
