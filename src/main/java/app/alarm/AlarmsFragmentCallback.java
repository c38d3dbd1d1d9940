package app.alarm;

import androidx.activity.b_2;

import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;

import java.util.concurrent.Executors;

/**
 * Sets the flag before the background work starts, so observers see alarms as enabled at once.
 */
public final class AlarmsFragmentCallback implements t1.j_2 {

    public final AlarmsFragment fragment;

    public AlarmsFragmentCallback(AlarmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        this.fragment.viewModel.alarmsEnabled.i(Boolean.TRUE);
        Executors.newSingleThreadExecutor().execute(new b_2(15, this.fragment));
    }
}
