/*
 * Holds a coupon's validity as a day count and an end date, which are set independently; neither
 * setter derives one from the other.
 */
package com.sybenia.cryptowidget.models;

import java.util.Date;

public class CouponInfo {
    /**
     * Boxed Integer, so it may be null.
     */
    private Integer validDays;
    private Date validUntil;

    public Integer getValidDays() {
        return validDays;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidDays(Integer validDays) {
        this.validDays = validDays;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return "CouponInfo{" +
                "validUntil=" + validUntil +
                ", validDays=" + validDays +
                '}';
    }
}
