package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import app.main.BaseWidgetActivity;

/**
 * Receiver whose kind picks the owner: 2 a BaseWidgetActivity told of a subscription change, 3 a
 * PortfolioFragment that shows the message of a snackbar broadcast.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public DispatchReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 2: {
                BaseWidgetActivity activity = (BaseWidgetActivity) owner;
                activity.subscriptionModel.refreshPremiumStatus(true);
                return;
            }
            default: {
                PortfolioFragment fragment = (PortfolioFragment) owner;
                // The duration extra holds a Snackbar duration; 0 is LENGTH_LONG.
                String message = intent.getStringExtra("SNACKBAR_ACTION_MESSAGE");
                int duration = intent.getIntExtra("SNACKBAR_ACTION_DURATION", Snackbar.LENGTH_LONG);
                if (message != null && fragment.getView() != null) {
                    Snackbar.make(fragment.getView(), message, duration).show();
                }
            }
        }
    }
}
