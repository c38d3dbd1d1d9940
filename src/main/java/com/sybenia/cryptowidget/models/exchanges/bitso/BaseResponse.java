/*
 * Carries the success flag shared by Bitso replies; getTicker rejects a false flag.
 */
package com.sybenia.cryptowidget.models.exchanges.bitso;

public class BaseResponse {

    public boolean success;

}
