/*
 * Holds one Bitglobal ticker entry as Gson fills it from the JSON keys; the getters expose the
 * fields the exchange adapter reads.
 */
package com.sybenia.cryptowidget.models.exchanges.bitglobal;

import java.math.BigDecimal;

public class Ticker {

    public String s;
    public BigDecimal v, h, l, c, p, ver, vol, t, lev;

    public BigDecimal getLastPrice() {
        return c;
    }

    public BigDecimal getLowPrice() {
        return l;
    }

    public BigDecimal getHighPrice() {
        return h;
    }

    public BigDecimal getVolume() {
        return v;
    }

    public String getSymbol() {
        return s;
    }

    /**
     * getTicker treats this value as a fraction, so 0.10 is handled as a ten percent rise.
     */
    public BigDecimal getPercentageChange() {
        return p;
    }

}
