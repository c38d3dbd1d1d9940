/*
 * One entry of Bitso's book list; BitsoExchange splits book at the underscore.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

public class BookPayload {

    public String book;

}
