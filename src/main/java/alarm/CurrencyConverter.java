/*
 * Converts between BTC, EUR, USD/USDT and MXN by mapping a currency pair to one stored rate key.
 * Stale rates are refreshed from Binance or Bitso tickers and persisted through a Room DAO.
 * getConversionRate picks the key and whether to invert it, then reads the rate store. When the
 * cached rate is missing or older than ten minutes, it calls updateConversionRate. That method
 * fetches one or two BTC tickers, derives cross rates by division, and saves each value through
 * saveConversionRate. The exchanges, market repository and rate store are shared static state, set
 * up once when the class loads.
 */
package alarm;

import android.util.Log;

import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange;
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange;

import app.ui3.RepositoryAdapter;
import exchange.ExchangeException;
import ratecache.RateStore;
import dao.CurrencyRateDao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Objects;

public abstract class CurrencyConverter {
    public static final BinanceExchange binanceExchange = BinanceExchange.getInstance();
    public static final BitsoExchange bitsoExchange = BitsoExchange.getInstance();
    public static final RepositoryAdapter tickerRepository;
    public static final RateStore rateStore;

    static {
        // Reading the field makes sure the database class is initialized first
        AppDatabase database = AppDatabase.instance;
        // The rate store is created here only if nothing has set RateStore.instance yet, so this
        // class and any other user of that field share the same object.
        tickerRepository = RepositoryAdapter.getMarketInstance();
        if (RateStore.instance == null) {
            RateStore.instance = new RateStore(5);
        }
        rateStore = RateStore.instance;
    }

    /**
     * Writes one rate row, stamped with the current time, through the DAO's insertion adapter
     * inside a transaction; endTransaction sits in finally so a failed insert does not leave the
     * transaction open.
     */
    public static void saveConversionRate(String pair, BigDecimal rate) {
        CurrencyConversionRate conversionRate = new CurrencyConversionRate();
        conversionRate.setPair(pair);
        conversionRate.setRate(rate);
        // getConversionRate compares this timestamp against its 10-minute and 30-day limits.
        conversionRate.setLastUpdated(new Date());

        CurrencyRateDao rateDao = (CurrencyRateDao) rateStore.currencyRateDao;
        RoomDatabase database = rateDao.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            rateDao.insertionAdapter.insert(conversionRate);
            // Without marking the transaction successful, endTransaction would roll the insert
            // back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.i("x", "MSS Saved conversionRate pair:" + pair + " rate:" + rate);
    }

    /**
     * Every key that getConversionRate can produce matches one case here. For cross pairs, the two
     * BTC legs are also saved under their own keys, so a later lookup of those keys finds fresh
     * rows.
     */
    public static void updateConversionRate(String convertTo) throws ExchangeException {
        BigDecimal rate = BigDecimal.ONE;
        switch (convertTo) {
            case "BTC-USDT":
                rate = TickerFetcher.fetchTicker(binanceExchange, tickerRepository.getMarket("Binance", "BTC-USDT")).getPrice();
                break;
            case "EUR-USDT":
                Ticker tickerEUR = TickerFetcher.fetchTicker(binanceExchange, tickerRepository.getMarket("Binance", "BTC-EUR"));
                saveConversionRate("BTC-EUR", tickerEUR.getPrice());

                Ticker tickerUSDT = TickerFetcher.fetchTicker(binanceExchange, tickerRepository.getMarket("Binance", "BTC-USDT"));
                saveConversionRate("BTC-USDT", tickerUSDT.getPrice());
                // USDT per EUR is derived through BTC, at scale 10 rounded half-up; e.g. BTC-USDT
                // 60000 and BTC-EUR 50000 give 1.2000000000.
                rate = tickerUSDT.getPrice().divide(tickerEUR.getPrice(), 10, RoundingMode.HALF_UP);
                break;
            case "EUR-MXN":
                Ticker btcEur = TickerFetcher.fetchTicker(binanceExchange, tickerRepository.getMarket("Binance", "BTC-EUR"));
                saveConversionRate("BTC-EUR", btcEur.getPrice());
                Ticker btcmxn = TickerFetcher.fetchTicker(bitsoExchange, tickerRepository.getMarket("Bitso", "BTC-MXN"));
                saveConversionRate("BTC-MXN", btcmxn.getPrice());
                // MXN per EUR mixes a Bitso BTC-MXN price with a Binance BTC-EUR price; e.g.
                // 1100000 / 50000 = 22.0000000000.
                rate = btcmxn.getPrice().divide(btcEur.getPrice(), 10, RoundingMode.HALF_UP);
                break;
            case "USDT-MXN":
                // This BTC-USDT price comes from Bitso and is saved under the same key the Binance
                // fetch uses, so whichever update ran last holds that row.
                Ticker tickerBTCUSD = TickerFetcher.fetchTicker(bitsoExchange, tickerRepository.getMarket("Bitso", "BTC-USDT"));
                saveConversionRate("BTC-USDT", tickerBTCUSD.getPrice());
                Ticker tickerBTCMXN = TickerFetcher.fetchTicker(bitsoExchange, tickerRepository.getMarket("Bitso", "BTC-MXN"));
                saveConversionRate("BTC-MXN", tickerBTCMXN.getPrice());
                rate = tickerBTCMXN.getPrice().divide(tickerBTCUSD.getPrice(), 10, RoundingMode.HALF_UP);
                break;
            case "BTC-EUR":
                rate = TickerFetcher.fetchTicker(binanceExchange, tickerRepository.getMarket("Binance", "BTC-EUR")).getPrice();
                break;
            case "BTC-MXN":
                rate = TickerFetcher.fetchTicker(bitsoExchange, tickerRepository.getMarket("Bitso", "BTC-MXN")).getPrice();
                break;
        }
        // The requested key is always saved last, so the caller's re-read returns this value.
        saveConversionRate(convertTo, rate);
    }

