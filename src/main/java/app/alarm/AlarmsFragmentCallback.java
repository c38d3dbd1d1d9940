package app.alarm;

import androidx.activity.DispatchTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;

import java.util.concurrent.Executors;

/**
 * Sets the flag before the background work starts, so observers see the refresh running at once.
 */
public final class AlarmsFragmentCallback implements SwipeRefreshLayout.OnRefreshListener {

    public final AlarmsFragment fragment;

    public AlarmsFragmentCallback(AlarmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.viewModel.refreshing.postValue(Boolean.TRUE);
        new Thread(new DispatchTask(15, this.fragment)).start();
    }
}
