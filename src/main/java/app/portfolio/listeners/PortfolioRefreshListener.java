/*
 * Swipe-to-refresh handler that first posts true to the loading flag, which the observer's loading
 * case turns off again once false arrives. It then runs a DispatchTask with code 18 on a new
 * background thread.
 */
package app.portfolio.listeners;

import androidx.activity.DispatchTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortfolioRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PortfolioFragment fragment;

    public PortfolioRefreshListener(PortfolioFragment portfolioFragment) {
        fragment = portfolioFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.portfolioItemViewModel.loading.postValue(Boolean.TRUE);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new DispatchTask(18, fragment));
        // shutdown lets the queued task finish before the thread ends, so each refresh leaves no
        // executor running.
        executorService.shutdown();
    }
}
