/*
 * Three load states for an exchange: LOADED, LOADING and NOT_LOADED.
 */
package com.sybenia.cryptowidget.enums;

public enum ExchangeStatus {
    LOADED, LOADING, NOT_LOADED
}
