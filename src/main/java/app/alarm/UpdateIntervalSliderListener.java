package app.alarm;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

/**
 * Update-interval slider listener of the widget configuration screens: kind 1 big portfolio, 2
 * small portfolio, any other the price widget. A value the user picks goes to that screen's view
 * model as whole minutes.
 */
public final class UpdateIntervalSliderListener implements Slider.OnChangeListener {
    public final int kind;

    public final Fragment fragment;

    public UpdateIntervalSliderListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        switch (kind) {
            case 1:
                ((PortfolioBigWidgetConfigurationFragment) fragment).viewModel.updateIntervalMinutes.setValue((int) value);
                return;
            case 2:
                ((PortfolioSmallWidgetConfigurationFragment) fragment).viewModel.updateIntervalMinutes.setValue((int) value);
                return;
            default:
                ((PriceWidgetConfigurationFragment) fragment).viewModel.updateInterval.setValue((int) value);
        }
    }
}
