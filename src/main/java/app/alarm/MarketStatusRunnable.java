package app.alarm;

import android.app.Activity;
import android.view.View;

import app.ui.MarketChooserView;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.R;

/**
 * One runnable for several status steps, picked by kind. Every kind casts the host's context to
 * Activity, so the host must sit in an Activity or the cast fails.
 */
public final class MarketStatusRunnable implements Runnable {

    public final int kind;
    public final MarketChooserView host;

    public MarketStatusRunnable(MarketChooserView host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        // kinds 0-2 post kind 3 to the UI thread, which shows the "not available" state
        switch (this.kind) {
            case 0: {
                ((Activity) this.host.getContext()).runOnUiThread(new MarketStatusRunnable(this.host, 3));
                return;
            }
            case 1: {
                ((Activity) this.host.getContext()).runOnUiThread(new MarketStatusRunnable(this.host, 3));
                return;
            }
            case 2: {
                ((Activity) this.host.getContext()).runOnUiThread(new MarketStatusRunnable(this.host, 3));
                return;
            }
            // Any other kind touches views directly, so it must only run on the UI thread.
            default: {
                this.host.binding.marketChooserMarketVolumeLoading.setVisibility(View.GONE);
                this.host.binding.marketChooserMarketVolume.setText(AppUtils.getStringResource(R.string.not_available));
                return;
            }
        }
    }
}
