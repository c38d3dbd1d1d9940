package app.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;

import java.math.BigDecimal;
import java.util.Date;

import alarm.DateUtils;
import app.util2.AppUtils;

/**
 * Binds every column of one entity, in the column order of its table, starting at index 1. The
 * insertion and update adapters share these, so a column list and its binding cannot drift apart.
 * Decimals and dates are stored as text (BigDecimal.toString and the ISO form of DateUtils), enums
 * by name and booleans as 1 or 0. Each method returns the next free index.
 */
public abstract class EntityBindings {
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindDecimal(SupportSQLiteStatement statement, int index, BigDecimal value) {
        bindText(statement, index, AppUtils.decimalToString(value));
    }

    public static void bindDate(SupportSQLiteStatement statement, int index, Date value) {
        bindText(statement, index, DateUtils.formatIsoDate(value));
    }

    // ads: id, seconds, typeOfWidget, targetCoin, startDate, endDate, created
    public static int bindAd(SupportSQLiteStatement statement, Ad value) {
        bindText(statement, 1, value.getId());
        statement.bindLong(2, value.getSeconds());
        bindText(statement, 3, value.getTypeOfWidget() == null ? null : value.getTypeOfWidget().name());
        bindText(statement, 4, value.getTargetCoin());
        bindDate(statement, 5, value.getStartDate());
        bindDate(statement, 6, value.getEndDate());
        bindDate(statement, 7, value.getCreated());
        return 8;
    }

    // adContents: adId, language, url, imageUrl, text, downloadedImagePath, updateId
    public static int bindAdContent(SupportSQLiteStatement statement, AdContent value) {
        bindText(statement, 1, value.getAdId());
        bindText(statement, 2, value.getLanguage());
        bindText(statement, 3, value.getUrl());
        bindText(statement, 4, value.getImageUrl());
        bindText(statement, 5, value.getText());
        bindText(statement, 6, value.getDownloadedImagePath());
        bindText(statement, 7, value.getUpdateId());
        return 8;
    }

    // alarms: id, exchange, marketName, coin, currency, notes, isEnabled, alarmType, alarmPrice,
    // lastPrice, useFlash, useVibration
    public static int bindAlarm(SupportSQLiteStatement statement, Alarm value) {
        statement.bindLong(1, value.getId());
        bindText(statement, 2, value.getExchange());
        bindText(statement, 3, value.getMarketName());
        bindText(statement, 4, value.getCoin());
        bindText(statement, 5, value.getCurrency());
        bindText(statement, 6, value.getNotes());
        statement.bindLong(7, value.isEnabled() ? 1 : 0);
        bindText(statement, 8, value.getAlarmType() == null ? null : value.getAlarmType().name());
        bindDecimal(statement, 9, value.getAlarmPrice());
        bindDecimal(statement, 10, value.getLastPrice());
        statement.bindLong(11, value.isUseFlash() ? 1 : 0);
        statement.bindLong(12, value.isUseVibration() ? 1 : 0);
        return 13;
    }

    // alarmTimers: exchange, marketName, updateInterval, alarmManagerRequestCode, lastUpdated
    public static int bindAlarmTimer(SupportSQLiteStatement statement, AlarmTimer value) {
        bindText(statement, 1, value.getExchange());
        bindText(statement, 2, value.getMarketName());
        statement.bindLong(3, value.getUpdateInterval());
        statement.bindLong(4, value.getAlarmManagerRequestCode());
        bindDate(statement, 5, value.getLastUpdated());
        return 6;
    }

    // coins: symbol, name, priority
    public static int bindCoin(SupportSQLiteStatement statement, Coin value) {
        bindText(statement, 1, value.getSymbol());
        bindText(statement, 2, value.getName());
        statement.bindLong(3, value.getPriority());
        return 4;
    }

    // currencyConversionRates: pair, rate, lastUpdated
    public static int bindRate(SupportSQLiteStatement statement, CurrencyConversionRate value) {
        bindText(statement, 1, value.getPair());
        bindDecimal(statement, 2, value.getRate());
        bindDate(statement, 3, value.getLastUpdated());
        return 4;
    }

    // errors: id, message, stackTrace, errorDate
    public static int bindError(SupportSQLiteStatement statement, com.sybenia.cryptowidget.models.entities.Error value) {
        statement.bindLong(1, value.getId());
        bindText(statement, 2, value.getMessage());
        bindText(statement, 3, value.getStackTrace());
        bindDate(statement, 4, value.getErrorDate());
        return 5;
    }

    // markets: exchange, marketName, exchangeSymbol, lastPriceUpdate, baseCurrency, quoteCurrency
    public static int bindMarket(SupportSQLiteStatement statement, Market value) {
        bindText(statement, 1, value.getExchange());
        bindText(statement, 2, value.getMarketName());
        bindText(statement, 3, value.getExchangeSymbol());
        bindDate(statement, 4, value.getLastPriceUpdate());
        bindText(statement, 5, value.getBaseCurrency());
        bindText(statement, 6, value.getQuoteCurrency());
        return 7;
    }

    // portfolios: id, name, currency, paid, currentPrice, percentChange
    public static int bindPortfolio(SupportSQLiteStatement statement, Portfolio value) {
        statement.bindLong(1, value.getId());
        bindText(statement, 2, value.getName());
        bindText(statement, 3, value.getCurrency());
        bindDecimal(statement, 4, value.getPaid());
        bindDecimal(statement, 5, value.getCurrentPrice());
        bindDecimal(statement, 6, value.getPercentChange());
        return 7;
    }

    // portfolioItems: id, portfolioId, exchange, marketName, coin, amount, paid, currentPrice,
    // percentChange, priceDate
    public static int bindPortfolioItem(SupportSQLiteStatement statement, PortfolioItem value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getPortfolioId());
        bindText(statement, 3, value.getExchange());
        bindText(statement, 4, value.getMarketName());
        bindText(statement, 5, value.getCoin());
        bindDecimal(statement, 6, value.getAmount());
        bindDecimal(statement, 7, value.getPaid());
        bindDecimal(statement, 8, value.getCurrentPrice());
        bindDecimal(statement, 9, value.getPercentChange());
        bindDate(statement, 10, value.getPriceDate());
        return 11;
    }

    // tickers: id, exchange, marketName, priceLow, priceHigh, volume, price, priceChange,
    // priceChangePercentage, priceDate
    public static int bindTicker(SupportSQLiteStatement statement, Ticker value) {
        statement.bindLong(1, value.getId());
        bindText(statement, 2, value.getExchange());
        bindText(statement, 3, value.getMarketName());
        bindDecimal(statement, 4, value.getPriceLow());
        bindDecimal(statement, 5, value.getPriceHigh());
        bindDecimal(statement, 6, value.getVolume());
        bindDecimal(statement, 7, value.getPrice());
        bindDecimal(statement, 8, value.getPriceChange());
        bindDecimal(statement, 9, value.getPriceChangePercentage());
        bindDate(statement, 10, value.getPriceDate());
        return 11;
    }
}
