/*
 * Pairs the ticker with its timestamp, which getTicker passes to Date as milliseconds.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

public class TickerDataResponse {

    public Ticker ticker;
    public long date;
}
