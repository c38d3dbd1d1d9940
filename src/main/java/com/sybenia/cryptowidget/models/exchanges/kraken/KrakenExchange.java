/*
 * Adapts the Kraken public API to IExchange. It builds addresses for the asset-pair list and the
 * per-pair ticker, then parses those payloads with Gson, using the kraken response classes, into
 * the app's Market and Ticker entities. getMarkets takes each asset-pair map key as the exchange
 * symbol and passes base and quote through normalizeCurrency, so names read like BTC-EUR.
 * getTicker reads the first result entry, picks its array fields by position and stamps the price
 * with the current time. No state is kept beyond the lazily created single instance.
 */
package com.sybenia.cryptowidget.models.exchanges.kraken;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class KrakenExchange implements IExchange {

    private static KrakenExchange instance = null;

    private KrakenExchange() {
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static KrakenExchange getInstance() {
        if (instance == null) {
            instance = new KrakenExchange();
        }
        return instance;
    }

    /**
     * Throws for every input, so base and quote currencies for Kraken come only from getMarkets.
     */
    @Override
    public String convertExchangeMarketToBaseCurrency(String exchangeMarket) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String convertExchangeMarketToQuoteCurrency(String exchangeMarket) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLogo() {
        return R.drawable.exchange_kraken;
    }

    @Override
    public List<Market> getMarkets(String payload) {
        // The error list is not read here, and a payload without result throws
        // NullPointerException from the loop.
        MarketsResponse marketsResponse = new Gson().fromJson(payload, MarketsResponse.class);

        List<Market> markets = new ArrayList<>();

        for (Map.Entry<String, com.sybenia.cryptowidget.models.exchanges.kraken.Market> entry : marketsResponse.result.entrySet()) {
            com.sybenia.cryptowidget.models.exchanges.kraken.Market internalMarket = entry.getValue();

            Market market = new Market();

            market.setExchange(this.getName());
            // Both codes are normalized before the name is built, e.g. XXBT and ZEUR give the
            // market name BTC-EUR.
            market.setBaseCurrency(normalizeCurrency(internalMarket.base));
            market.setQuoteCurrency(normalizeCurrency(internalMarket.quote));
            market.setMarketName(market.getBaseCurrency() + "-" + market.getQuoteCurrency());
            // The map key, not a field of the value, becomes the symbol that getUrlTicker appends.
            market.setExchangeSymbol(entry.getKey());
            market.setLastPriceUpdate(new Date());

            markets.add(market);
        }

        return markets;
    }

    @Override
    public String getName() {
        return "Kraken";
    }

    @Override
    public Ticker getTicker(String marketName, String payload) {
        try {
            TickerResponse tickerResponse = new Gson().fromJson(payload, TickerResponse.class);

            // Fails only on a non-empty error list; a null or empty list passes. The catch below
            // wraps this bare exception.
            if (tickerResponse.error != null && !tickerResponse.error.isEmpty()) {
                throw new RuntimeException();
            }

            Ticker ticker = new Ticker();

            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);

            com.sybenia.cryptowidget.models.exchanges.kraken.Ticker internalTicker = null;

            // Only the first entry of the result is used
            for (Map.Entry<String, com.sybenia.cryptowidget.models.exchanges.kraken.Ticker> entry : tickerResponse.result.entrySet()) {
                // If result is empty, internalTicker stays null and the reads below throw
                // NullPointerException, which the catch wraps.
                internalTicker = entry.getValue();
                break;
            }

            // The payload carries no timestamp here, so the time of parsing is used.
            ticker.setPriceDate(new Date());
            // Price is element 0 of the last-trade array; low, high and volume take element 1, the
            // last-24-hours value.
            ticker.setPrice(internalTicker.lastTradeClosed.get(0));
            ticker.setPriceLow(internalTicker.low.get(1));
            ticker.setPriceHigh(internalTicker.high.get(1));
            // Volume is the 24-hour volume times the last price, e.g. 3 at 110 gives 330.
            ticker.setVolume(internalTicker.volume.get(1).multiply(ticker.getPrice()));
            ticker.setPriceChange(ticker.getPrice().subtract(internalTicker.openingPrice));
            // A fraction: price 110 over open 100 gives 1.1000000000, and minus 1 that is
            // 0.1000000000. A zero open throws ArithmeticException, which is wrapped below.
            ticker.setPriceChangePercentage(ticker.getPrice().divide(internalTicker.openingPrice, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE));

            return ticker;
        } catch (Exception ex) {
            // Every failure is logged and rethrown with the original exception as the cause.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getUrlSymbols() {
        return "https://api.kraken.com/0/public/AssetPairs";
    }

    @Override
    public String getUrlTicker(Market market) {
        // The symbol must be an asset-pair key set by getMarkets, since it is appended as is.
        return "https://api.kraken.com/0/public/Ticker?pair=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium() {
        return true;
    }

    /**
     * Maps prefixed currency codes to common ones, e.g. XXBT to BTC and ZUSD to USD. Any unlisted
     * code is returned unchanged, and a null code throws NullPointerException from the switch.
     */
    public String normalizeCurrency(String currency) {
        switch (currency) {
            case "XXBT":
                return "BTC";
            case "XXLM":
                return "XLM";
            case "ZEUR":
                return "EUR";
            case "ZUSD":
                return "USD";
            case "XETC":
                return "ETC";
            case "XETH":
                return "ETH";
            case "XLTC":
                return "LTC";
            case "XMLN":
                return "MLN";
            case "XREP":
                return "REP";
            case "XZEC":
                return "ZEC";
            case "XXMR":
                return "XMR";
            case "XXRP":
                return "XRP";
            default:
                return currency;
        }
    }
}
