package app.pricewidget.config;

import androidx.lifecycle.Observer;

import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;

/**
 * Applies the toolbar model of the price widget configuration to its activity, as the main
 * screen does: kind 0 the toolbar title (String), 1 the action button's enabled state (Boolean),
 * 2 its icon (drawable Integer), any other kind its description (String).
 */
public final class PriceWidgetActivityObserver implements Observer {
    public final PriceWidgetConfigurationActivity activity;
    public final int kind;

    public PriceWidgetActivityObserver(PriceWidgetConfigurationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                activity.binding.toolbar.setTitle((String) value);
                return;
            case 1:
                activity.binding.actionButton.setEnabled(Boolean.TRUE.equals(value));
                return;
            case 2:
                if (value != null) {
                    activity.binding.actionButton.setImageResource((Integer) value);
                }
                return;
            default:
                activity.binding.actionButton.setContentDescription((String) value);
        }
    }
}
