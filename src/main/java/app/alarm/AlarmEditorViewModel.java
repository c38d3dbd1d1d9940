package app.alarm;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.c0_2;

import alarm.AlarmScheduler;

import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;

import coroutines.u_2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.concurrent.Executors;

import k1.f0_2;

import repository.DataRepository;

import tasks.BackgroundTask;

import viewmodel.BaseViewModel;

/**
 * Holds each editor field as its own observable value; saveAlarm reads them all at once.
 */
public final class AlarmEditorViewModel extends BaseViewModel {

    public final c0_2 alarmPrice;
    public final c0_2 alarmType;
    public Integer alarmId;
    public final b0_2 coinFlow;
    public final c0_2 coin;
    public final c0_2 currency;
    public final f0_2 dao;
    public final RepositoryAdapter database;
    public final c0_2 enabled;
    public final c0_2 loading;
    public final c0_2 market;
    public final c0_2 notes;
    public final DataRepository repository;
    public final c0_2 selectedTicker;
    public final c0_2 ticker;
    public final c0_2 updateInterval;
    public final c0_2 useFlash;
    public final c0_2 useVibration;

    public AlarmEditorViewModel() {
        RepositoryAdapter exchangeRepo = AppDatabase.getExchangeRepository();
        RepositoryAdapter marketCoinsInstance = RepositoryAdapter.getMarketInstance();
        this.repository = AppDatabase.getRepository();
        this.database = RepositoryAdapter.getAlarmInstance();
        this.coin = new c0_2();
        this.market = new c0_2();
        this.alarmType = new c0_2();
        this.alarmPrice = new c0_2();
        this.currency = new c0_2();
        this.useFlash = new c0_2();
        this.useVibration = new c0_2();
        this.enabled = new c0_2();
        this.notes = new c0_2();
        this.updateInterval = new c0_2();
        this.selectedTicker = new c0_2();
        this.ticker = new c0_2();
        // Loading starts as FALSE so observers have a value before any load runs.
        this.loading = new c0_2(Boolean.FALSE);
        this.dao = (f0_2) exchangeRepo.observeAll();
        // Fails at construction rather than later inside the coin mapping.
        Objects.requireNonNull(marketCoinsInstance);
        // Recomputed whenever coin changes; kind 0 maps the coin to its markets.
        this.coinFlow = u_2.I0(this.coin, new PortfolioLookup(0, marketCoinsInstance));
    }

    // Moves the alarm price to the current price when it is unset or already on the trigger side.
    public final void adjustAlarmPrice() {
        BigDecimal alarmValue = (BigDecimal) this.alarmPrice.d();
        BigDecimal tickerPrice = this.selectedTicker.d() != null ? ((TickerAlarmCurrencyPair) this.selectedTicker.d()).lastCalculatedPrice : null;
        AlarmType type = (AlarmType) this.alarmType.d();
        String currency = (String) this.currency.d();
        BigDecimal alarmPrice = tickerPrice;
        // Any currency but BTC, in any case, is rounded to two places, HALF_UP: 101.235 becomes
        // 101.24. BTC keeps its full scale.
        if (alarmPrice != null && currency != null && !currency.equalsIgnoreCase("BTC")) {
            alarmPrice = alarmPrice.setScale(2, RoundingMode.HALF_UP);
        }
        // Without a type or a current price the alarm price is left alone.
        if (type != null && alarmPrice != null) {
            if (alarmValue == null) {
                this.alarmPrice.i(alarmPrice);
                return;
            }
            // An ABOVE alarm under the current price would already be met, so it moves up: current
            // 100.00, alarm 90 gives 100.00. Equal prices stay.
            if (type == AlarmType.ABOVE && alarmValue.compareTo(alarmPrice) < 0) {
                this.alarmPrice.i(alarmPrice);
                return;
            }
            // Mirror case: a BELOW alarm over the current price moves down to it.
            if (type == AlarmType.BELOW && alarmValue.compareTo(alarmPrice) > 0) {
                this.alarmPrice.i(alarmPrice);
            }
        }
    }

    public final void loadTicker(Ticker ticker, String currency) {
        TickerAlarmCurrencyPair pair = new TickerAlarmCurrencyPair(ticker, currency);
        // Equality ignores the price, so the same ticker and currency never reload. A null
        // selection never matches.
        if (pair.equals(this.selectedTicker.d())) {
            return;
        }
        // Each call starts a new single-thread executor, so the lookup never blocks the caller.
        Executors.newSingleThreadExecutor().execute(new BackgroundTask(this, ticker, currency, pair, 2));
    }

    /**
     * Market and coin must be set, or getExchange and getSymbol throw.
     */
    public final void saveAlarm() {
        Market market = (Market) this.market.d();
        Coin coin = (Coin) this.coin.d();
        AlarmType alarmType = (AlarmType) this.alarmType.d();
        BigDecimal alarmPrice = (BigDecimal) this.alarmPrice.d();
        String currency = (String) this.currency.d();
        // This local ends up as the vibration setting, not as the enabled state.
        boolean enabled = true;
        // Null counts as off, like FALSE, for every flag here.
        boolean isEnabled = this.enabled.d() == Boolean.TRUE;
        String notes = (String) this.notes.d();
        boolean useFlash = this.useFlash.d() == Boolean.TRUE;
        if (this.useVibration.d() != Boolean.TRUE) {
            enabled = false;
        }
        // An unset interval defaults to 30.
        int updateInterval = this.updateInterval.d() != null ? ((Integer) this.updateInterval.d()).intValue() : 30;
        TickerAlarmCurrencyPair selectedTicker = (TickerAlarmCurrencyPair) this.selectedTicker.d();
        BigDecimal tickerPrice = null;
        if (selectedTicker != null) {
            tickerPrice = selectedTicker.lastCalculatedPrice;
        }
        Alarm alarm = new Alarm();
        Integer alarmId = this.alarmId;
        // Only an existing alarm carries its id into the insert.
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
        alarm.setUseVibration(enabled);
        alarm.setLastPrice(tickerPrice);
        // The id returned by the insert is written back, cast from long to int.
        alarm.setId((int) this.database.insertAlarm(alarm));
        // The interval is stored per exchange and market, so it applies to every alarm on that
        // market.
        AlarmScheduler.getInstance().setUpdateInterval(alarm.getExchange(), alarm.getMarketName(), updateInterval);
    }

    /**
     * Reloads the current ticker in the new currency; an unchanged pair loads nothing.
     */
    public final void setCurrency(String s) {
        this.currency.i(s);
        this.loadTicker((Ticker) this.ticker.d(), s);
    }
}
