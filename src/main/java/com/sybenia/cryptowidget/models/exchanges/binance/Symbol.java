/*
 * One entry of the exchangeInfo symbols array as Gson fills it; getMarkets reads symbol, baseAsset
 * and quoteAsset.
 */
package com.sybenia.cryptowidget.models.exchanges.binance;

public class Symbol
{
    public String symbol;
    public String status;
    public int baseAssetPrecision;
    public int quoteAssetPrecision;
    public String baseAsset;
    public String quoteAsset;
}
