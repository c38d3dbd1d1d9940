package ratecache;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;

import java.util.List;

import dao.AlarmTimerDao;
import dao.CurrencyRateDao;

/**
 * Repository in two roles. Kind 5 is the rate repository (CurrencyConverter.rateStore, kept in
 * instance): currencyRateDao holds the currency rate DAO. Any other kind is the timer repository
 * (getInstance): alarmTimerDao holds the alarm timer DAO.
 */
public final class RateStore {
    public static RateStore instance;
    public static RateStore timerInstance;

    public final int kind;
    public Object currencyRateDao;
    public Object alarmTimerDao;

    public RateStore(int kind) {
        this.kind = kind;
        AppDatabase database = AppDatabase.getDatabase(CryptoWidgetApplication.appContext);
        if (kind == 5) {
            this.currencyRateDao = database.getCurrencyRateDao();
        } else {
            this.alarmTimerDao = database.getAlarmTimerDao();
        }
    }

    /**
     * The timer repository, created on the first call.
     */
    public static RateStore getInstance() {
        if (timerInstance == null) {
            timerInstance = new RateStore(0);
        }
        return timerInstance;
    }

    /**
     * Returns null when no timer exists for the market.
     */
    public final AlarmTimer findTimer(String exchange, String marketName) {
        return ((AlarmTimerDao) alarmTimerDao).find(exchange, marketName);
    }

    /**
     * Inserts the timer or replaces the one of the same market.
     */
    public final void saveTimer(AlarmTimer timer) {
        ((AlarmTimerDao) alarmTimerDao).insert(timer);
    }

    public final List<AlarmTimer> findAll() {
        return ((AlarmTimerDao) alarmTimerDao).getAll();
    }

    /**
     * Returns null when no rate is stored for the pair.
     */
    public final CurrencyConversionRate getRate(String pair) {
        return ((CurrencyRateDao) currencyRateDao).getRate(pair);
    }
}
