/*
 * Four placement kinds an Ad targets through its typeOfWidget field.
 */
package com.sybenia.cryptowidget.enums;

public enum AdType {
    PriceWidget, PortfolioSmall, PortfolioBig, Notification
}
