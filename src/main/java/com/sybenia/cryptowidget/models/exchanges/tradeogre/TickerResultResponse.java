/*
 * Ticker reply with a success flag, set only by Gson, that getTicker checks first.
 */
package com.sybenia.cryptowidget.models.exchanges.tradeogre;

public class TickerResultResponse extends TickerResult
{
    private boolean success;


    public TickerResultResponse()
    {
        super();

        success = false;
    }


    public boolean isSuccess()
    {
        return success;
    }
}
