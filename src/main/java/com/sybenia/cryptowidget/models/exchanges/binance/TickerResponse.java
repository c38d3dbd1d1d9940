/*
 * The 24-hour ticker response as Gson fills it. getTicker reads lastPrice, lowPrice, highPrice,
 * volume, priceChange, priceChangePercent and closeTime.
 */
package com.sybenia.cryptowidget.models.exchanges.binance;

import java.math.BigDecimal;

public class TickerResponse
{

    public BigDecimal  priceChange;
    /**
     * Given in percent points; getTicker divides it by 100.
     */
    public BigDecimal  priceChangePercent;
    public BigDecimal  weightedAvgPrice;
    public BigDecimal  prevClosePrice;
    public BigDecimal  lastPrice;
    public BigDecimal  lastQty;
    public BigDecimal  bidPrice;
    public BigDecimal  bidQty;
    public BigDecimal  askPrice;
    public BigDecimal  askQty;
    public BigDecimal  openPrice;
    public BigDecimal  highPrice;
    public BigDecimal  lowPrice;
    /**
     * Counted in the base asset; getTicker multiplies it by lastPrice.
     */
    public BigDecimal  volume;
    public BigDecimal  quoteVolume;
    public long        openTime;
    /**
     * Epoch milliseconds, used as the ticker's price date.
     */
    public long        closeTime;
    public long        firstId;
    public long        lastId;
    public long        count;
    
    public String      symbol;
}
