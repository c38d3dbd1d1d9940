package com.sybenia.cryptowidget.models.exchanges.kraken;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * KrakenExchange reads index 0 of lastTradeClosed and index 1 of low, high and volume, so those
 * lists need at least one and two entries respectively.
 */
public class Ticker {
    @SerializedName(value = "a")
    public List<BigDecimal> ask; // ask array(<price>, <whole lot volume>, <lot volume>),
    @SerializedName(value = "b")
    public List<BigDecimal> bid; // bid array(<price>, <whole lot volume>, <lot volume>),
    @SerializedName(value = "c")
    public List<BigDecimal> lastTradeClosed; //  last trade closed array(<price>, <lot volume>),
    @SerializedName(value = "v")
    public List<BigDecimal> volume; //  volume array(<today>, <last 24 hours>),
    @SerializedName(value = "p")
    public List<BigDecimal> volumeWeightedAveragePrice; //  volume weighted average price array(<today>, <last 24 hours>),
    @SerializedName(value = "t")
    public List<Long> numberOfTrades; //  number of trades array(<today>, <last 24 hours>),
    @SerializedName(value = "l")
    public List<BigDecimal> low; //  low array(<today>, <last 24 hours>),
    @SerializedName(value = "h")
    public List<BigDecimal> high; //  high array(<today>, <last 24 hours>),
    @SerializedName(value = "o")
    public BigDecimal openingPrice; //  today's opening price
}
