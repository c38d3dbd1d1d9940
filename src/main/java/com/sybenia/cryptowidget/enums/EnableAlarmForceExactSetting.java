/*
 * Two-state ON/OFF value for the force-exact alarm setting.
 */
package com.sybenia.cryptowidget.enums;

public enum EnableAlarmForceExactSetting {
    ON, OFF
}
