/*
 * Gson target for one symbol entry; SerializedName maps the hyphenated JSON keys, and getMarkets
 * does not read state.
 */
package com.sybenia.cryptowidget.models.exchanges.huobi;

import com.google.gson.annotations.SerializedName;

public class Market {

    public String state;

    public String symbol;

    @SerializedName(value = "base-currency")
    public String baseCurrency;

    @SerializedName(value = "quote-currency")
    public String quoteCurrency;

}
