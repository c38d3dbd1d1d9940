/*
 * Holds the alarm editor's form state in LiveData fields and turns it into stored alarms. Changing
 * `coin` re-runs the `markets` query through `PortfolioLookup` kind 0. `loadTicker` hands a ticker
 * and currency pair to a background thread, and `validate` later reads that pair's
 * `lastCalculatedPrice` from `selectedTicker`. `saveAlarm` builds an `Alarm` from the current
 * field values, inserts it and sets the scheduler's update interval for its market. `deleteAlarm`
 * removes a row by id with a shared delete statement inside a transaction.
 */
package app.alarm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomDatabase;
import androidx.room.RoomTrackingLiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.AlarmDao;

import alarm.AlarmScheduler;

import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;


import exchange.ExchangeException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.concurrent.Executors;

import java.util.List;
import java.util.Locale;

import repository.Repository;

import tasks.BackgroundTask;

import viewmodel.BaseViewModel;

public final class AlarmEditorViewModel extends BaseViewModel {

    public final MutableLiveData<BigDecimal> alarmPrice;
    public final MutableLiveData alarmType;
    /**
     * Null while the form describes a new alarm; `saveAlarm` only copies it into the `Alarm` when
     * it is set.
     */
    public Integer alarmId;
    /**
     * Switch-mapped from `coin`, so each new coin value, including null, swaps in the market list
     * from `getMarketsForCoin` for that coin.
     */
    public final LiveData<List<Market>> markets;
    public final MutableLiveData<Coin> coin;
    public final MutableLiveData currency;
    public final RoomTrackingLiveData coinFlow;
    public final RepositoryAdapter database;
    public final MutableLiveData enabled;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData market;
    public final MutableLiveData notes;
    public final Repository repository;
    public final MutableLiveData selectedTicker;
    public final MutableLiveData ticker;
    public final MutableLiveData updateInterval;
    public final MutableLiveData useFlash;
    public final MutableLiveData useVibration;

    public AlarmEditorViewModel() {
        RepositoryAdapter coinRepository = AppDatabase.getCoinRepository();
        RepositoryAdapter marketRepository = RepositoryAdapter.getMarketInstance();
        this.repository = AppDatabase.getRepository();
        this.database = RepositoryAdapter.getAlarmInstance();
        this.coin = new MutableLiveData();
        this.market = new MutableLiveData();
        this.alarmType = new MutableLiveData();
        this.alarmPrice = new MutableLiveData();
        this.currency = new MutableLiveData();
        this.useFlash = new MutableLiveData();
        this.useVibration = new MutableLiveData();
        this.enabled = new MutableLiveData();
        this.notes = new MutableLiveData();
        this.updateInterval = new MutableLiveData();
        this.selectedTicker = new MutableLiveData();
        this.ticker = new MutableLiveData();
        // Starts as FALSE rather than empty, so an observer sees a definite "not loading" state at
        // once.
        this.loading = new MutableLiveData(Boolean.FALSE);
        this.coinFlow = (RoomTrackingLiveData) coinRepository.observeAll();
        Objects.requireNonNull(marketRepository);
        this.markets = Transformations.switchMap(this.coin, new PortfolioLookup(0, marketRepository));
    }

    // Moves the alarm price to the current price when it is unset or already on the trigger side.
    public final void validate() {
        BigDecimal alarmValue = this.alarmPrice.getValue();
        BigDecimal tickerPrice = this.selectedTicker.getValue() != null ? ((TickerAlarmCurrencyPair) this.selectedTicker.getValue()).lastCalculatedPrice : null;
        AlarmType type = (AlarmType) this.alarmType.getValue();
        String currency = (String) this.currency.getValue();
        // A ticker currency other than BTC is rounded to cents, e.g. 101.456 becomes 101.46, while
        // a BTC price keeps its full scale.
        BigDecimal alarmPrice = tickerPrice;
        if (alarmPrice != null && currency != null && !currency.equalsIgnoreCase("BTC")) {
            alarmPrice = alarmPrice.setScale(2, RoundingMode.HALF_UP);
        }
        if (type != null && alarmPrice != null) {
            if (alarmValue == null) {
                this.alarmPrice.postValue(alarmPrice);
                return;
            }
            // Example: with type ABOVE, a stored 100 and a price of 101.46, 100 is below the
            // price, so the alarm would already be met and 101.46 is posted instead; with type
            // BELOW the same 100 is kept.
            if (type == AlarmType.ABOVE && alarmValue.compareTo(alarmPrice) < 0) {
                this.alarmPrice.postValue(alarmPrice);
                return;
            }
            if (type == AlarmType.BELOW && alarmValue.compareTo(alarmPrice) > 0) {
                this.alarmPrice.postValue(alarmPrice);
            }
        }
    }

