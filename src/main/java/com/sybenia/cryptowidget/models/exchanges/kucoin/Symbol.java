/*
 * Gson target for one entry of the symbols reply's data list.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

public class Symbol
{
    public String symbol;
    public String name;
    public String baseCurrency;
    public String quoteCurrency;


    public Symbol()
    {
    }
}
