/*
 * AssetPairs payload keyed by pair symbol; getMarkets reads result keys and values but not error.
 */
package com.sybenia.cryptowidget.models.exchanges.kraken;

import java.util.List;
import java.util.Map;

public class MarketsResponse {

    public List<String> error;

    public Map<String, Market> result;

}
