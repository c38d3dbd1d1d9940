/*
 * A price snapshot for one market on one exchange: the last price, the low, the high, the volume,
 * the change and its percentage, and the time of the price. The market name has the form
 * "BASE-QUOTE", and getCoin and getQuoteCurrency split it at the first dash. Equality compares
 * every field, but the hash uses only exchange and market name.
 */
package com.sybenia.cryptowidget.models.entities;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

public class Ticker
{

    private int      id;
    private String   exchange;
    private String   marketName;
    private BigDecimal priceLow;
    private BigDecimal priceHigh;
    private BigDecimal volume;
    private BigDecimal price;
    private BigDecimal priceChange;
    private BigDecimal priceChangePercentage;
    private Date     priceDate;

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;

        if(o == null || getClass() != o.getClass())
            return false;

        Ticker ticker = (Ticker)o;
        
        // Every object field is dereferenced directly, so all of them must be non-null on this
        // ticker, and BigDecimal scale differences make otherwise equal prices unequal.
        return id == ticker.id && exchange.equals(ticker.exchange) && marketName.equals(ticker.marketName) && price.equals(ticker.price) && priceChange.equals(ticker.priceChange) && priceChangePercentage.equals(ticker.priceChangePercentage) && priceLow.equals(ticker.priceLow) && priceHigh.equals(ticker.priceHigh) && volume.equals(ticker.volume) && priceDate.equals(ticker.priceDate);
    }

    /**
     * Takes the text before the first dash: "BTC-ETH" gives "BTC". Returns null for a null name,
     * for a name with no dash, or for one that ends in the dash.
     */
    public String getCoin()
    {
        if(this.marketName == null)
            return null;

        int index = this.marketName.indexOf("-");

        if(index == -1)
            return null;
        
        // A trailing dash, as in "BTC-", means there is no quote part, so the pair counts as
        // incomplete.
        if(this.marketName.length() == index + 1)
            return null;

        return this.marketName.substring(0,index);
    }

    public String getExchange()
    {
        return this.exchange;
    }

    public int getId()
    {
        return this.id;
    }

    public String getMarketName()
    {
        return this.marketName;
    }

    public BigDecimal getPrice()
    {
        return this.price;
    }

    public BigDecimal getPriceChange()
    {
        return this.priceChange;
    }

    public BigDecimal getPriceChangePercentage()
    {
        return this.priceChangePercentage;
    }

    public Date getPriceDate()
    {
        return priceDate;
    }

    public BigDecimal getPriceHigh()
    {
        return this.priceHigh;
    }

    public BigDecimal getPriceLow()
    {
        return this.priceLow;
    }

    public String getQuoteCurrency()
    {
        if(this.marketName == null)
            return null;

        int index = this.marketName.indexOf("-");

        if(index == -1)
            return null;
        
        // The pre-increment moves index past the dash before it is compared and used: in "BTC-ETH"
        // the dash is at 3, so substring(4) gives "ETH"; for "BTC-" the length 4 equals 4 and null
        // is returned.
        if(this.marketName.length() == ++index)
            return null;
        
        return this.marketName.substring(index);
    }

    public BigDecimal getVolume()
    {
        return this.volume;
    }

    /**
     * Uses a subset of the fields that equals compares, which keeps equal tickers hashing alike.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(exchange, marketName);
    }

    public void setExchange(String exchange)
    {
        this.exchange = exchange;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setMarketName(String marketName)
    {
        this.marketName = marketName;
    }

    public void setPrice(BigDecimal price)
    {
        this.price = price;
    }

    public void setPriceChange(BigDecimal priceChange)
    {
        this.priceChange = priceChange;
    }

    public void setPriceChangePercentage(BigDecimal priceChangePercentage)
    {
        this.priceChangePercentage = priceChangePercentage;
    }

    public void setPriceDate(Date priceDate)
    {
        this.priceDate = priceDate;
    }

    public void setPriceHigh(BigDecimal priceHigh)
    {
        this.priceHigh = priceHigh;
    }

    public void setPriceLow(BigDecimal priceLow)
    {
        this.priceLow = priceLow;
    }

    public void setVolume(BigDecimal volume)
    {
        this.volume = volume;
    }

    @Override
    public String toString()
    {
        return "Ticker{" + "id=" + id + ", exchange='" + exchange + '\'' + ", marketName='" + marketName + '\'' + ", price=" + price + ", priceChange=" + priceChange + ", priceChangePercentage=" + priceChangePercentage + ", priceLow=" + priceLow + ", priceHigh=" + priceHigh + ", volume=" + volume + ", priceDate=" + priceDate + '}';
    }
}
