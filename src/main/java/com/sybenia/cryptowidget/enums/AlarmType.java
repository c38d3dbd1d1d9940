/*
 * Alarm direction; Alarm.getSummary renders ABOVE as '>' and anything else as '<'.
 */
package com.sybenia.cryptowidget.enums;

public enum AlarmType {
    BELOW, ABOVE
}
