package app.portfolio.listeners;

import androidx.activity.b_2;

import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import refresh.OnRefreshListener;

public final class PortfolioRefreshListener implements OnRefreshListener {
    public final PortfolioFragment fragment;

    public PortfolioRefreshListener(PortfolioFragment portfolioFragment) {
        fragment = portfolioFragment;
    }

    @Override
    public final void onRefresh() {
        PortfolioViewModel vm = fragment.portfolioItemViewModel;
        // postValue is used so this works from any thread. The observer's default branch stops the
        // spinner once loading turns false.
        vm.loading.postValue(Boolean.TRUE);
        // Every refresh creates its own single-thread executor.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new b_2(18, fragment));
    }
}
