/*
 * Adapts Bitglobal's spot ticker API to the app's Market and Ticker entities. getUrlSymbols and
 * getUrlTicker build the request URLs, and getMarkets and getTicker parse the JSON replies with
 * Gson into the shared Response and Ticker classes. getMarkets turns each entry into a Market,
 * splitting its symbol at a hyphen into base and quote currency. getTicker accepts a reply only
 * when msg is "success" and exactly one entry is present, then derives the absolute price change
 * from the fractional change. getInstance creates one instance on its first call and returns it on
 * every later call.
 */
package com.sybenia.cryptowidget.models.exchanges.bitglobal;

import android.util.Log;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitglobalExchange implements IExchange {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static BitglobalExchange instance;

    private BitglobalExchange() {
    }

    public static BitglobalExchange getInstance() {
        if (instance == null) {
            instance = new BitglobalExchange();
        }
        return instance;
    }

    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName) {
        if (marketName == null) return null;

        // The greedy .* stops at the last hyphen, so "BTC-USDT" gives "BTC" and "A-B-C" gives
        // "A-B"; a symbol with no hyphen is logged and yields null.
        Pattern p = Pattern.compile(".*(?=\\-)"); // lookahead: everything before the '-'
        Matcher m = p.matcher(marketName);
        if (m.find()) {
            return m.group().toUpperCase();
        } else {
            Log.i("MSS", "baseCurrency marketName not found:" + marketName);
            return null;
        }
    }

    @Override
    public String convertExchangeMarketToQuoteCurrency(String marketName) {
        if (marketName == null) return null;

        // find takes the first position preceded by a hyphen, so "BTC-USDT" gives "USDT" and
        // "A-B-C" gives "B-C".
        Pattern p = Pattern.compile("(?<=\\-).*"); // lookbehind: everything after the '-'
        Matcher m = p.matcher(marketName);
        if (m.find()) {
            return m.group().toUpperCase();
        } else {
            Log.i("MSS", "quoteCurrency marketName not found:" + marketName);
            return null;
        }
    }

    @Override
    public int getLogo() {
        return R.drawable.exchange_bitglobal;
    }

    @Override
    public List<Market> getMarkets(String responseBody) {
        Gson gsonConverter = new Gson();
        Response response = gsonConverter.fromJson(responseBody, Response.class);
        List<Market> markets = new ArrayList<>();

        for (Ticker t : response.data) {
            Market market = new Market();
            market.setExchange(this.getName());
            // Both the market name and the exchange symbol keep the raw symbol from the reply.
            market.setMarketName(t.getSymbol());
            market.setExchangeSymbol(t.getSymbol());
            // Stamps the local parse time, not a time taken from the reply.
            market.setLastPriceUpdate(new Date());

            market.setBaseCurrency(this.convertExchangeMarketToBaseCurrency(t.getSymbol()));
            market.setQuoteCurrency(this.convertExchangeMarketToQuoteCurrency(t.getSymbol()));
            markets.add(market);
        }

        return markets;
    }

    @Override
    public String getName() {
        return "BitGlobal";
    }

    @Override
    public String getUrlSymbols() {
        // ALL asks for every symbol in one reply, which getMarkets consumes.
        return "https://global-openapi.bitglobal.com/openapi/v1/spot/ticker?symbol=ALL";
    }

    @Override
    public String getUrlTicker(Market market) {
        // The stored exchange symbol is appended as it is, with no encoding.
        return "https://global-openapi.bitglobal.com/openapi/v1/spot/ticker?symbol=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public com.sybenia.cryptowidget.models.entities.Ticker getTicker(String marketName, String apiTickerResponseString) {
        try {
            Gson gsonConverter = new Gson();
            Response tickerResponse = gsonConverter.fromJson(apiTickerResponseString, Response.class);

            // Ensure Bitglobal response confirms the request was successful.
            if (tickerResponse.msg == null || !tickerResponse.msg.equals("success")) {
                throw new RuntimeException();
            }

            // A single-symbol request must yield exactly one entry; zero or several entries are
            // rejected instead of picking one.
            if (tickerResponse.data == null || tickerResponse.data.size() != 1) {
                throw new RuntimeException();
            }

            Ticker t = tickerResponse.data.get(0);
            com.sybenia.cryptowidget.models.entities.Ticker ticker = new com.sybenia.cryptowidget.models.entities.Ticker();
            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);
            ticker.setPriceDate(new Date());
            ticker.setPrice(t.getLastPrice());
            ticker.setPriceLow(t.getLowPrice());
            ticker.setPriceHigh(t.getHighPrice());
            ticker.setVolume(t.getVolume());

            ticker.setPriceChangePercentage(t.getPercentageChange());
            // Recovers the absolute change from the fractional change p: the previous price is
            // price / (1 + p), kept to 10 decimals, and that times p is the change. With price 110
            // and p 0.10, 110 / 1.10 = 100 and 100 × 0.10 = 10. A p of -1 makes the divisor zero
            // and the division throws.
            ticker.setPriceChange(ticker.getPrice().divide(BigDecimal.ONE.add(ticker.getPriceChangePercentage()), 10, RoundingMode.HALF_UP).multiply(ticker.getPriceChangePercentage()));

            return ticker;

        } catch (Exception e) {
            // Every failure, including the rejected replies above, is printed and rethrown wrapped
            // in an unchecked RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
