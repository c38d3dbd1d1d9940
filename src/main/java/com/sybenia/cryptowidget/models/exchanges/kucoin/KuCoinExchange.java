/*
 * Adapts the KuCoin market API to the app's IExchange contract by supplying a name, a logo,
 * request URLs and parsers. Fetching happens outside this class: getUrlSymbols pairs with
 * getMarkets and getUrlTicker with getTicker, and the caller hands the reply text back as a JSON
 * string. Each parser maps that text through Gson into SymbolsResponse or TickerResponse and then
 * copies the values into the app's Market or Ticker entities. The two convert methods split a
 * hyphenated symbol into its base and quote parts. A single lazily created instance is shared and
 * keeps no state between calls.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

import android.util.Log;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KuCoinExchange implements IExchange
{
    private static KuCoinExchange instance = null;


    private KuCoinExchange()
    {
    }


    /**
     * Creates the shared instance on the first call and returns that same object after that.
     */
    public static KuCoinExchange getInstance()
    {
        if (instance == null)
            instance = new KuCoinExchange();

        return instance;
    }


    @Override
    public String getName()
    {
        return "KuCoin";
    }


    @Override
    public int getLogo()
    {
        return R.drawable.exchange_kucoin;
    }


    @Override
    public String getUrlTicker(Market market)
    {
        return "https://api.kucoin.com/api/v1/market/stats?symbol=" + market.getExchangeSymbol();
    }


    @Override
    public String getUrlSymbols()
    {
        return "https://api.kucoin.com/api/v1/symbols";
    }


    @Override
    public com.sybenia.cryptowidget.models.entities.Ticker getTicker(String marketName, String json)
    {
        Gson jsonConverter = new Gson();

        TickerResponse result = jsonConverter.fromJson(json, TickerResponse.class);

        com.sybenia.cryptowidget.models.entities.Ticker t = new com.sybenia.cryptowidget.models.entities.Ticker();
        t.setExchange(getName());
        t.setMarketName(marketName);
        // The reply's time is used as milliseconds since the epoch, which is what the Date
        // constructor expects; a reply without data makes this line throw.
        t.setPriceDate(new Date(result.data.time));

        t.setPrice(result.data.last);
        t.setPriceLow(result.data.low);
        t.setPriceHigh(result.data.high);
        // Volume is vol multiplied by the price set just above, so this must follow setPrice; for
        // example vol 2 at a last price of 30000 gives 60000.
        t.setVolume(result.data.vol.multiply(t.getPrice()));
        t.setPriceChange(result.data.changePrice);
        t.setPriceChangePercentage(result.data.changeRate);

        return t;
    }


    @Override
    public List<Market> getMarkets(String json)
    {
        Gson jsonConverter = new Gson();

        SymbolsResponse symbolsResponse = jsonConverter.fromJson(json, SymbolsResponse.class);

        List<Market> marketList = new ArrayList<>();

        // Each symbol becomes one Market whose display name and exchange symbol are both the raw
        // symbol; an empty data list yields an empty result.
        for (Symbol symbol : symbolsResponse.data)
        {
            Market market = new Market();

            market.setExchange(getName());
            market.setMarketName(symbol.symbol);
            market.setExchangeSymbol(symbol.symbol);
            // Set to the moment of parsing, not to any time taken from the reply.
            market.setLastPriceUpdate(new Date());
            market.setBaseCurrency(symbol.baseCurrency);
            market.setQuoteCurrency(symbol.quoteCurrency);

            marketList.add(market);
        }


        return marketList;
    }


    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName)
    {
        if (marketName == null)
            return null;

        // The greedy .* with a lookahead for a hyphen takes everything before the last hyphen:
        // BTC-USDT gives BTC, A-B-C gives A-B, and -X gives an empty string.
        Pattern pattern = Pattern.compile(".*(?=\\-)");
        Matcher matcher = pattern.matcher(marketName);

        if (matcher.find())
        {
            return matcher.group();
        }
        else
        {
            // A name with no hyphen has no match; it is logged and the result is null.
            Log.i("MSS", "source marketName not found:" + marketName);
            return null;
        }
    }


    @Override
    public String convertExchangeMarketToQuoteCurrency(String marketName)
    {
        if (marketName == null)
            return null;

        // The lookbehind starts the match just after the first hyphen, and .* takes the rest:
        // BTC-USDT gives USDT, A-B-C gives B-C, and BTC- gives an empty string rather than null.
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
