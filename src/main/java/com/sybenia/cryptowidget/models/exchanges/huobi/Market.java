package com.sybenia.cryptowidget.models.exchanges.huobi;

import h5.b_2;

public class Market {

    /**
     * state is not read; the currency fields are upper-cased by getMarkets.
     */
    public String state;

    public String symbol;

    @b_2(value = "base-currency")
    public String baseCurrency;

    @b_2(value = "quote-currency")
    public String quoteCurrency;

}
