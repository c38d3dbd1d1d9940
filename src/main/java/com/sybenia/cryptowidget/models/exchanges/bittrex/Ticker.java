/*
 * Gson target for the Bittrex ticker endpoint; getPrice reads only lastTradeRate.
 */
package com.sybenia.cryptowidget.models.exchanges.bittrex;

import java.math.BigDecimal;
import java.util.Date;

public class Ticker {

    public String symbol;
    public BigDecimal lastTradeRate, bidRate, askRate;
    public Date updatedAt;

}
