/*
 * Parsed symbols reply; getMarkets turns each data entry into a Market.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

import java.util.List;

public class SymbolsResponse extends BaseResponse
{
    public List<Symbol> data;


    public SymbolsResponse()
    {
    }
}
