/*
 * Four states for PriceWidget: error, loading, loaded and not configured.
 */
package com.sybenia.cryptowidget.enums;

public enum PriceWidgetStatus {
    ERROR, LOADING, LOADED, NOT_CONFIGURED
}
