/*
 * Adapts the Huobi public API to IExchange in the same shape as the CoinEx adapter. It builds
 * addresses for the symbol list and the per-symbol market detail, then parses those payloads with
 * Gson, using the huobi response classes, into the app's Market and Ticker entities. getMarkets
 * uppercases the currency codes and keeps the raw exchange symbol for the ticker URL. Volume is
 * taken as given, and failures are rethrown without logging.
 */
package com.sybenia.cryptowidget.models.exchanges.huobi;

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

public class HuobiExchange implements IExchange {

    private static HuobiExchange instance = null;

    private HuobiExchange() {
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static HuobiExchange getInstance() {
        if (instance == null) {
            instance = new HuobiExchange();
        }
        return instance;
    }

    /**
     * Throws for every input, so base and quote currencies for Huobi come only from getMarkets.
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
        return R.drawable.exchange_huobi;
    }

    @Override
    public List<Market> getMarkets(String payload) {
        // status is not checked here, so a payload without data throws NullPointerException from
        // the loop.
        MarketsResponse marketsResponse = new Gson().fromJson(payload, MarketsResponse.class);

        List<Market> markets = new ArrayList<>();

        for (com.sybenia.cryptowidget.models.exchanges.huobi.Market internalMarket : marketsResponse.data) {
            Market market = new Market();

            market.setExchange(this.getName());
            // Currency codes are uppercased, e.g. btc and usdt give BTC-USDT, while symbol is kept
            // exactly as received for the ticker URL.
            market.setBaseCurrency(internalMarket.baseCurrency.toUpperCase());
            market.setQuoteCurrency(internalMarket.quoteCurrency.toUpperCase());
            market.setMarketName(market.getBaseCurrency() + "-" + market.getQuoteCurrency());
            market.setExchangeSymbol(internalMarket.symbol);
            market.setLastPriceUpdate(new Date());

            markets.add(market);
        }

        return markets;
    }

    @Override
    public String getName() {
        return "Huobi";
    }

    @Override
    public Ticker getTicker(String marketName, String payload) {
        try {
            TickerResponse tickerResponse = new Gson().fromJson(payload, TickerResponse.class);

            // status must equal ok, ignoring case, and tick must be present; the catch below wraps
            // these bare exceptions.
            if (tickerResponse.status == null || !tickerResponse.status.equalsIgnoreCase("ok")) {
                throw new RuntimeException();
            }

            if (tickerResponse.tick == null) {
                throw new RuntimeException();
            }

            Ticker ticker = new Ticker();

            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);
            // ts is read as milliseconds since the epoch.
            ticker.setPriceDate(new Date(tickerResponse.ts));
            ticker.setPrice(tickerResponse.tick.close);
            ticker.setPriceLow(tickerResponse.tick.low);
            ticker.setPriceHigh(tickerResponse.tick.high);
            // vol is used as received, not multiplied by the price.
            ticker.setVolume(tickerResponse.tick.vol);
            ticker.setPriceChange(tickerResponse.tick.close.subtract(tickerResponse.tick.open));
            // The close-over-open ratio minus 1: close 110 and open 100 give 0.1000000000 at ten
            // decimal places. A zero open throws ArithmeticException, which is wrapped below.
            ticker.setPriceChangePercentage(ticker.getPrice().divide(tickerResponse.tick.open, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE));

            return ticker;
        } catch (Exception ex) {
            // Failures are rethrown without logging, with the original exception as the cause.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getUrlSymbols() {
        return "https://api.huobi.pro/v1/common/symbols";
    }

    @Override
    public String getUrlTicker(Market market) {
        return "https://api.huobi.pro/market/detail?symbol=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium() {
        return true;
    }
}
