/*
 * Runs the add-alarm screen's background and navigation jobs, selected by a kind code. Kind 0
 * loads a stored alarm by the view model's id and posts its fields into the view model. Kind 1
 * saves the alarm and kind 2 deletes it; each sets the loading flag around the work and reports
 * the outcome in a snackbar. Any other kind leaves the screen. Kinds 1 and 2 pass kind 3 to the UI
 * thread once the repository call has returned, so navigation follows a save or delete that did
 * not throw.
 */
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
import androidx.navigation.Navigation;
import com.google.android.material.snackbar.Snackbar;
import alarm.AlarmScheduler;
import alarm.BatteryOptimizationPrompt;
import exchange.ExchangeException;
import app.widget.ErrorReporter;

public final class AddAlarmRunnable implements Runnable {
    public final int kind;

    public final AddAlarmFragment fragment;

    public AddAlarmRunnable(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        final AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.getClass();

                // Looper.prepare gives this worker thread a looper and throws if the thread
                // already has one, so kind 0 expects a thread it has not run on before.
                Looper.prepare();

                // alarmId is unboxed into an int here, so kind 0 needs an id, meaning an existing
                // alarm.
                int alarmId = fragment.viewModel.alarmId;

                // Repository lookups run on this thread, and results reach the view model through
                // postValue, which may be called off the main thread.
                Alarm alarm = fragment.alarmRepository.getAlarm(alarmId);

                String coinId = alarm.getCoin();

                Coin selectedCoin =
                    fragment.coinRepository.getCoin(coinId);

                fragment.viewModel.coin.postValue(selectedCoin);

                // The stored price is in place before the market's ticker can adjust it.
                fragment.viewModel.alarmPrice.postValue(alarm.getAlarmPrice());

                String exchange = alarm.getExchange();
                String marketName = alarm.getMarketName();

                Market selectedMarket =
                    fragment.marketRepository.getMarket(exchange, marketName);

                fragment.viewModel.market.postValue(selectedMarket);

                fragment.viewModel.alarmType.postValue(alarm.getAlarmType());

                fragment.viewModel.setCurrency(alarm.getCurrency());

                fragment.viewModel.enabled.postValue(alarm.isEnabled());

                // This step runs on the UI thread with the loaded alarm, while the remaining
                // fields are still posted from the worker thread.
                fragment.requireActivity().runOnUiThread(new DispatchRunnable(fragment, 16, alarm));

                fragment.viewModel.useFlash.postValue(alarm.isUseFlash());

                fragment.viewModel.useVibration.postValue(alarm.isUseVibration());

                // The interval is read from the scheduler for the alarm's exchange and market, not
                // from the alarm record.
                fragment.viewModel.updateInterval.postValue(
                        AlarmScheduler.getInstance()
                                .getUpdateInterval(
                                        alarm.getExchange(), alarm.getMarketName()));

                // Loading is cleared only after every field has been handed to the view model.
                fragment.viewModel.setLoading(false);

                // The battery optimization prompt is offered only for alarms that vibrate.
                if (alarm.isUseVibration()) {
                    BatteryOptimizationPrompt.showBatteryOptimizationPrompt(fragment.getChildFragmentManager());
                }
                return;
            case 1:
                fragment.viewModel.setLoading(true);
                try {
                    // An ExchangeException, raised when the ticker cannot be loaded, gets its own
                    // message. Any other exception is logged and reported before the generic
                    // message is shown.
                    fragment.viewModel.saveAlarm();

                    fragment.requireActivity().runOnUiThread(
                            new AddAlarmRunnable(fragment, 3));

                    // alarmId is read after saveAlarm has returned: null selects the added
                    // message, and any id selects the updated message.
                    if (fragment.viewModel.alarmId == null) {
                        Snackbar.make(
                                fragment.requireView(),
                                fragment.requireContext().getString(R.string.snackbar_added_alarm),
                                Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(
                                fragment.requireView(),
                                fragment.requireContext().getString(R.string.snackbar_updated_alarm),
                                Snackbar.LENGTH_LONG).show();
                    }
                } catch (ExchangeException e) {
                    Snackbar.make(
                            fragment.requireView(),
                            fragment.requireContext().getString(R.string.snackbar_the_ticker_could_not_be_loaded),
                            Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("AddAlarmFragment", "MSS Error saving Alarm", e);
                    ErrorReporter.reportError(e.getMessage(), e);

                    Snackbar.make(
                            fragment.requireView(),
                            fragment.requireContext().getString(R.string.snackbar_an_error_ocurred),
                            Snackbar.LENGTH_LONG).show();
                } finally {
                    // The loading flag is cleared on success and after every caught failure.
                    fragment.viewModel.setLoading(false);
                }
                return;
            case 2:
                fragment.viewModel.setLoading(true);
                try {
                    // With no id there is nothing to delete, yet the screen is still left and the
                    // deleted message is still shown.
                    if (fragment.viewModel.alarmId != null) {
                        fragment.viewModel.deleteAlarm(fragment.viewModel.alarmId);
                    }

                    fragment.requireActivity().runOnUiThread(new AddAlarmRunnable(fragment, 3));

                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_alarm_deleted), Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    ErrorReporter.reportError(e.getMessage(), e);
                    Snackbar.make(
                            fragment.requireView(),
                            fragment.requireContext().getString(R.string.snackbar_an_error_ocurred),
                            Snackbar.LENGTH_LONG).show();
                } finally {
                    fragment.viewModel.setLoading(false);
                }
                return;
            default:
                // The target depends on the host activity. The display-only host navigates to the
                // alarm list by action, and the widget-configuration and main hosts pop back, each
                // through its own nav host.
                if (fragment.getActivity() instanceof DisplayOnlyAlarmActivity)  {
                    Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_fragment_content_display_only_alarm).navigate(R.id.action_nav_addAlarmFragment_to_nav_alarms,
                            null,
                            null);
                } else if (fragment.getActivity() instanceof PriceWidgetConfigurationActivity)  {
                    Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_fragment_content_price_widget_configuration).navigateUp();
                } else {
                    Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_fragment_content_main).navigateUp();
                }
                return;
        }
    }
}
