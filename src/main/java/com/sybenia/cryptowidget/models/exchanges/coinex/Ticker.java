/*
 * Gson target for the ticker fields; getTicker uses last, open, high, low and vol, and leaves the
 * buy and sell fields unread.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

import java.math.BigDecimal;

public class Ticker {

    public BigDecimal last;

    public BigDecimal open;

    public BigDecimal high;

    public BigDecimal low;

    public BigDecimal vol;

    public BigDecimal buy;

    public BigDecimal buy_amount;

    public BigDecimal sell;

    public BigDecimal sell_amount;
}
