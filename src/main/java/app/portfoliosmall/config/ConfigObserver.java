package app.portfoliosmall.config;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;

import app.dispatch.DispatchRunnable;
import app.ui.listeners.ActionClickListener;
import app.ui2.PortfolioAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import permissions.AlarmPermission;

/**
 * One observer class for the small portfolio widget configuration; kind names the source: 0 the
 * portfolio list, 1 the premium flag, 2 the selected portfolio, 3 the value divisor, 4 the name
 * switch, 5 the time switch, 6 the header switch, any other kind the update interval.
 */
public final class ConfigObserver implements Observer {
    public final PortfolioSmallWidgetConfigurationFragment fragment;
    public final int kind;

    public ConfigObserver(PortfolioSmallWidgetConfigurationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        PortfolioConfigViewModel viewModel = fragment.viewModel;
        switch (kind) {
            case 0: {
                List<Portfolio> portfolios = (List<Portfolio>) value;
                // Rebuilt on every emission; an empty list leaves selection and dropdown state as
                // they are.
                fragment.portfolioAdapter = new PortfolioAdapter(fragment.getContext(), portfolios.toArray(new Portfolio[0]), 0);
                fragment.binding.portfolioDropdown.setAdapter(fragment.portfolioAdapter);
                if (!portfolios.isEmpty()) {
                    fragment.selectPortfolio(viewModel.selectedPortfolio.getValue());
                    fragment.updatePortfolioEnabled();
                }
                return;
            }
            case 1: {
                fragment.updatePortfolioEnabled();
                return;
            }
            case 2: {
                Portfolio portfolio = (Portfolio) value;
                fragment.selectPortfolio(portfolio);
                // The interval can only be set for a chosen portfolio; its stored interval is read
                // off the main thread.
                fragment.binding.intervalSlider.setEnabled(portfolio != null);
                if (portfolio != null) {
                    Executors.newSingleThreadExecutor().execute(new DispatchRunnable(fragment, 22, portfolio));
                }
                return;
            }
            case 3: {
                BigDecimal divisor = (BigDecimal) value;
                BigDecimal shown = fragment.binding.divisorEditText.getValue();
                // Only a different number is written back, so typing "1." is not undone.
                if (divisor == null ? shown != null : shown == null || divisor.compareTo(shown) != 0) {
                    fragment.binding.divisorEditText.setValue(divisor);
                }
                return;
            }
            case 4: {
                fragment.binding.displayNameSwitch.setChecked(Boolean.TRUE.equals(value));
                return;
            }
            case 5: {
                fragment.binding.displayTimeSwitch.setChecked(Boolean.TRUE.equals(value));
                return;
            }
            case 6: {
                fragment.binding.displayHeaderSwitch.setChecked(Boolean.TRUE.equals(value));
                return;
            }
            default: {
                Integer interval = (Integer) value;
                if (interval == null) {
                    return;
                }
                // Intervals under 15 minutes need exact alarms. Without the permission the value
                // goes back to 15 and a snackbar links to the settings.
                if (interval < 15 && !AlarmPermission.isGranted(false)) {
                    viewModel.updateIntervalMinutes.setValue(15);
                    Snackbar snackbar = Snackbar.make(fragment.requireView(), String.format(Locale.getDefault(), fragment.requireContext().getString(R.string.snackbar_no_alarm_permissions), 15), Snackbar.LENGTH_LONG);
                    snackbar.setAction(fragment.requireContext().getString(R.string.go_to_settings), new ActionClickListener(4));
                    snackbar.show();
                } else if (fragment.binding.intervalSlider.getValue() != interval.intValue()) {
                    fragment.binding.intervalSlider.setValue(interval.intValue());
                }
            }
        }
    }
}
