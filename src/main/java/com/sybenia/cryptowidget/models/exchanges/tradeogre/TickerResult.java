/*
 * Price fields of one ticker, filled by Gson for a single pair or as a map value within the
 * markets list.
 */
package com.sybenia.cryptowidget.models.exchanges.tradeogre;

import java.math.BigDecimal;

public class TickerResult
{
    public BigDecimal initialprice;
    public BigDecimal price;
    public BigDecimal high;
    public BigDecimal low;
    public BigDecimal volume;
    public BigDecimal bid;
    public BigDecimal ask;


    public TickerResult()
    {
    }


    /**
     * Copies all seven fields by reference; Tradepair uses it to take over a parsed ticker's
     * values.
     */
    public TickerResult(TickerResult tickerResult)
    {
        this.initialprice = tickerResult.initialprice;
        this.price = tickerResult.price;
        this.high = tickerResult.high;
        this.low = tickerResult.low;
        this.volume = tickerResult.volume;
        this.bid = tickerResult.bid;
        this.ask = tickerResult.ask;
    }
}
