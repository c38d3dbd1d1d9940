/*
 * Holds the Tradepair records that getMarkets builds from the markets reply; the list starts empty
 * rather than null.
 */
package com.sybenia.cryptowidget.models.exchanges.tradeogre;

import java.util.ArrayList;
import java.util.List;

public class MarketsResponse
{
    private List<Tradepair> tradepairs = new ArrayList<>();


    public MarketsResponse()
    {
    }


    public List<Tradepair> getTradepairs()
    {
        return this.tradepairs;
    }


    public void setTradepairs(List<Tradepair> tradepairs)
    {
        this.tradepairs = tradepairs;
    }
}
