package com.sybenia.cryptowidget.models.exchanges.kraken;

/**
 * Only base and quote are read; the pair symbol is the result map key.
 */
public class Market {

    public String wsname; // websocket exchange name
    public String altname;
    public String base; // base currency, e.g. BTC in BTC-EUR
    public String quote; // quote currency, e.g. EUR in BTC-EUR
}
