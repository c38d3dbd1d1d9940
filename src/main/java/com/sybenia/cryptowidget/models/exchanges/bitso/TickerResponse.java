/*
 * Wraps one Bitso ticker payload together with the inherited success flag.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

public class TickerResponse extends BaseResponse {

    public Ticker payload;

}
