/*
 * Shared base for both reply classes, holding the reply's top-level code string.
 */
package com.sybenia.cryptowidget.models.exchanges.kucoin;

public class BaseResponse
{
    public String code;


    public BaseResponse()
    {
    }
}
