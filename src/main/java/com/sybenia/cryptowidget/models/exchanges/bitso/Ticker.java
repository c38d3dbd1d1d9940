/*
 * Gson target for a Bitso ticker payload; getTicker reads last, low, high, volume and change_24.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

import java.math.BigDecimal;
import java.util.Date;

public class Ticker {

    public String book;
    public BigDecimal last, high, low, vwap, volume, ask, bid, change_24;
    public Date created_at;

}
