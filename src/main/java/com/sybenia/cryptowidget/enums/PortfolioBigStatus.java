/*
 * Four states for PortfolioBig: error, loading, loaded and not configured.
 */
package com.sybenia.cryptowidget.enums;

public enum PortfolioBigStatus {
    ERROR, LOADING, LOADED, NOT_CONFIGURED
}
