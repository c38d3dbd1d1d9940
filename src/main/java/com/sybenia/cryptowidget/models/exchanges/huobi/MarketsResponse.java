/*
 * Symbol list payload; getMarkets iterates data and leaves status unread.
 */
package com.sybenia.cryptowidget.models.exchanges.huobi;

import java.util.List;

public class MarketsResponse {

    public String status;

    public List<Market> data;

}
