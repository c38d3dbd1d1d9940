/*
 * Adapts Bitso's public API to the app's Market and Ticker entities. getMarkets parses the
 * available-books reply into one Market per book, splitting the underscore-joined book id into
 * base and quote currency and storing an uppercase, hyphenated display name. getTicker parses a
 * single-book ticker reply, rejects it unless success is true, scales the volume by the last price
 * and derives the percentage change from the absolute 24-hour change. getInstance creates one
 * instance on its first call and returns it on every later call.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

import android.util.Log;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import com.google.gson.Gson;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitsoExchange implements IExchange {

    private static BitsoExchange instance;

    private BitsoExchange() {
    }

    public static BitsoExchange getInstance() {
        if (instance == null) {
            instance = new BitsoExchange();
        }
        return instance;
    }

    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName) {
        if (marketName == null) return null;

        // The greedy match stops at the last underscore: "btc_mxn" gives "BTC"; a book with no
        // underscore is logged and yields null.
        Pattern p = Pattern.compile(".*(?=\\_)"); // lookahead: everything before the '_'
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

        // The match starts right after the first underscore: "btc_mxn" gives "MXN".
        Pattern p = Pattern.compile("(?<=\\_).*"); // lookbehind: everything after the '_'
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
        return R.drawable.exchange_bitso;
    }

    @Override
    public List<Market> getMarkets(String responseBody) {
        Gson gsonConverter = new Gson();
        MarketsResponse response = gsonConverter.fromJson(responseBody, MarketsResponse.class);
        List<Market> markets = new ArrayList<>();

        for (BookPayload p : response.payload) {
            Market market = new Market();
            market.setExchange(this.getName());
            // The display name is rewritten for the app, so "btc_mxn" becomes "BTC-MXN", while the
            // exchange symbol keeps the raw id that getUrlTicker sends.
            market.setMarketName(p.book.toUpperCase().replace("_", "-"));
            market.setExchangeSymbol(p.book);
            market.setLastPriceUpdate(new Date());

            market.setBaseCurrency(this.convertExchangeMarketToBaseCurrency(p.book));
            market.setQuoteCurrency(this.convertExchangeMarketToQuoteCurrency(p.book));
            markets.add(market);
        }
        return markets;
    }

    @Override
    public String getName() {
        return "Bitso";
    }

    @Override
    public String getUrlSymbols() {
        return "https://api.bitso.com/v3/available_books/";
    }

    @Override
    public String getUrlTicker(Market market) {
        // The stored raw book id goes into the book query parameter.
        return "https://api.bitso.com/v3/ticker/?book=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public com.sybenia.cryptowidget.models.entities.Ticker getTicker(String marketName, String apiTickerResponseString) {
        try {
            Gson gsonConverter = new Gson();
            TickerResponse tickerResponse = gsonConverter.fromJson(apiTickerResponseString, TickerResponse.class);

            // Ensure Bitso response confirms the request was successful.
            if (!tickerResponse.success) {
                throw new RuntimeException();
            }

            com.sybenia.cryptowidget.models.entities.Ticker ticker = new com.sybenia.cryptowidget.models.entities.Ticker();
            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);
            ticker.setPriceDate(new Date());
            ticker.setPrice(tickerResponse.payload.last);
            ticker.setPriceLow(tickerResponse.payload.low);
            ticker.setPriceHigh(tickerResponse.payload.high);
            // Stores the reported volume times the last price, so 2 units at a price of 100 become
            // 200.
            ticker.setVolume(tickerResponse.payload.volume.multiply(ticker.getPrice()));
            ticker.setPriceChange(tickerResponse.payload.change_24);

            // When the price equals the change, the previous price would be zero, so the
            // percentage is left unset instead of dividing by zero.
            if (!ticker.getPrice().equals(ticker.getPriceChange())) {
                // The percentage is change over previous price, kept as a fraction to 10 decimals:
                // last 110 and change 10 give 10 / (110 - 10) = 0.1.
                ticker.setPriceChangePercentage(ticker.getPriceChange().divide(ticker.getPrice().subtract(ticker.getPriceChange()), 10, RoundingMode.HALF_UP));
            }
            return ticker;
        } catch (Exception e) {
            // Any failure is printed and rethrown wrapped in a RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
