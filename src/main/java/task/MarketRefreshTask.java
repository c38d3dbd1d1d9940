package task;

import com.sybenia.cryptowidget.models.entities.AlarmTimer;

import alarm.AlarmScheduler;

/**
 * Kind 0 arms the next one-shot exact alarm of an exchange and market (exact alarms do not
 * repeat); any other kind only checks whether the market is still in use, which cancels its
 * updates when it is not.
 */
public final class MarketRefreshTask implements Runnable {
    public final int kind;
    public final String exchange;
    public final String marketName;

    public MarketRefreshTask(String exchange, String marketName, int kind) {
        this.kind = kind;
        this.exchange = exchange;
        this.marketName = marketName;
    }

    @Override
    public final void run() {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        switch (kind) {
            case 0: {
                AlarmTimer alarmTimer = scheduler.alarmTimerRepository.findTimer(exchange, marketName);
                if (alarmTimer != null) {
                    scheduler.rescheduleExactAlarm(alarmTimer);
                }
                return;
            }
            default:
                scheduler.isMarketInUse(exchange, marketName);
        }
    }
}
