/*
 * Status envelope shared by CoinEx responses; getTicker checks message and leaves code unread.
 */
package com.sybenia.cryptowidget.models.exchanges.coinex;

public class Response {

    public int code;

    public String message;

}
