/*
 * Gson target for Bitglobal ticker replies; getTicker requires msg "success" and exactly one data
 * entry.
 */
package com.sybenia.cryptowidget.models.exchanges.bitglobal;

import java.util.List;

public class Response {

    public int code;
    public Long startTime;
    public List<Ticker> data;
    public long timestamp;
    public String msg;

}
