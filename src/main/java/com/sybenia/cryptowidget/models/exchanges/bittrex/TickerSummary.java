/*
 * Gson target for the Bittrex summary endpoint; getTicker divides percentChange by 100.
 */
package com.sybenia.cryptowidget.models.exchanges.bittrex;

import java.math.BigDecimal;
import java.util.Date;

public class TickerSummary {

    public String symbol;
    public BigDecimal high, low, volume, quoteVolume, percentChange;
    public Date updatedAt;

}
