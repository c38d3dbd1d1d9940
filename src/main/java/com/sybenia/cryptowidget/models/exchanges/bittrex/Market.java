/*
 * Gson target for one entry of Bittrex's market list; getMarkets reads symbol and the base and
 * quote currency symbols.
 */
package com.sybenia.cryptowidget.models.exchanges.bittrex;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Market {

    public String symbol, baseCurrencySymbol, quoteCurrencySymbol, status;
    public List<String> tags, associatedTermsOfService, prohibitedIn;
    public BigDecimal minTradeSize;
    public int precision;
    public Date createdAt;

    /**
     * True only when status equals ONLINE, ignoring case; a null status gives false.
     */
    public boolean isOnline() {
        return this.status != null && this.status.equalsIgnoreCase("ONLINE");
    }

}
