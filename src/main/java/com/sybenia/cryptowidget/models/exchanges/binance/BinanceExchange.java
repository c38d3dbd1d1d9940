/*
 * The Binance implementation of the exchange contract is a lazily created single instance.
 * getMarkets parses the exchangeInfo JSON with Gson into Market objects named "BASE-QUOTE", each
 * keeping Binance's own symbol. getUrlTicker later uses that symbol to build the 24-hour ticker
 * URL, and getTicker parses that response. getTicker rescales volume into the quote currency and
 * turns the percent change into a fraction.
 */
package com.sybenia.cryptowidget.models.exchanges.binance;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BinanceExchange implements IExchange
{

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static BinanceExchange instance;

    private BinanceExchange()
    {
    }

    public static BinanceExchange getInstance()
    {
        if(instance == null)
            instance = new BinanceExchange();
        
        return instance;
    }

    @Override
    public String convertExchangeMarketToBaseCurrency(String marketName)
    {
        if(marketName == null)
            return null;
        
        // The greedy .* stops just before the last dash: "BTC-ETH" gives "BTC", "A-B-C" gives
        // "A-B". With no dash, find fails, and the method logs and returns null.
        String   regex   = ".*(?=\\-)";
        Pattern  pattern = Pattern.compile(regex);
        Matcher  matcher = pattern.matcher(marketName);
        
        if(matcher.find())
            return matcher.group();

        Log.i("MSS","source marketName not found:" + marketName);
        return null;
    }

    @Override
    public String convertExchangeMarketToQuoteCurrency(String marketName)
    {
        if(marketName == null)
            return null;

        // The lookbehind starts right after the first dash and runs to the end: "BTC-ETH" gives
        // "ETH", "A-B-C" gives "B-C".
        String   regex   = "(?<=\\-).*";
        Pattern  pattern = Pattern.compile(regex);
        Matcher  matcher = pattern.matcher(marketName);
        
        if(matcher.find())
            return matcher.group();

        Log.i("MSS","target marketName not found:" + marketName);
        return null;
    }

    @Override
    public int getLogo()
    {
        return R.drawable.exchange_binance;
    }

    @Override
    public List<Market> getMarkets(String response)
    {
        // Only symbols, baseAsset, quoteAsset and symbol are read from the parsed response.
        final SymbolsResponse  symbolsResponse = new Gson().fromJson(response, SymbolsResponse.class);
        final List<Market>     markets         = new ArrayList<>();

        for(Symbol symbol : symbolsResponse.symbols)
        {
            Market market = new Market();
            market.setExchange(this.getName());
            // Built base first: baseAsset ETH and quoteAsset BTC give "ETH-BTC", while the raw
            // symbol "ETHBTC" is kept separately for ticker requests.
            market.setMarketName(symbol.baseAsset + "-" + symbol.quoteAsset);
            market.setExchangeSymbol(symbol.symbol);
            // Stamped with the parse time, not a price time, since exchangeInfo carries no prices.
            market.setLastPriceUpdate(new Date());
            market.setBaseCurrency(symbol.baseAsset);
            market.setQuoteCurrency(symbol.quoteAsset);
            markets.add(market);
        }
        
        return markets;
    }

    @Override
    public String getName()
    {
        return "Binance";
    }
    
    @Override
    public Ticker getTicker(String marketName, String response)
    {
        final TickerResponse  tickerResponse = new Gson().fromJson(response, TickerResponse.class);
        final Ticker          ticker         = new Ticker();

        ticker.setExchange(this.getName());
        ticker.setMarketName(marketName);
        // closeTime is passed to Date(long) as epoch milliseconds.
        ticker.setPriceDate(new Date(tickerResponse.closeTime));
        ticker.setPrice(tickerResponse.lastPrice);
        ticker.setPriceLow(tickerResponse.lowPrice);
        ticker.setPriceHigh(tickerResponse.highPrice);
        // Converts base-asset volume into quote-currency terms: a volume of 10 at price 0.05 gives
        // 0.50.
        ticker.setVolume(tickerResponse.volume.multiply(ticker.getPrice()));
        ticker.setPriceChange(tickerResponse.priceChange);
        // Adding 2 to the scale keeps every digit when dividing by 100: "2.500" has scale 3 and
        // becomes 0.02500 at scale 5.
        ticker.setPriceChangePercentage(tickerResponse.priceChangePercent.divide(new BigDecimal(100), tickerResponse.priceChangePercent.scale()+2, RoundingMode.HALF_UP));
        
        return ticker;
    }

    @Override
    public String getUrlSymbols()
    {
        return "https://api.binance.com/api/v3/exchangeInfo";
    }

    @Override
    public String getUrlTicker(Market market)
    {
        // The symbol must be the raw exchange symbol stored by getMarkets, not the dashed market
        // name.
        return "https://api.binance.com/api/v3/ticker/24hr?symbol=" + market.getExchangeSymbol();
    }

    @Override
    public boolean isPremium()
    {
        return false;
    }
}
