/*
 * Handles LiveData emissions for several screens in one observer class, keyed by a kind code, with
 * target as the screen and extra as a helper object. Kind 0 binds a ticker to a market chooser on
 * the add-alarm form, and when that chooser is checked it also feeds the ticker to the view model.
 * Kind 1 fills the alarm list and decides whether to show the battery prompt. Kind 2 fills the
 * portfolio list and its total. Any other kind shows or hides the price widget configuration's
 * action button. Target and extra are cast per kind, so both must match the kind.
 */
package app.alarm;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;

import app.clicks.ConfigurationClickListener;
import app.stream.AmountMapper;
import app.stream.SumReducer;
import app.ui.MarketChooserView;
import app.ui2.AlarmListAdapter;
import app.ui2.PortfolioListAdapter;
import app.util2.AppUtils;
import alarm.BatteryOptimizationPrompt;

import java.math.BigDecimal;
import java.util.List;

public final class UiStateObserver implements Observer {
    public final int kind;

    /**
     * Cast per kind to AddAlarmFragment, AlarmsFragment, PortfolioFragment or
     * PriceWidgetConfigurationActivity.
     */
    public final Object target;
    /**
     * Cast per kind to MarketChooserView, AlarmListAdapter, PortfolioListAdapter or NavController.
     */
    public final Object extra;

    public UiStateObserver(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object object) {
        int kind = this.kind;
        final Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                final AddAlarmFragment fragment = (AddAlarmFragment) target;
                MarketChooserView chooser = (MarketChooserView) extra;
                final Ticker ticker = (Ticker) object;
                fragment.getClass();
                // Every chooser displays its own ticker, but only the checked one pushes it into
                // the view model and reloads with the currency the view model currently holds.
                chooser.bindTicker(ticker);
                if (chooser.binding.marketChooserRadioButton.isChecked()) {
                    final AlarmEditorViewModel viewModel = fragment.viewModel;
                    viewModel.ticker.postValue(ticker);
                    viewModel.loadTicker(ticker, (String) viewModel.currency.getValue());
                    return;
                }
                return;
            case 1:
                AlarmsFragment alarmsFragment = (AlarmsFragment) target;
                AlarmListAdapter adapter = (AlarmListAdapter) extra;
                List<Alarm> list = (List<Alarm>) object;
                alarmsFragment.getClass();
                // An empty alarm list shows the placeholder and returns early. The adapter keeps
                // its old items, and the vibration check and batteryPromptShown reset are skipped.
                if (list.isEmpty()) {
                    alarmsFragment.binding.emptyView.setVisibility(View.VISIBLE);
                    alarmsFragment.binding.alarmRefreshLayout.setVisibility(View.GONE);
                    return;
                } else {
                    alarmsFragment.binding.emptyView.setVisibility(View.GONE);
                    alarmsFragment.binding.alarmRefreshLayout.setVisibility(View.VISIBLE);
                }

                adapter.submitList(list);

                // The scan stops at the first alarm that is both enabled and vibrating; a disabled
                // alarm that vibrates does not count.
                boolean vibrationEnabled = false;
                for (Alarm alarm : list) {
                    if (alarm.isEnabled() && alarm.isUseVibration()) {
                        vibrationEnabled = true;
                        break;
                    }
                }

                // batteryPromptShown works as a once-only flag. It drops to 0 when no alarm vibrates,
                // and rises to 1 together with the battery prompt. The prompt therefore shows
                // again only after vibration was off on some emission.
                if (!vibrationEnabled) {
                    alarmsFragment.viewModel.batteryPromptShown = 0;
                }

                // For example, non-empty emissions with vibration on, on, off, on show the prompt
                // on the first and fourth emissions only.
                if (alarmsFragment.viewModel.batteryPromptShown == 0 && vibrationEnabled) {
                    alarmsFragment.viewModel.batteryPromptShown = alarmsFragment.viewModel.batteryPromptShown +1;

                    BatteryOptimizationPrompt.showBatteryOptimizationPrompt(alarmsFragment.getChildFragmentManager());
                }
                return;
            case 2:
                PortfolioFragment portfolioFragment = (PortfolioFragment) target;
                PortfolioListAdapter portfolioAdapter = (PortfolioListAdapter) extra;
                List items = (List) object;
                portfolioFragment.getClass();
                // Unlike the alarm branch, an empty portfolio does not return early: the adapter
                // still receives the empty list, and the total stays zero.
                if (items.isEmpty()) {
                    portfolioFragment.binding.emptyView.setVisibility(View.VISIBLE);
                    portfolioFragment.binding.portfolioRefreshLayout.setVisibility(View.GONE);
                } else {
                    portfolioFragment.binding.emptyView.setVisibility(View.GONE);
                    portfolioFragment.binding.portfolioRefreshLayout.setVisibility(View.VISIBLE);
                }

                portfolioAdapter.submitList(items);
                BigDecimal sum = BigDecimal.ZERO;
                if (!items.isEmpty()) {
                    // Each item is mapped by AmountMapper and folded by SumReducer. The empty
                    // check above keeps reduce from returning an empty Optional, on which get
                    // would throw.
                    sum = (BigDecimal) items.stream()
                            .map(new AmountMapper(2))
                            .reduce(new SumReducer(1))
                            .get();
                }

                // When the binding has no portfolioTotal view, the sum is computed but not shown.
                if (portfolioFragment.binding.portfolioTotal != null) {
                    Portfolio portfolio = (Portfolio) portfolioFragment.portfolioItemViewModel.selectedPortfolioData.getValue();
                    String currency =
                            portfolio != null ? portfolio.getCurrency() : "USD";
                    portfolioFragment.binding.portfolioTotal.setOutlinedText(
                            String.format(
                                    portfolioFragment.requireContext().getString(R.string.total_value_x),
                                    AppUtils.formatPriceOrNA(sum),
                                    currency));
                }
                return;
            default:
                PriceWidgetConfigurationActivity configurationActivity = (PriceWidgetConfigurationActivity) target;
                final NavController navController = (NavController) extra;
                boolean showImagePicker = (boolean) object;

                configurationActivity.getClass();

                // True shows the button and attaches a new listener carrying the nav controller. False
                // only hides the button; the earlier listener stays attached.
                if (showImagePicker) {
                    configurationActivity.binding.actionButton.setVisibility(View.VISIBLE);
                    configurationActivity.binding.actionButton.setOnClickListener(new ConfigurationClickListener(configurationActivity, 3, navController));
                } else {
                    configurationActivity.binding.actionButton.setVisibility(View.GONE);
                }
                return;
        }
    }
}
