package app.alarm;

import android.os.Looper;
import android.util.Log;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.displayOnlyAlarm.DisplayOnlyAlarmActivity;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;

import app.dispatch.DispatchRunnable;
import app.util2.CctLogger;
import alarm.AlarmScheduler;
import alarm.BatteryOptimizationPrompt;
import exchange.ExchangeException;
import app.widget.ErrorReporter;

/**
 * Add-alarm work. Kind 0 loads an existing alarm into the form, 1 saves, 2 deletes, and any other
 * kind navigates back. Kinds 0 to 2 hand UI steps to runOnUiThread, so they run off the main
 * thread.
 */
public final class AddAlarmRunnable implements Runnable {
    public final int kind;

    public final AddAlarmFragment fragment;

    public AddAlarmRunnable(AddAlarmFragment fragment, int i) {
        kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        final AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                int loadZero = AddAlarmFragment.ZERO_VALUE;
                fragment.getClass();

                // Looper.prepare throws if the thread already has a Looper, so kind 0 needs a
                // fresh thread on each run.
                Looper.prepare();

                int alarmId = fragment.viewModel.alarmId;

                // alarmId is unboxed, so null throws. The returned alarm is used without a check
                // and must exist.
                Alarm alarm = fragment.alarmRepository.findById(alarmId);

                String coinId = alarm.getCoin();

                Coin selectedCoin =
                    fragment.coinRepository.findById(coinId);

                fragment.viewModel.selectedCoin.i(selectedCoin);

                String exchange = alarm.getExchange();
                String marketName = alarm.getMarketName();

                Market selectedMarket =
                    fragment.marketRepository.find(exchange, marketName);

                fragment.viewModel.selectedMarket.i(selectedMarket);

                fragment.viewModel.alarmType.i(alarm.getAlarmType());

                fragment.viewModel.setCurrency(alarm.getCurrency());

                fragment.viewModel.enabled.i(alarm.isEnabled());

                fragment.T().runOnUiThread(new DispatchRunnable(fragment, 16, alarm));

                fragment.viewModel.useFlash.i(alarm.isUseFlash());

                fragment.viewModel.useVibration.i(alarm.isUseVibration());

                // The interval comes from the scheduler for this exchange and market, not from the
                // alarm itself.
                fragment.viewModel.updateInterval.i(
                        AlarmScheduler.getInstance()
                                .getUpdateInterval(
                                        alarm.getExchange(), alarm.getMarketName()));

                // Loading is cleared only after every field has been filled.
                fragment.viewModel.setLoading(false);

                if (alarm.isUseVibration()) {
                    BatteryOptimizationPrompt.showBatteryOptimizationPrompt(fragment.n());
                }
                return;
            case 1:
                fragment.viewModel.setLoading(true);
                try {
                    // Saving happens before the back navigation is posted. A null alarmId selects
                    // the "added" message, otherwise "updated".
                    fragment.viewModel.save();

                    fragment.T().runOnUiThread(
                            new AddAlarmRunnable(fragment, 3));

                    if (fragment.viewModel.alarmId == null) {
                        s4.o_2.f(
                                fragment.b0(),
                                fragment.V().getString(R.string.snackbar_added_alarm),
                                0).h();
                    } else {
                        s4.o_2.f(
                                fragment.b0(),
                                fragment.V().getString(R.string.snackbar_updated_alarm),
                                0).h();
                    }
                } catch (ExchangeException rre) {
                    s4.o_2.f(
                            fragment.b0(),
                            fragment.V().getString(R.string.snackbar_the_ticker_could_not_be_loaded),
                            0).h();
                } catch (Exception e) {
                    // Any other failure is logged, reported and shown as a generic error.
                    Log.e("AddAlarmFragment", "MSS Error saving Alarm", e);
                    ErrorReporter.reportError(e.getMessage(), e);

                    s4.o_2.f(
                            fragment.b0(),
                            fragment.V().getString(R.string.snackbar_an_error_ocurred),
                            0).h();
                } finally {
                    // Loading is cleared on every path, including failures.
                    fragment.viewModel.setLoading(false);
                }
                return;
            case 2:
                fragment.viewModel.setLoading(true);
                try {
                    // With no id nothing is deleted, but the screen still navigates back and shows
                    // the deleted message.
                    if (fragment.viewModel.alarmId != null) {
                        fragment.viewModel.alarmRepository.deleteById(fragment.viewModel.alarmId);
                    }

                    fragment.T().runOnUiThread(new AddAlarmRunnable(fragment, 3));

                    s4.o_2.f(fragment.b0(), fragment.V().getString(R.string.snackbar_alarm_deleted), 0).h();
                } catch (Exception e) {
                    ErrorReporter.reportError(e.getMessage(), e);
                    s4.o_2.f(
                            fragment.b0(),
                            fragment.V().getString(R.string.snackbar_an_error_ocurred),
                            0).h();
                } finally {
                    fragment.viewModel.setLoading(false);
                }
                return;
            default:
                int navigateZero = AddAlarmFragment.ZERO_VALUE;
                // The nav host depends on the host activity. Only the display-only activity uses
                // an explicit action to the alarms list.
                if (fragment.m() instanceof DisplayOnlyAlarmActivity)  {
                    CctLogger.findNavController(fragment.T(), R.id.nav_host_fragment_content_display_only_alarm).l(R.id.action_nav_addAlarmFragment_to_nav_alarms,
                            null,
                            null);
                } else if (fragment.m() instanceof PriceWidgetConfigurationActivity)  {
                    CctLogger.findNavController(fragment.T(), R.id.nav_host_fragment_content_price_widget_configuration).n();
                } else {
                    CctLogger.findNavController(fragment.T(), R.id.nav_host_fragment_content_main).n();
                }
                return;
        }
    }
}
