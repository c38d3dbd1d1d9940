/*
 * Adds the market-info map to the code and message envelope; getMarkets iterates only its values.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

import java.util.Map;

public class MarketResponse extends Response {

    public Map<String, Market> data;

}
