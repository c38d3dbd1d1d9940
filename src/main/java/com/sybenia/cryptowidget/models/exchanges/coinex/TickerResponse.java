/*
 * Envelope for the ticker endpoint; getTicker rejects it when data is null.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

public class TickerResponse extends Response {

    public TickerDataResponse data;

}
