/*
 * Runs one deferred action chosen by an integer kind, using a target object and a payload that are
 * fixed at construction. run() switches on that kind, casts target and payload to the types the
 * branch expects, and then does one of three things: hands work to AndroidX or Android framework
 * helpers, records an error and prunes old error rows, or loads repository data into fragment view
 * models and bindings. The only state read outside the instance is the static repositories and the
 * AlarmScheduler singleton. A caller must pair each kind with a matching target and payload type,
 * or the cast in that branch throws ClassCastException.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.lifecycle.ViewModelProvider;
import java.util.concurrent.Future;
import androidx.profileinstaller.ProfileInstaller;
import java.util.concurrent.Executors;
import app.portfolio.listeners.PortfolioTextWatcher;
import app.portfolio.listeners.PortfolioViewModel;
import alarm.AlarmScheduler;
import androidx.fragment.app.strictmode.Violation;
import androidx.work.ListenableWorker;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import app.widget.CoinRepositoryHolder;
import app.widget.ErrorReporter;
import app.widget.ExchangeWorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runnable that performs one of several deferred tasks, selected by {@link #kind},
 * on the given target and payload.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value without its own case, including 2 and anything above
     * 22, falls to the price widget branch.
     */
    public final int kind;
    /**
     * Second operand of the action; its expected type depends on kind, for example a Runnable, a
     * Typeface, a table-name array or an entity.
     */
    public final Object payload;
    /**
     * Object the action is applied to or read from; like payload, it is cast according to kind.
     */
    public final Object target;

    /**
     * Convenience form that always uses kind 6, which queues payload on the given SerialExecutor.
     */
    public DispatchRunnable(SerialExecutor target, Runnable payload) {
        this.kind = 6;
        this.payload = payload;
        this.target = target;
    }

    /**
     * General form; the caller is responsible for making target and payload match what the branch
     * for kind casts them to.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable command = (Runnable) payload;
                {
                    // Kinds 0 and 6 do the same thing and differ only in which constructor usually
                    // produces them.
                    serialExecutor.execute(command);
                    return;
                }
            case 1:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) payload);
                return;
            case 3:
                String fragmentName = (String) target;
                Violation violation = (Violation) payload;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                // Rethrows after logging, so this kind never returns normally; the Violation
                // propagates to whatever thread or executor runs this runnable.
                throw violation;
            case 4:
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
                Context context = (Context) payload;
                // From API 28 an asynchronous main-thread Handler is used, so the post is not held
                // back by synchronous barriers; older versions fall back to a plain main-looper
                // Handler.
                Handler handler = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Post with a randomized delay of 5 to 6 seconds.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                // The profile write itself runs on a new single-thread executor rather than on the
                // main thread that fires the delayed post.
                handler.postDelayed(() -> Executors.newSingleThreadExecutor().execute(() -> ProfileInstaller.writeProfile(context)), nextInt + 5000);
                return;
            case 5:
                MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient) target;
                String[] tables = (String[]) payload;
                // Tells the invalidation tracker's observers that the named tables changed.
                client.getInvalidationTracker().notifyObserversByTableNames(tables);
                return;
            case 6:
                Runnable command2 = (Runnable) payload;
                SerialExecutor serialExecutor2 = (SerialExecutor) target;
                serialExecutor2.execute(command2);
                return;
            case 7:
                Future taskHolder = (Future) target;
                Future pendingResult = (Future) payload;
                // Propagates cancellation one way only: if the holder was cancelled, the pending
                // result is cancelled with interruption; otherwise nothing happens.
                if (taskHolder.isCancelled()) {
                    pendingResult.cancel(true);
                }
                return;
            case 8:
                List list = (List) target;
                ConstraintTracker tracker = (ConstraintTracker) payload;
                Iterator iterator = list.iterator();
                // Does nothing for an empty list. The tracker state is read again for each
                // listener, so every listener gets the value current at its own turn.
                while (iterator.hasNext()) {
                    ConstraintListener listener = (ConstraintListener) iterator.next();
                    Object state = tracker.getState();
                    listener.onConstraintChanged(state);
                }
                return;
            case 9:
                ListenableWorker worker = (ListenableWorker) target;
                SettableFuture future = (SettableFuture) payload;
                // A worker that has already stopped gets its future cancelled; otherwise the
                // future is chained to the worker's own asynchronous foreground info.
                if (worker.isStopped()) {
                    future.cancel(true);
                } else {
                    future.setFuture(worker.getForegroundInfoAsync());
                }
                return;
            case 10:
                ConstraintTrackingWorker trackingWorker = (ConstraintTrackingWorker) target;
                // work-runtime's ConstraintTrackingWorker attaches the delegate's future (the payload)
                // to its own result itself, under its lock and unless constraints went unmet; lock,
                // flag and result are private to it, so nothing is left to do here.
                return;
            case 11:
                JobService service = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) payload;
                // Reports the job as finished and passes false, so no reschedule is requested.
                service.jobFinished(jobParameters, false);
                return;
            case 12:
                NestedScrollView scrollView = (NestedScrollView) target;
                View child = (View) payload;
                // Current vertical scroll, compared below with the child's computed top to decide
                // whether a scroll is needed.
                int offset = scrollView.getScrollY();
                // Sum the child's top offsets up to the enclosing NestedScrollView.
                int top = child.getTop();
                // Stops at the first NestedScrollView ancestor or at a null parent, so the scroll
                // view's own top is never added.
                for (View parent = (View) child.getParent(); parent != null && !(parent instanceof NestedScrollView); parent = (View) parent.getParent()) {
                    top += parent.getTop();
                }
                if (top != offset) {
                    // Scrolls horizontally back to x = 0 and vertically so the child's top lands
                    // at the top. For example, a child at top 40 inside a parent at top 200 gives
                    // 240; with scrollY at 100 the view scrolls down by 140.
                    scrollView.smoothScrollBy(0 - scrollView.getScrollX(), top - scrollView.getScrollY());
                }
                return;
            case 13:
                String taskName = (String) target;
                Exception e = (Exception) payload;
                // The outer try covers saving; if saving throws, the prune below is skipped and
                // only the outer message is logged.
                try {
                    ErrorReporter.saveErrorToDatabase(taskName, e);
                    Log.i("h", "DUMP123 Starting deleting.");
                    // The prune has its own try, so a failed delete is logged separately after the
                    // error has already been saved.
                    try {
                        // Remove entries older than one month.
                        Calendar cal = Calendar.getInstance();
                        // Rows dated before this time one month ago are deleted.
                        cal.add(Calendar.MONTH, -1);
                        ErrorReporter.errorRepository.deleteBefore(cal.getTime());
                        Log.i("h", "DUMP123 deleted unnecessary rows.");
                    } catch (Exception e2) {
                        Log.e("h", "Executor failed to delete older unnecessary messages.", e2);
                    }
                } catch (Exception e2) {
                    Log.e("h", "Executor failed to save or delete messages.", e2);
                }
                return;
            case 14:
                AddAlarmFragment addAlarmFragment = (AddAlarmFragment) target;
                String alarmKey = (String) payload;
                // The key is split on a literal "|" into exchange, market and alarm type. split
                // never yields null elements, and it drops trailing empty parts, so a key such as
                // "ex|mkt|" has only two parts and indexing [2] throws
                // ArrayIndexOutOfBoundsException.
                String exchangeId = alarmKey.split("\\|")[0];
                String marketId = alarmKey.split("\\|")[1];
                String alarmType = alarmKey.split("\\|")[2];
                Market market;
                if (exchangeId != null && marketId != null) {
                    // This is a synchronous repository lookup, and values are handed to the view
                    // model through postValue.
                    market = ExchangeWorkScheduler.marketRepository.getMarket(exchangeId, marketId);
                } else {
                    market = null;
                }
                Coin coin = null;
                String currency = market != null ? market.getBaseCurrency() : null;
                if (currency != null) {
                    coin = CoinRepositoryHolder.repository.getCoin(currency);
                }
                // The coin is set before the market; it stays null when the market has no base
                // currency, or when the market is no longer stored.
                addAlarmFragment.viewModel.coin.postValue(coin);
                addAlarmFragment.viewModel.market.postValue(market);
                // The alarm type from the key is applied even when neither market nor coin was
                // found.
                addAlarmFragment.viewModel.setAlarmType(alarmType);
                return;
            case 15:
                AddAlarmFragment alarmFragment = (AddAlarmFragment) target;
                Market alarmMarket = (Market) payload;
                AlarmScheduler alarmIntervals = AlarmScheduler.getInstance();
                // A null market passes null exchange and market name into the interval lookup
                // instead of skipping it.
                String alarmExchange = alarmMarket != null ? alarmMarket.getExchange() : null;
                String alarmMarketName = alarmMarket != null ? alarmMarket.getMarketName() : null;
                alarmFragment.viewModel.updateInterval.postValue(alarmIntervals.getUpdateInterval(alarmExchange, alarmMarketName));
                return;
            case 16:
                AddAlarmFragment addAlarmFragment2 = (AddAlarmFragment) target;
                Alarm alarm = (Alarm) payload;
                // Copies the alarm's notes into the notes field of the fragment's binding.
                addAlarmFragment2.binding.editTextNotes.setText(alarm.getNotes());
                return;
            case 17:
                PortfolioBigWidgetConfigurationFragment portfolioBigWidgetConfigurationFragment = (PortfolioBigWidgetConfigurationFragment) target;
                Portfolio bigPortfolio = (Portfolio) payload;
                AlarmScheduler bigIntervals = AlarmScheduler.getInstance();
                int bigPortfolioId = bigPortfolio.getId();
                // The interval key uses the fixed exchange "Portfolio" and the portfolio id as
                // text; id 7, for example, looks up ("Portfolio", "7").
                portfolioBigWidgetConfigurationFragment.viewModel.updateIntervalMinutes.postValue(bigIntervals.getUpdateInterval("Portfolio", String.valueOf(bigPortfolioId)));
                return;
            case 18:
                AddCoinFragment addCoinFragment = (AddCoinFragment) target;
                PortfolioItem portfolioItem = (PortfolioItem) payload;
                // Fills the amount and paid fields from the existing portfolio item.
                addCoinFragment.binding.editTextPortfolioAmount.setValue(portfolioItem.getAmount());
                addCoinFragment.binding.editTextPortfolioPaid.setValue(portfolioItem.getPaid());
                return;
            case 19:
                PortfolioTextWatcher portfolioTextWatcher = (PortfolioTextWatcher) target;
                Editable nameText = (Editable) payload;
                // The rename is skipped while the fragment's updatingName flag is set. A null
                // Editable renames to the empty string.
                if (!portfolioTextWatcher.fragment.updatingName) {
                    portfolioTextWatcher.fragment.portfolioItemViewModel.rename(nameText != null ? nameText.toString() : "");
                }
                return;
            case 20:
                PortfolioTextWatcher portfolioTextWatcher2 = (PortfolioTextWatcher) target;
                Editable nameText2 = (Editable) payload;
                // Same behaviour as kind 19: no rename while updatingName is set, and an empty
                // name when the Editable is null.
                if (!portfolioTextWatcher2.fragment.updatingName) {
                    portfolioTextWatcher2.fragment.portfolioItemViewModel.rename(nameText2 != null ? nameText2.toString() : "");
                }
                return;
            case 21:
                PortfolioFragment.CreatePortfolioDialogFragment dialog = (PortfolioFragment.CreatePortfolioDialogFragment) target;
                String name = (String) payload;
                {
                    try {
                        // The view model is scoped to the dialog's parent fragment.
                        // requireParentFragment throws if there is none, and that exception is
                        // caught below and reported with the error snackbar.
                        PortfolioViewModel viewModel = (PortfolioViewModel) new ViewModelProvider(dialog.requireParentFragment()).get(PortfolioViewModel.class);
                        Portfolio portfolio = new Portfolio();
                        // New portfolios are always created with currency "USD" and the name from
                        // the payload.
                        portfolio.setCurrency("USD");
                        portfolio.setName(name);
                        viewModel.repository.insertPortfolio(portfolio);
                        // The new portfolio becomes the selected one only after the insert has
                        // returned without throwing.
                        viewModel.selectedPortfolio = portfolio;
                        PortfolioFragment.sendSnackbarBroadcast(dialog.requireContext().getString(com.sybenia.cryptowidget.R.string.snackbar_the_portfolio_was_created));
                    } catch (Exception e2) {
                        // Any failure in view model lookup, insert or selection shows the generic
                        // error snackbar instead of the success one.
                        PortfolioFragment.sendSnackbarBroadcast(dialog.requireContext().getString(com.sybenia.cryptowidget.R.string.snackbar_an_error_ocurred));
                    }
                    return;
                }
            case 22:
                PortfolioSmallWidgetConfigurationFragment portfolioSmallWidgetConfigurationFragment = (PortfolioSmallWidgetConfigurationFragment) target;
                Portfolio smallPortfolio = (Portfolio) payload;
                AlarmScheduler smallIntervals = AlarmScheduler.getInstance();
                int smallPortfolioId = smallPortfolio.getId();
                // Same lookup as the big widget branch: the fixed "Portfolio" key plus the
                // portfolio id as text.
                portfolioSmallWidgetConfigurationFragment.viewModel.updateIntervalMinutes.postValue(smallIntervals.getUpdateInterval("Portfolio", String.valueOf(smallPortfolioId)));
                return;
            default:
                PriceWidgetConfigurationFragment priceFragment = (PriceWidgetConfigurationFragment) target;
                Market priceMarket = (Market) payload;
                AlarmScheduler priceIntervals = AlarmScheduler.getInstance();
                String priceExchange = priceMarket != null ? priceMarket.getExchange() : null;
                String priceMarketName = priceMarket != null ? priceMarket.getMarketName() : null;
                // Same interval lookup as kind 15, posting into the price widget view model; a
                // null market sends nulls to the lookup.
                priceFragment.viewModel.updateInterval.postValue(priceIntervals.getUpdateInterval(priceExchange, priceMarketName));
                return;
        }
    }
}
