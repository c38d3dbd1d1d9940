/*
 * Stores one price alarm on an exchange market: the coin and currency, a target price and a
 * direction, plus an enabled flag, notes, a last price, and flash and vibration options.
 * getSummary builds a short label from the coin, the direction and the formatted target price.
 * Equality checks all twelve fields, while hashing uses only exchange, market name, coin and
 * currency.
 */
package com.sybenia.cryptowidget.models.entities;

import com.sybenia.cryptowidget.enums.AlarmType;

import java.math.BigDecimal;
import java.util.Objects;

import app.util2.AppUtils;

public class Alarm {
    private int id;

    private String exchange;

    private String marketName;

    private String coin;
    private String currency;
    private String notes;

    private boolean isEnabled;

    private AlarmType alarmType;

    private BigDecimal alarmPrice;

    private BigDecimal lastPrice;

    /**
     * Flash and vibration both start as false until set.
     */
    private boolean useFlash = false;

    private boolean useVibration = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Alarm alarm = (Alarm) o;
        // Prices are compared with BigDecimal.equals, which also compares scale: 100.0 and 100.00
        // make two alarms unequal. exchange, marketName, coin and currency use their own equals,
        // so they must be non-null on the receiver.
        return id == alarm.id && isEnabled == alarm.isEnabled && useFlash == alarm.useFlash && useVibration == alarm.useVibration && exchange.equals(alarm.exchange) && marketName.equals(alarm.marketName) && coin.equals(alarm.coin) && currency.equals(alarm.currency) && Objects.equals(notes, alarm.notes) && alarmType == alarm.alarmType && Objects.equals(alarmPrice, alarm.alarmPrice) && Objects.equals(lastPrice, alarm.lastPrice);
    }

    public BigDecimal getAlarmPrice() {
        return alarmPrice;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    public String getCoin() {
        return coin;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchange() {
        return exchange;
    }

    public int getId() {
        return id;
    }

    public BigDecimal getLastPrice() {
        return lastPrice;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Formats as the coin, then '(' plus '>' for ABOVE or '<' for any other type including null,
     * then AppUtils.formatPrice(alarmPrice, currency, true) and ')'. Example: coin BTC with type
     * ABOVE gives "BTC(>" followed by the formatted price and ")".
     */
    public String getSummary() {
        return String.format("%s(%s%s)", this.coin, this.alarmType == AlarmType.ABOVE ? ">" : "<",
                AppUtils.formatPrice(this.alarmPrice, this.currency, true));
    }

    /**
     * Uses four of the twelve fields that equals compares, so equal alarms always hash alike;
     * alarms that differ only in price, type or flags collide but stay unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(exchange, marketName, coin, currency);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isUseFlash() {
        return useFlash;
    }

    public boolean isUseVibration() {
        return useVibration;
    }

    public void setAlarmPrice(BigDecimal alarmPrice) {
        this.alarmPrice = alarmPrice;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUseFlash(boolean useFlash) {
        this.useFlash = useFlash;
    }

    public void setUseVibration(boolean useVibration) {
        this.useVibration = useVibration;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", exchange='" + exchange + '\'' +
                ", marketName='" + marketName + '\'' +
                ", coin='" + coin + '\'' +
                ", currency='" + currency + '\'' +
                ", notes='" + notes + '\'' +
                ", isEnabled=" + isEnabled +
                ", alarmType=" + alarmType +
                ", alarmPrice=" + alarmPrice +
                ", lastPrice=" + lastPrice +
                ", useFlash=" + useFlash +
                ", useVibration=" + useVibration +
                '}';
    }
}
