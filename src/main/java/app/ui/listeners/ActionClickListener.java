package app.ui.listeners;

import android.view.View;

import actions.CommonActions;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;

import com.sybenia.cryptowidget.ui.about.AboutFragment;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.settings.SettingsFragment;

import errors.ErrorRepository;

import java.util.concurrent.Executors;

import tasks.FlashTask;

import app.widget.ErrorReporter;

// The action index selects which screen's click handling runs.
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. 0 and 1 start background work, and every other value calls
     * CommonActions.onButtonClick.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int aboutDefault = AboutFragment.DEFAULT_INDEX;
                AlarmScheduler scheduler = AlarmScheduler.getInstance();
                // Runs the alarm work on a fresh thread for each click, off the UI
                // thread.
                new Thread(new AlarmRunnable(scheduler, 0)).start();
                return;
            }
            case 1: {
                int aboutDefault = AboutFragment.DEFAULT_INDEX;
                ErrorRepository repository = ErrorReporter.errorRepository;
                // FlashTask also gets its own thread, so the click handler returns at once.
                new Thread(new FlashTask(2)).start();
                return;
            }
            case 2: {
                int addAlarmDefault = AddAlarmFragment.ADD_ALARM_DEFAULT_INT;
                CommonActions.onButtonClick();
                return;
            }
            case 3: {
                int bigWidgetRequestCode = PortfolioBigWidgetConfigurationFragment.DEFAULT_ID;
                CommonActions.onButtonClick();
                return;
            }
            case 4: {
                int smallWidgetRequestCode = PortfolioSmallWidgetConfigurationFragment.defaultZero;
                CommonActions.onButtonClick();
                return;
            }
            case 5: {
                int priceWidgetRequestCode = PriceWidgetConfigurationFragment.DEFAULT_POSITION;
                CommonActions.onButtonClick();
                return;
            }
            // Any value outside 0 to 5, negatives included, lands here.
            default: {
                int settingsDefault = SettingsFragment.SETTINGS_DEFAULT_INT;
                CommonActions.onButtonClick();
                return;
            }
        }
    }

    public ActionClickListener(int action) {
        this.action = action;
    }

}
