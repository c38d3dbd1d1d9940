/*
 * Gson target for the ticker stats payload; getTicker reads last, low, high, vol, changePrice,
 * changeRate and time from it.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

import java.math.BigDecimal;

public class Ticker
{
    public String symbol;
    public BigDecimal buy;

    public BigDecimal sell;
    public BigDecimal changeRate;
    public BigDecimal changePrice;
    public BigDecimal high;
    public BigDecimal low;
    public BigDecimal vol;
    public BigDecimal volValue;
    public BigDecimal last;
    public BigDecimal averagePrice;
    /**
     * Milliseconds since the epoch, passed directly to new Date in getTicker.
     */
    public long time;
    public BigDecimal takerFeeRate;
    public BigDecimal makerFeeRate;


    public BigDecimal takerCoefficient;
    public BigDecimal makerCoefficient;


    public Ticker()
    {
    }
}
