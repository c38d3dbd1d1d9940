/*
 * Gson target for the available-books reply; getMarkets turns each payload entry into a Market.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

import java.util.List;

public class MarketsResponse extends BaseResponse {

    public List<BookPayload> payload;

}
