/*
 * Holds a list of Bittrex markets under a markets key.
 */
package com.sybenia.cryptowidget.models.exchanges.bittrex;

import java.util.List;

public class MarketsResponse {

    public List<Market> markets;

}
