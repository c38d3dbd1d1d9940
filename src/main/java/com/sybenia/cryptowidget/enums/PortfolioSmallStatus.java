/*
 * Four states for PortfolioSmall: error, loading, loaded and not configured.
 */
package com.sybenia.cryptowidget.enums;

public enum PortfolioSmallStatus {
    ERROR, LOADING, LOADED, NOT_CONFIGURED
}
