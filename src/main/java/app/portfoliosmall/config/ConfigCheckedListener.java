package app.portfoliosmall.config;

import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;

/**
 * Switch listener of the small portfolio widget configuration; kind picks the switch: 0 the
 * header, 1 the portfolio name, any other kind the time of the last update.
 */
public final class ConfigCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PortfolioSmallWidgetConfigurationFragment fragment;
    public final int kind;

    public ConfigCheckedListener(PortfolioSmallWidgetConfigurationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MutableLiveData<Boolean> target;
        switch (kind) {
            case 0:
                target = fragment.viewModel.showHeader;
                break;
            case 1:
                target = fragment.viewModel.showName;
                break;
            default:
                target = fragment.viewModel.showTime;
        }
        if (!Boolean.valueOf(isChecked).equals(target.getValue())) {
            target.setValue(isChecked);
        }
    }
}
