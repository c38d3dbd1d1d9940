/*
 * The contract each supported exchange fulfils: it supplies the request URLs, it parses raw
 * response text into Market lists and Ticker objects, and it splits a market name into its base
 * and quote currencies.
 */
package com.sybenia.cryptowidget.models.exchanges;

import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;

import java.util.List;

public interface IExchange
{

    /**
     * return BTC in BTC-ETH (=BTC)
     */
    public String convertExchangeMarketToBaseCurrency(String marketName);

    /**
     * return ETH in BTC-ETH (=ETH)
     */
    public String convertExchangeMarketToQuoteCurrency(String marketName);

    public int getLogo();

    /**
     * In BinanceExchange the argument is the raw JSON body fetched from getUrlSymbols.
     */
    public List<Market> getMarkets(String response);

    public String getName();
    
    /**
     * In BinanceExchange the response is the body fetched from getUrlTicker, and marketName is
     * copied onto the result unchanged.
     */
    public Ticker getTicker(String marketName, String response);
    
    public String getUrlSymbols();
    
    public String getUrlTicker(Market market);

    public boolean isPremium();
}
