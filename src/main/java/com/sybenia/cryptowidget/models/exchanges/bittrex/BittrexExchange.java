/*
 * Adapts Bittrex's v3 API to the app's Market and Ticker entities. getMarkets reads the markets
 * reply as a bare JSON array whose entries already carry base and quote symbols, so the
 * symbol-splitting converters throw instead. getTicker parses the summary reply from getUrlTicker,
 * which has no price. getPrice fills the price with a second, blocking request through the
 * Retrofit service, after looking up the market's exchange symbol in the repository. getInstance
 * creates one instance, holding its API service, on its first call and returns it on every later
 * call.
 */
package com.sybenia.cryptowidget.models.exchanges.bittrex;

import api.ApiFactory;
import app.widget.CryptoApi;

import retrofit2.Call;
import retrofit2.Response;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import exchange.ExchangeException;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import app.ui3.RepositoryAdapter;

public class BittrexExchange implements IExchange {

    private static BittrexExchange instance;
    /**
     * Built once in the constructor from ApiFactory and used for the blocking price request in
     * getPrice.
     */
    private final CryptoApi apiService;

    /**
     * Starts with three retries, so up to four requests are made before giving up.
     */
    private BigDecimal getPrice(String marketName) throws ExchangeException {
        return getPrice(marketName, 3);
    }

    private BigDecimal getPrice(String marketName, int retryCounter) throws ExchangeException { // Bittrex uses another endpoint to get the price.
        // Resolves the app's market name to Bittrex's symbol; an unknown market throws at once and
        // is not retried, because this step runs before the try block.
        com.sybenia.cryptowidget.models.entities.Market market = RepositoryAdapter.getMarketInstance().getMarket(this.getName(), marketName);
        if (market == null) {
            throw new ExchangeException();
        }

        String exchangeSymbol = market.getExchangeSymbol();
        String url = "https://api.bittrex.com/v3/markets/" + exchangeSymbol + "/ticker";
        Call<ResponseBody> call = this.apiService.getCoinTickers(url);
        try {
            // execute runs the request synchronously and blocks the calling thread until the reply
            // arrives.
            Response<ResponseBody> response = call.execute();

            // A non-successful status or an empty body takes the same retry path as a network
            // error.
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception();
            }

            String responseBody = response.body().string();
            Gson gsonConverter = new Gson();
            Ticker ticker = gsonConverter.fromJson(responseBody, Ticker.class);
            return ticker.lastTradeRate;
        } catch (Exception e) {
            // The counter runs 3, 2, 1, 0; only a failure at 0 throws ExchangeException, which
            // does not carry the underlying exception.
            if (retryCounter <= 0) {
                throw new ExchangeException();
            }
            return this.getPrice(marketName, retryCounter - 1);
        }
    }

    private BittrexExchange() {
        this.apiService = ApiFactory.create();
    }

    public static BittrexExchange getInstance() {
        if (instance == null) {
            instance = new BittrexExchange();
        }
        return instance;
    }

    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName) {
        throw new UnsupportedOperationException(); // not necessary, because here market gets returned directly
    }

    @Override
    public String convertExchangeMarketToQuoteCurrency(String marketName) {
        throw new UnsupportedOperationException(); // not necessary, because here market gets returned directly
    }

    @Override
    public int getLogo() {
        return R.drawable.exchange_bittrex;
    }

    @Override
    public List<com.sybenia.cryptowidget.models.entities.Market> getMarkets(String responseBody) {
        Gson gsonConverter = new Gson();
        // The reply is a top-level JSON array, so a TypeToken gives Gson the element type that
        // erasure would otherwise drop.
        Type listType = new TypeToken<ArrayList<Market>>(){}.getType();
        ArrayList<Market> externalMarkets = gsonConverter.fromJson(responseBody, listType);
        List<com.sybenia.cryptowidget.models.entities.Market> markets = new ArrayList<>();

        for (Market m : externalMarkets) {
            com.sybenia.cryptowidget.models.entities.Market market = new com.sybenia.cryptowidget.models.entities.Market();
            market.setExchange(this.getName());
            market.setBaseCurrency(m.baseCurrencySymbol.toUpperCase());
            market.setQuoteCurrency(m.quoteCurrencySymbol.toUpperCase());
            // The name is built from the uppercased symbols, so "btc" and "usdt" give "BTC-USDT",
            // while the exchange symbol keeps m.symbol as sent.
            market.setMarketName(market.getBaseCurrency() + "-" + market.getQuoteCurrency());
            market.setExchangeSymbol(m.symbol);
            market.setLastPriceUpdate(new Date());
            markets.add(market);
        }
        return markets;
    }

    @Override
    public String getName() {
        return "Bittrex";
    }

    @Override
    public String getUrlSymbols() {
        return "https://api.bittrex.com/v3/markets";
    }

    @Override
    public String getUrlTicker(com.sybenia.cryptowidget.models.entities.Market market) {
        // The summary endpoint lacks a price, which getPrice fetches from the sibling ticker
        // endpoint.
        return "https://api.bittrex.com/v3/markets/" + market.getExchangeSymbol() + "/summary";
    }

    @Override
    public boolean isPremium() {
        return true;
    }

    @Override
    public com.sybenia.cryptowidget.models.entities.Ticker getTicker(String marketName, String apiTickerResponseString) {
        try {
            Gson gsonConverter = new Gson();
            TickerSummary summary = gsonConverter.fromJson(apiTickerResponseString, TickerSummary.class);

            com.sybenia.cryptowidget.models.entities.Ticker ticker = new com.sybenia.cryptowidget.models.entities.Ticker();
            ticker.setExchange(this.getName());
            ticker.setMarketName(marketName);
            // Uses the summary's own update time, not the local clock.
            ticker.setPriceDate(summary.updatedAt);

            // The summary has no price, so a separate call is necessary.
            ticker.setPrice(this.getPrice(marketName));

            ticker.setPriceLow(summary.low);
            ticker.setPriceHigh(summary.high);
            // quoteVolume, not volume, is stored as the ticker's volume.
            ticker.setVolume(summary.quoteVolume);
            // Dividing by 100 always gives a terminating decimal, so divide without a scale cannot
            // throw here; 5 becomes 0.05.
            ticker.setPriceChangePercentage(summary.percentChange.divide(new BigDecimal("100"))); // percent to fraction
            // The previous price is price / (1 + fraction) at 10 decimals, and that times the
            // fraction is the change: price 105 and 0.05 give 100 × 0.05 = 5.
            ticker.setPriceChange(ticker.getPrice().divide(BigDecimal.ONE.add(ticker.getPriceChangePercentage()), 10, RoundingMode.HALF_UP).multiply(ticker.getPriceChangePercentage()));
            return ticker;
        } catch (Exception e) {
            // Parse errors and the ExchangeException from getPrice both surface as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
