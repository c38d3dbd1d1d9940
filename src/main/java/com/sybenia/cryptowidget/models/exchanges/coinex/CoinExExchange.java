/*
 * Adapts the CoinEx public API to the app's IExchange contract. getUrlSymbols and getUrlTicker
 * build the request addresses. getMarkets and getTicker then parse the returned JSON text with
 * Gson, using the coinex response classes, into the app's Market and Ticker entities. Each market
 * from getMarkets carries the exchange symbol that getUrlTicker appends, so ticker requests rely
 * on markets produced by that call. No state is kept beyond the lazily created single instance.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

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

public class CoinExExchange implements IExchange {

    private static CoinExExchange instance = null;

    private CoinExExchange() {
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static CoinExExchange getInstance() {
        if (instance == null) {
            instance = new CoinExExchange();
        }
        return instance;
    }

    /**
     * Throws for every input, so base and quote currencies for CoinEx come only from getMarkets.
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
        return R.drawable.exchange_coinex;
    }

    @Override
    public List<Market> getMarkets(String payload) {
        // A payload without data makes the loop below throw NullPointerException, which this
        // method does not catch.
        MarketResponse response = new Gson().fromJson(payload, MarketResponse.class);

        List<Market> markets = new ArrayList<>();

        // Map keys are ignored; the symbol used in ticker URLs comes from each value's name field.
        for (Map.Entry<String, com.sybenia.cryptowidget.models.exchanges.coinex.Market> entry : response.data.entrySet()) {
            com.sybenia.cryptowidget.models.exchanges.coinex.Market internalMarket = entry.getValue();

            Market market = new Market();

            market.setExchange(this.getName());
            market.setBaseCurrency(internalMarket.trading_name);
            market.setQuoteCurrency(internalMarket.pricing_name);
            // The display name joins base and quote with a hyphen, e.g. trading_name BTC and
            // pricing_name USDT give BTC-USDT.
            market.setMarketName(market.getBaseCurrency() + "-" + market.getQuoteCurrency());
            market.setExchangeSymbol(internalMarket.name);
            // Stamped with the time of parsing, since the market list carries no price time.
            market.setLastPriceUpdate(new Date());

            markets.add(market);
        }

        return markets;
    }

    @Override
    public String getName() {
        return "CoinEx";
    }

    @Override
    public Ticker getTicker(String marketName, String payload) {
        try {
            TickerResponse tickerResponse = new Gson().fromJson(payload, TickerResponse.class);

            // Only message is checked, ignoring case, against OK; code is never read. These bare
            // exceptions are caught below and rethrown wrapped.
            if (tickerResponse.message == null || !tickerResponse.message.equalsIgnoreCase("OK")) {
                throw new RuntimeException();
            }

            if (tickerResponse.data == null) {
                throw new RuntimeException();
            }

            Ticker ticker = new Ticker();

            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);
            // date is read as milliseconds since the epoch.
            ticker.setPriceDate(new Date(tickerResponse.data.date));
            ticker.setPrice(tickerResponse.data.ticker.last);
            ticker.setPriceLow(tickerResponse.data.ticker.low);
            ticker.setPriceHigh(tickerResponse.data.ticker.high);
            // Volume is vol times the last price, e.g. vol 2 at last 110 gives 220.
            ticker.setVolume(tickerResponse.data.ticker.vol.multiply(tickerResponse.data.ticker.last));
            ticker.setPriceChange(tickerResponse.data.ticker.last.subtract(tickerResponse.data.ticker.open));
            // This is a fraction, not a percentage: last 110 over open 100 gives 1.1000000000, and
            // minus 1 that is 0.1000000000. An open of zero throws ArithmeticException, which the
            // catch wraps.
            ticker.setPriceChangePercentage(ticker.getPrice().divide(tickerResponse.data.ticker.open, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE));

            return ticker;

        } catch (Exception ex) {
            // Every failure, including a missing ticker or null field, is logged and then rethrown
            // as a RuntimeException whose cause is the original.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getUrlSymbols() {
        return "https://api.coinex.com/v1/market/info";
    }

    @Override
    public String getUrlTicker(Market market) {
        // The symbol is appended as is, so it must be the exchange symbol set by getMarkets.
        return "https://api.coinex.com/v1/market/ticker?market=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
