/*
 * A ticker's price fields plus the pair name that keyed them in the markets reply.
 */
package com.sybenia.cryptowidget.models.exchanges.tradeogre;

public class Tradepair extends TickerResult
{
    public String tradepair;


    public Tradepair(String currencyPair, TickerResult tickerResult)
    {
        super(tickerResult);

        this.tradepair = currencyPair;
    }
}
