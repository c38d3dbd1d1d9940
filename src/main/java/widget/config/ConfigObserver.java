/*
 * Mirrors changes in the big portfolio widget's configuration into the fragment's views. Kind 0
 * rebuilds the dropdown adapter and reapplies the view model's selection. Kind 1 shows the
 * selection, toggles the interval slider and starts a background thread. Kind 3 enforces a
 * 15-minute floor when the alarm permission check fails, and the remaining kinds refresh the
 * dropdown's enabled state.
 */
package widget.config;

import androidx.lifecycle.Observer;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;

import app.dispatch.DispatchRunnable;
import app.ui.listeners.ActionClickListener;
import app.ui2.PortfolioAdapter;

import alarm.EntitlementManager;
import alarm.LocaleContext;

import permissions.AlarmPermission;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * One observer class shared by several LiveData sources. kind selects the source: 0 is the
 * portfolio list, 1 the selected portfolio, 2 the display-name flag, 3 the update interval, and
 * any other value the premium flag.
 */
public final class ConfigObserver implements Observer {
    public final int kind;
    public final PortfolioBigWidgetConfigurationFragment fragment;

    public ConfigObserver(PortfolioBigWidgetConfigurationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                List<Portfolio> portfolios = (List<Portfolio>) value;
                // Each emission builds a new adapter from an array copy of the list and replaces
                // the fragment's field, so later item clicks read from the current list.
                fragment.portfolioAdapter = new PortfolioAdapter(fragment.getContext(), portfolios.toArray(new Portfolio[0]), 0);
                fragment.binding.portfolioDropdown.setAdapter(fragment.portfolioAdapter);
                // With an empty list the selection and the dropdown's enabled state are left as
                // they were.
                if (!portfolios.isEmpty()) {
                    fragment.setSelectedPortfolio((Portfolio) fragment.viewModel.selectedPortfolio.getValue());
                    fragment.updateDropdownEnabled();
                }
                break;
            case 1:
                Portfolio selectedPortfolio = (Portfolio) value;
                fragment.setSelectedPortfolio(selectedPortfolio);
                if (selectedPortfolio != null) {
                    fragment.binding.intervalSlider.setEnabled(true);
                    // Each non-null selection starts a new thread that runs DispatchRunnable with
                    // the fragment, selector 17 and the chosen portfolio.
                    new Thread(new DispatchRunnable(fragment, 17, selectedPortfolio)).start();
                } else {
                    fragment.binding.intervalSlider.setEnabled(false);
                }
                break;
            case 2:
                Boolean displayNameEnabled = (Boolean) value;
                // booleanValue unboxes the value, so a null emission would throw
                // NullPointerException.
                fragment.binding.displayNameSwitch.setChecked(displayNameEnabled.booleanValue());
                break;
            case 3:
                Integer updateInterval = (Integer) value;
                if (updateInterval < 15) {
                    LocaleContext entitlementManager = EntitlementManager.config;
                }
                // Example: an interval of 10 with the permission check returning false posts 15
                // back to the view model and shows a snackbar naming 15 minutes with a settings
                // action, leaving the slider unchanged; the posted 15 then arrives here again and
                // moves the slider.
                if (!AlarmPermission.isGranted(false) && updateInterval < 15) {
                    fragment.viewModel.updateIntervalMinutes.postValue(15);
                    Snackbar snackbar = Snackbar.make(fragment.requireView(), String.format(Locale.getDefault(), fragment.requireContext().getString(R.string.snackbar_no_alarm_permissions), 15), Snackbar.LENGTH_LONG);
                    snackbar.setAction(fragment.requireContext().getString(R.string.go_to_settings), new ActionClickListener(3));
                    snackbar.show();
                } else {
                    // Comparing first avoids setting the slider to the value it already shows.
                    if (fragment.binding.intervalSlider.getValue() != updateInterval.intValue()) {
                        fragment.binding.intervalSlider.setValue(updateInterval.intValue());
                    }
                }
                break;
            default:
                // updateDropdownEnabled is called whether the new flag is true or false.
                Boolean portfolioSelectionEnabled = (Boolean) value;
                fragment.updateDropdownEnabled();
                break;
        }
    }
}
