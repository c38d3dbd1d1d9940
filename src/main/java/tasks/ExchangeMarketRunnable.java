package tasks;

import alarm.AlarmScheduler;

/**
 * Runs after a price widget is removed: checks whether its exchange and market are still used
 * by another widget or an enabled alarm, which cancels their updates when they are not.
 */
public final class ExchangeMarketRunnable implements Runnable {
    public final int kind;
    public final String exchange;
    public final String marketName;

    public ExchangeMarketRunnable(String exchange, String marketName, int kind) {
        this.kind = kind;
        this.exchange = exchange;
        this.marketName = marketName;
    }

    @Override
    public final void run() {
        AlarmScheduler.getInstance().isMarketInUse(exchange, marketName);
    }
}
