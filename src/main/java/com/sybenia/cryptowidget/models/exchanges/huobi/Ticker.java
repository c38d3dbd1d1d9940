package com.sybenia.cryptowidget.models.exchanges.huobi;

import java.math.BigDecimal;

public class Ticker {

    public long id; //K线id
    public long version; //版本号
    public long count; //成交笔数
    public BigDecimal open; //开盘价
    public BigDecimal close; //收盘价
    public BigDecimal low; //最低价
    public BigDecimal high; //最高价
    public BigDecimal amount; //以基础币种计量的交易量
    /**
     * HuobiExchange stores this directly as volume, without multiplying by the close price.
     */
    public BigDecimal vol; //以报价币种计量的交易量

    //TODO: missing Bid[]
    //TODO: missiing Ask[]
}
