/*
 * Plain holder for a conversion rate: a pair label, its BigDecimal rate and when it was last
 * updated. It overrides neither equals nor hashCode, so instances compare by identity.
 */
package com.sybenia.cryptowidget.models.entities;

import java.math.BigDecimal;
import java.util.Date;

public class CurrencyConversionRate {
    private String pair;

    private BigDecimal rate;

    private Date lastUpdated;

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getPair() {
        return pair;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