    public final void loadTicker(Ticker ticker, String currency) {
        TickerAlarmCurrencyPair pair = new TickerAlarmCurrencyPair(ticker, currency);
        // `equals` compares only the ticker and the currency, so asking again for the pair already
        // selected starts no thread, whatever price that pair holds.
        if (pair.equals(this.selectedTicker.getValue())) {
            return;
        }
        // Each call starts a new thread, so the lookup never blocks the caller.
        new Thread(new BackgroundTask(this, ticker, currency, pair, 2)).start();
    }

    public final void saveAlarm() throws ExchangeException {
        // `market` and `coin` must both be set before saving, because their values are
        // dereferenced below without a null check.
        Market market = (Market) this.market.getValue();
        Coin coin = this.coin.getValue();
        AlarmType alarmType = (AlarmType) this.alarmType.getValue();
        BigDecimal alarmPrice = this.alarmPrice.getValue();
        String currency = (String) this.currency.getValue();
        boolean useVibration = true;
        // Comparing with `Boolean.TRUE` makes a missing value count as false for enabled, flash
        // and vibration.
        boolean isEnabled = this.enabled.getValue() == Boolean.TRUE;
        String notes = (String) this.notes.getValue();
        boolean useFlash = this.useFlash.getValue() == Boolean.TRUE;
        if (this.useVibration.getValue() != Boolean.TRUE) {
            useVibration = false;
        }
        // An interval that was never set falls back to 30.
        int updateInterval = this.updateInterval.getValue() != null ? ((Integer) this.updateInterval.getValue()).intValue() : 30;
        TickerAlarmCurrencyPair selectedTicker = (TickerAlarmCurrencyPair) this.selectedTicker.getValue();
        BigDecimal tickerPrice = null;
        if (selectedTicker != null) {
            tickerPrice = selectedTicker.lastCalculatedPrice;
        }
        Alarm alarm = new Alarm();
        Integer alarmId = this.alarmId;
        if (alarmId != null) {
            alarm.setId(alarmId);
        }
        alarm.setExchange(market.getExchange());
        alarm.setMarketName(market.getMarketName());
        alarm.setCoin(coin.getSymbol());
        alarm.setAlarmType(alarmType);
        alarm.setAlarmPrice(alarmPrice);
        alarm.setCurrency(currency);
        alarm.setEnabled(isEnabled);
        alarm.setNotes(notes);
        alarm.setUseFlash(useFlash);
        alarm.setUseVibration(useVibration);
        alarm.setLastPrice(tickerPrice);
        // The id returned by the insert replaces the alarm's id, so a new alarm ends up with the
        // id it was stored under.
        alarm.setId((int) this.database.insertAlarm(alarm));
        // The interval is keyed by exchange and market name, not by the alarm.
        AlarmScheduler.getInstance().setUpdateInterval(alarm.getExchange(), alarm.getMarketName(), updateInterval);
    }

    public final void setCurrency(String s) {
        // `postValue` applies later, so the new currency is passed to `loadTicker` directly
        // instead of being read back from `currency`.
        this.currency.postValue(s);
        this.loadTicker((Ticker) this.ticker.getValue(), s);
    }

    /**
     * Marks the alarm as loading, before the stored alarm is read into the form.
     */
    public final void setLoadingAlarm(boolean loading) {
        // `setValue` updates observers immediately and, as LiveData requires, must be called on
        // the main thread.
        this.loading.setValue(loading);
    }

    /**
     * The same from the threads that load, save and delete the alarm.
     */
    public final void setLoading(boolean loading) {
        this.loading.postValue(loading);
    }

    /**
     * Takes the type by its enum name, e.g. "ABOVE"; an unknown name throws.
     */
    public final void setAlarmType(String alarmType) {
        // Upper-casing with `Locale.ROOT` lets "above" match `ABOVE` on any device locale.
        this.alarmType.postValue(AlarmType.valueOf(alarmType.toUpperCase(Locale.ROOT)));
    }

    /**
     * Deletes the alarm with the given id. Its market's updates are then cancelled unless a
     * widget or another enabled alarm still uses them.
     */
    public final void deleteAlarm(int id) {
        // The alarm is read before the delete so that its exchange and market are still known once
        // the row is gone.
        Alarm alarm = this.database.getAlarm(id);
        AlarmDao alarmDao = (AlarmDao) this.database.target;
        RoomDatabase roomDatabase = (RoomDatabase) alarmDao.contextProvider;
        // "DELETE FROM alarms WHERE id=?"
        SharedSQLiteStatement deleteStatement = (SharedSQLiteStatement) alarmDao.storeProvider;
        roomDatabase.assertNotSuspendingTransaction();
        // The shared statement is acquired and then released in `finally`, so it is returned for
        // reuse even when the delete throws.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindLong(1, id);
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            // If `setTransactionSuccessful` was not reached, ending the transaction rolls the
            // delete back.
            roomDatabase.endTransaction();
            deleteStatement.release(statement);
        }
        // A null here means no alarm had this id; only the delete, which matches no row, has run.
        if (alarm != null) {
            AlarmScheduler.getInstance().isMarketInUse(alarm.getExchange(), alarm.getMarketName());
        }
    }
}
