/*
 * Describes one trading market on an exchange: its name, the exchange's own symbol for it, base
 * and quote currencies, and when its price was last updated. Equality checks all six fields, while
 * hashing uses only the exchange and market name, so markets that differ only in update time hash
 * alike but compare unequal.
 */
package com.sybenia.cryptowidget.models.entities;

import java.util.Date;
import java.util.Objects;

public class Market {
    private String exchange;

    private String marketName;

    private String exchangeSymbol;

    private Date lastPriceUpdate;

    private String baseCurrency;

    private String quoteCurrency;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Market market = (Market) o;
        // Every field except lastPriceUpdate uses its own equals and so must be non-null on the
        // receiver; lastPriceUpdate goes through Objects.equals.
        return exchange.equals(market.exchange) && marketName.equals(market.marketName) && exchangeSymbol.equals(market.exchangeSymbol) && Objects.equals(lastPriceUpdate, market.lastPriceUpdate) && baseCurrency.equals(market.baseCurrency) && quoteCurrency.equals(market.quoteCurrency);
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getExchange() {
        return this.exchange;
    }

    public String getExchangeSymbol() {
        return exchangeSymbol;
    }

    public Date getLastPriceUpdate() {
        return lastPriceUpdate;
    }

    public String getMarketName() {
        return this.marketName;
    }

    /**
     * Maps the quote currency "USDT" to "USD" and returns any other value as stored, so "EUR"
     * stays "EUR". quoteCurrency must be set, since a switch on a null String throws
     * NullPointerException.
     */
    public String getNormalizedQuoteCurrency() {
        switch (quoteCurrency) {
            case "USDT":
                return "USD";
        }

        return quoteCurrency;
    }

    public String getQuoteCurrency() {
        return quoteCurrency;
    }

    @Override
    public int hashCode() {
        return Objects.hash(exchange, marketName);
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setExchangeSymbol(String exchangeSymbol) {
        this.exchangeSymbol = exchangeSymbol;
    }

    public void setLastPriceUpdate(Date lastPriceUpdate) {
        this.lastPriceUpdate = lastPriceUpdate;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    @Override
    public String toString() {
        return "Market{" +
                "exchange='" + exchange + '\'' +
                ", marketName='" + marketName + '\'' +
                ", exchangeSymbol='" + exchangeSymbol + '\'' +
                ", lastPriceUpdate=" + lastPriceUpdate +
                ", baseCurrency='" + baseCurrency + '\'' +
                ", quoteCurrency='" + quoteCurrency + '\'' +
                '}';
    }
}