    /**
     * Returns how many units of toCurrency equal one unit of fromCurrency. A null on only one side
     * passes the checks below and reaches a string switch, which throws NullPointerException.
     */
    public static BigDecimal getConversionRate(String fromCurrency, String toCurrency) throws ExchangeException {
        // Treats USDT==USD for the purpose of conversions
        if (fromCurrency != null && toCurrency != null)
            if ((fromCurrency.equals("USD") || fromCurrency.equals("USDT")) && (toCurrency.equals("USD") || toCurrency.equals("USDT")))
                return BigDecimal.ONE;

        if (Objects.equals(fromCurrency, toCurrency))
            return BigDecimal.ONE;

        // Each pair is stored in one direction only; the reverse direction reuses it and takes the
        // reciprocal at the end.
        boolean invertRate = false;
        String pair;

        switch (fromCurrency) {
            case "BTC":
                switch (toCurrency) {
                    case "USDT":
                    case "USD":
                        pair = "BTC-USDT";
                        break;
                    case "EUR":
                        pair = "BTC-EUR";
                        break;
                    case "MXN":
                        pair = "BTC-MXN";
                        break;
                    default:
                        pair = null;
                }
                break;
            case "EUR":
                switch (toCurrency) {
                    case "BTC":
                        invertRate = true;
                        pair = "BTC-EUR";
                        break;
                    case "USDT":
                    case "USD":
                        pair = "EUR-USDT";
                        break;
                    case "MXN":
                        pair = "EUR-MXN";
                        break;
                    default:
                        pair = null;
                }
                break;
            case "USDT":
            case "USD":
                switch (toCurrency) {
                    case "BTC":
                        invertRate = true;
                        pair = "BTC-USDT";
                        break;
                    case "EUR":
                        invertRate = true;
                        pair = "EUR-USDT";
                        break;
                    case "MXN":
                        pair = "USDT-MXN";
                        break;
                    default:
                        pair = null;
                }
                break;
            case "MXN":
                switch (toCurrency) {
                    case "BTC":
                        invertRate = true;
                        pair = "BTC-MXN";
                        break;
                    case "USDT":
                    case "USD":
                        invertRate = true;
                        pair = "USDT-MXN";
                        break;
                    case "EUR":
                        invertRate = true;
                        pair = "EUR-MXN";
                        break;
                    default:
                        pair = null;
                }
                break;
            default:
                pair = null;
        }
        // A combination with no listed pair has no rate to fetch.
        if (pair == null)
            throw new ExchangeException();

        // The cached row may be null if this key was never saved.
        CurrencyConversionRate rate = rateStore.getRate(pair);

        // 600000 ms is 10 minutes; a missing or older rate triggers a refresh.
        if (rate == null || (rate.getLastUpdated().getTime() < new Date().getTime() - 600000)) {
            try {
                updateConversionRate(pair);
                // Re-read because updateConversionRate saved a new row for this key.
                rate = rateStore.getRate(pair);
            } catch (ExchangeException exception) {
                // On a failed fetch, a cached rate up to 30 days old is still used. The long
                // literal matters: 30 days is 2592000000 ms, which exceeds the int range.
                if (rate == null || rate.getLastUpdated().getTime() < new Date().getTime() - (1000L * 60 * 60 * 24 * 30)) {
                    throw exception;
                }
            }
        }

        // e.g. a BTC-EUR rate of 50000 gives 0.0000200000 EUR-to-BTC; the scale of 10 limits
        // precision for very small reciprocals.
        if (invertRate)
            return BigDecimal.ONE.divide(rate.getRate(), 10, RoundingMode.HALF_UP);
        else
            return rate.getRate();
    }

}
