/*
 * Ticker payload; getTicker requires an ok status and a tick, reads ts as milliseconds and leaves
 * ch unread.
 */
package com.sybenia.cryptowidget.models.exchanges.huobi;

public class TickerResponse {

    public String ch;
    public long ts;
    public Ticker tick;
    public String status;

}
