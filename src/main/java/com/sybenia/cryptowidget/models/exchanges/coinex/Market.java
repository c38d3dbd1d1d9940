/*
 * Gson target for one entry of the market-info data map; getMarkets reads only name, trading_name
 * and pricing_name.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

import java.math.BigDecimal;

public class Market {

    public String name;
    public String trading_name;
    public String pricing_name;
    public int trading_decimal;
    public int pricing_decimal;
    public BigDecimal min_amount;
    public BigDecimal maker_fee_rate;
    public BigDecimal taker_fee_rate;

}
