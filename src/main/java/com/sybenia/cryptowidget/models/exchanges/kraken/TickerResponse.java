/*
 * Ticker payload; getTicker rejects a non-empty error list and reads only the first result entry.
 */
package com.sybenia.cryptowidget.models.exchanges.kraken;

import java.util.List;
import java.util.Map;

public class TickerResponse {

    public List<String> error;

    public Map<String, Ticker> result;
}
