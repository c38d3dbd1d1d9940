/*
 * Parsed ticker reply; its data holds the stats that getTicker reads.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

public class TickerResponse extends BaseResponse
{
    public Ticker data;


    public TickerResponse()
    {
    }
}
