package update;

import java.util.concurrent.Executors;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;

/**
 * Registers the price update timers again, e.g. after an upgrade or when the exact-alarm
 * permission changes, since that decides how AlarmManager delivers the short intervals.
 */
public abstract class PriceUpdater {

    /**
     * With all true every timer is registered again and the enable-alarms setting is applied
     * (AlarmRunnable kind 1); otherwise only the AlarmManager timers under 15 minutes are. The
     * work runs on its own background thread.
     */
    public static void refresh(boolean all) {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        Executors.newSingleThreadExecutor().execute(new AlarmRunnable(scheduler, all ? 1 : 2));
    }
}
