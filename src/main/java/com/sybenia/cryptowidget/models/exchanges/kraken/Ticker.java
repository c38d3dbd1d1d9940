package com.sybenia.cryptowidget.models.exchanges.kraken;

import h5.b_2;

import java.math.BigDecimal;
import java.util.List;

/**
 * KrakenExchange reads index 0 of lastTradeClosed and index 1 of low, high and volume, so those
 * lists need at least one and two entries respectively.
 */
public class Ticker {
    @b_2(value = "a")
    public List<BigDecimal> ask; // ask array(<price>, <whole lot volume>, <lot volume>),
    @b_2(value = "b")
    public List<BigDecimal> bid; // bid array(<price>, <whole lot volume>, <lot volume>),
    @b_2(value = "c")
    public List<BigDecimal> lastTradeClosed; //  last trade closed array(<price>, <lot volume>),
    @b_2(value = "v")
    public List<BigDecimal> volume; //  volume array(<today>, <last 24 hours>),
    @b_2(value = "p")
    public List<BigDecimal> volumeWeightedAveragePrice; //  volume weighted average price array(<today>, <last 24 hours>),
    @b_2(value = "t")
    public List<Long> numberOfTrades; //  number of trades array(<today>, <last 24 hours>),
    @b_2(value = "l")
    public List<BigDecimal> low; //  low array(<today>, <last 24 hours>),
    @b_2(value = "h")
    public List<BigDecimal> high; //  high array(<today>, <last 24 hours>),
    @b_2(value = "o")
    public BigDecimal openingPrice; //  today's opening price
}
