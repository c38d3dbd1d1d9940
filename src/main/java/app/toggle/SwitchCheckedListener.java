package app.toggle;

import android.widget.CompoundButton;

import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;

/**
 * Switch listener of a widget configuration. Kind 1 serves PortfolioBigWidgetConfigurationFragment:
 * the portfolio name switch sets whether the widget shows the name.
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final PortfolioBigWidgetConfigurationFragment fragment;

    public SwitchCheckedListener(int kind, PortfolioBigWidgetConfigurationFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!Boolean.valueOf(isChecked).equals(fragment.viewModel.displayNameEnabled.getValue())) {
            fragment.viewModel.displayNameEnabled.setValue(isChecked);
        }
    }
}
