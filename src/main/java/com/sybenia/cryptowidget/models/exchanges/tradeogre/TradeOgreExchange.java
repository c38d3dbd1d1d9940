/*
 * Adapts the TradeOgre API to IExchange in the same shape as the other adapter: URL builders for
 * the markets list and for a single ticker, and parsers that take the fetched JSON text and return
 * the app's Market list or Ticker. getMarkets reads a JSON array of one-key objects into Tradepair
 * records, then builds Markets whose base, quote and display name all come from the convert
 * methods, so those regex splits decide how every market is named. getTicker reads a flat ticker
 * reply, rejects it unless success is true, and works out the price change and rate itself. A
 * single lazily created instance is shared and keeps no state.
 */
package com.sybenia.cryptowidget.models.exchanges.tradeogre;

import android.util.Log;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.reflect.TypeToken;

public class TradeOgreExchange implements IExchange
{
    private static TradeOgreExchange instance = null;


    private TradeOgreExchange()
    {
    }


    /**
     * Creates the shared instance on the first call and returns that same object after that.
     */
    public static TradeOgreExchange getInstance()
    {
        if (instance == null)
            instance = new TradeOgreExchange();

        return instance;
    }


    @Override
    public String getName()
    {
        return "TradeOgre";
    }


    @Override
    public int getLogo()
    {
        return R.drawable.exchange_tradeogre;
    }





    @Override
    public String getUrlTicker(Market market)
    {
        return "https://tradeogre.com/api/v1/ticker/" + market.getExchangeSymbol();
    }


    @Override
    public String getUrlSymbols()
    {
        return "https://tradeogre.com/api/v1/markets";
    }


    @Override
    public Ticker getTicker(String marketName, String json)
    {
        Gson jsonConverter = new Gson();

        // Gson fills the private success field by reflection; because the constructor sets it
        // false, a reply that lacks the field counts as a failure.
        TickerResultResponse result = jsonConverter.fromJson(json, TickerResultResponse.class);
        // An error reply (e.g. an unknown pair) has success false and no prices.
        if (!result.isSuccess())
            throw new RuntimeException();

        Ticker t = new Ticker();

        t.setExchange(getName());
        t.setMarketName(marketName);
        // The price date is the moment of parsing, not a time read from the reply.
        t.setPriceDate(new Date());

        t.setPrice(result.price);
        t.setPriceLow(result.low);
        t.setPriceHigh(result.high);
        t.setVolume(result.volume);
        // Change is the current price minus the initial price, e.g. 105 - 100 = 5; a reply missing
        // either value makes this throw.
        t.setPriceChange(result.price.subtract(result.initialprice));
        // The rate is computed only for a positive initial price, so divide never receives zero;
        // otherwise the percentage stays unset. With a change of 5 and an initial price of 100 it
        // is 0.0500000000, a fraction rounded half up to ten places rather than a value multiplied
        // by 100.
        if(result.initialprice.compareTo(BigDecimal.ZERO) > 0)
            t.setPriceChangePercentage(t.getPriceChange().divide(result.initialprice, 10, RoundingMode.HALF_UP));

        return t;
    }


    @Override
    public List<Market> getMarkets(String json)
    {
        Gson jsonConverter = new Gson();

        // The anonymous TypeToken subclass keeps the generic list-of-maps type available at run
        // time so Gson can build it, which a plain class literal cannot express.
        ArrayList<Map<String, TickerResult>> marketsAsList = jsonConverter.fromJson(json, new TypeToken<ArrayList<Map<String, TickerResult>>>()
        {
        }.getType());

        MarketsResponse marketsResponse = new MarketsResponse();

        // each entry maps a single trade pair name to its ticker data
        for (Map<String, TickerResult> keyValuePairs : marketsAsList)
        {
            // Only the first key of each map is used; an entry with no keys makes this index
            // throw.
            String tradepairName = keyValuePairs.keySet().toArray()[0].toString();

            Tradepair tradepair = new Tradepair(tradepairName, keyValuePairs.get(tradepairName));
            marketsResponse.getTradepairs().add(tradepair);
        }


        List<Market> marketList = new ArrayList<>();

        for (Tradepair pair : marketsResponse.getTradepairs())
        {
            Market market = new Market();

            market.setExchange(getName());
            // The exchange symbol must be set first, because the base and quote are read back from
            // it on the next lines.
            market.setExchangeSymbol(pair.tradepair);
            market.setLastPriceUpdate(new Date());
            market.setBaseCurrency(convertExchangeMarketToBaseCurrency(market.getExchangeSymbol()));
            market.setQuoteCurrency(convertExchangeMarketToQuoteCurrency(market.getExchangeSymbol()));
            // The display name is rebuilt from the two split parts joined by a hyphen, so BTC-USDT
            // splits into BTC and USDT and comes back as BTC-USDT.
            market.setMarketName(market.getBaseCurrency() + "-" + market.getQuoteCurrency());

            marketList.add(market);
        }


        return marketList;
    }


    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName)
    {
        if (marketName == null)
            return null;

        // Same split as the other adapter: a greedy match up to the last hyphen, so A-B-C gives
        // A-B; with no hyphen the name is logged and null is returned.
        Pattern pattern = Pattern.compile(".*(?=\\-)");
        Matcher matcher = pattern.matcher(marketName);

        if (matcher.find())
        {
            return matcher.group();
        }
        else
        {
            Log.i("MSS", "source marketName not found:" + marketName);
            return null;
        }
    }


    @Override
    public String convertExchangeMarketToQuoteCurrency(String marketName)
    {
        if (marketName == null)
            return null;

        // Matches everything after the first hyphen, so A-B-C gives B-C; with no hyphen the name
        // is logged and null is returned.
        Pattern pattern = Pattern.compile("(?<=\\-).*");
        Matcher matcher = pattern.matcher(marketName);

        if (matcher.find())
        {
            return matcher.group();
        }
        else
        {
            Log.i("MSS", "target marketName not found:" + marketName);
            return null;
        }
    }


    @Override
    public boolean isPremium()
    {
        return false;
    }
}
