/*
 * Flat copy of an alarm for import and export. The copy constructor reads each value from an Alarm
 * entity through its getters, and the public fields let a serializer write and read the object
 * directly. getSummary gives a short label for the alarm.
 */
package com.sybenia.cryptowidget.models.importexport;

import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;

import java.math.BigDecimal;

import app.util2.AppUtils;

public class ImportExportAlarm
{
    public String coin;
    public String exchange;

    public String marketName;
    public BigDecimal alarmPrice;
    public AlarmType alarmType;
    public String currency;
    public String notes;

    public boolean isEnabled;
    public boolean useFlash;
    public boolean useVibration;

    public int marketUpdateInterval;


    public ImportExportAlarm()
    {
    }


    public ImportExportAlarm(Alarm alarm)
    {
        this.coin = alarm.getCoin();
        this.exchange = alarm.getExchange();
        this.marketName = alarm.getMarketName();
        this.alarmPrice = alarm.getAlarmPrice();
        this.alarmType = alarm.getAlarmType();
        this.currency = alarm.getCurrency();
        this.notes = alarm.getNotes();

        this.isEnabled = alarm.isEnabled();
        this.useFlash = alarm.isUseFlash();
        this.useVibration = alarm.isUseVibration();
    }


    public String getSummary()
    {
        // The label is the coin followed by a sign and the formatted price in parentheses. ABOVE
        // shows >, and any other type, including null, shows <. So a BTC alarm of type ABOVE reads
        // BTC(>, then the formatted price, then a closing parenthesis.
        return String.format("%s(%s%s)", this.coin, this.alarmType == AlarmType.ABOVE ? ">" : "<", AppUtils.formatPrice(this.alarmPrice, this.currency, true));
    }


    @Override
    public String toString()
    {
        return "ImportExportAlarm{" +
            "coin='" + coin + '\'' +
            ", exchange='" + exchange + '\'' +
            ", marketName='" + marketName + '\'' +
            ", alarmPrice=" + alarmPrice +
            ", alarmType=" + alarmType +
            ", currency='" + currency + '\'' +
            ", notes='" + notes + '\'' +
            ", isEnabled=" + isEnabled +
            ", useFlash=" + useFlash +
            ", useVibration=" + useVibration +
            ", marketUpdateInterval=" + marketUpdateInterval +
            '}';
    }
}
