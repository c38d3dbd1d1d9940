/*
 * The top level of the exchangeInfo response; getMarkets iterates symbols.
 */
package com.sybenia.cryptowidget.models.exchanges.binance;

import java.util.List;

public class SymbolsResponse
{

    public String timeZone;
    public long serverTime;
    public List<Symbol> symbols;
}
