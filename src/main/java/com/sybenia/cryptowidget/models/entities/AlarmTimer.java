/*
 * Holds one timer record per exchange and market name pair, with an update interval, a request
 * code and a last-updated time. Equality and hashing both leave lastUpdated out, so changing it
 * alters neither how the record compares nor how it hashes.
 */
package com.sybenia.cryptowidget.models.entities;

import java.util.Date;
import java.util.Objects;

public class AlarmTimer {
    private String exchange;

    private String marketName;

    private int updateInterval;

    private int alarmManagerRequestCode;

    private Date lastUpdated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmTimer that = (AlarmTimer) o;
        // Compares interval, exchange, market name and request code; the two names use their own
        // equals and must be non-null on the receiver.
        return updateInterval == that.updateInterval && exchange.equals(that.exchange) && marketName.equals(that.marketName) && alarmManagerRequestCode == that.alarmManagerRequestCode;
    }

    public int getAlarmManagerRequestCode() {
        return alarmManagerRequestCode;
    }

    public String getExchange() {
        return exchange;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getMarketName() {
        return marketName;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    @Override
    public int hashCode() {
        // Hashes only the exchange and market name, a subset of what equals checks, so timers for
        // the same pair share a hash even when interval or request code differ.
        return Objects.hash(exchange, marketName);
    }

    public void setAlarmManagerRequestCode(int requestCode) {
        this.alarmManagerRequestCode = requestCode;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    @Override
    public String toString() {
        return "AlarmTimer{" +
                "exchange='" + exchange + '\'' +
                ", marketName='" + marketName + '\'' +
                ", updateInterval=" + updateInterval +
                ", alarmManagerRequestCode=" + alarmManagerRequestCode +
                ", lastUpdated=" + lastUpdated +
                '}';
    }
}
