/*
 * Two entitlement kinds: a premium subscription and an alarm subscription.
 */
package com.sybenia.cryptowidget.enums;

public enum Entitlement {
    PREMIUM_SUBSCRIPTION, ALARM_SUBSCRIPTION
}
