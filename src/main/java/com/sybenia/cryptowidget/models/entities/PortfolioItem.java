/*
 * A portfolio position holds a quantity of one coin on one exchange market, plus the total paid
 * and the latest price data. setTicker pulls the price, the change and the date from a Ticker, and
 * can scale the price by a conversion factor. getTotalValue, getProfitLoss and
 * getProfitLossPercentage build on each other and return null when an input they need is missing.
 * equals and equalsWithoutDate differ only in whether priceDate counts.
 */
package com.sybenia.cryptowidget.models.entities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Objects;

public class PortfolioItem
{
    private int id;
    private int portfolioId;
    private String exchange;
    private String marketName;
    private String coin;
    private BigDecimal amount;
    private BigDecimal paid;
    
    /**
     * The ticker price times the factor given to setTicker, or the raw ticker price when that
     * factor is null.
     */
    private BigDecimal currentPrice;
    
    private BigDecimal percentChange;
    private Date priceDate;

    /**
     * Copies each field by reference, so the clone and the original share the same Date object;
     * the String and BigDecimal fields are immutable.
     */
    @Override
    public PortfolioItem clone()
    {
        PortfolioItem portfolioItem = new PortfolioItem();
        portfolioItem.id = this.id;
        portfolioItem.portfolioId = this.portfolioId;
        portfolioItem.exchange = this.exchange;
        portfolioItem.marketName = this.marketName;
        portfolioItem.coin = this.coin;
        portfolioItem.amount= this.amount;
        portfolioItem.paid  = this.paid;
        portfolioItem.currentPrice = this.currentPrice;
        portfolioItem.percentChange = this.percentChange;
        portfolioItem.priceDate = this.priceDate;
        
        return portfolioItem;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        
        if(o == null || getClass() != o.getClass())
            return false;
        
        PortfolioItem that = (PortfolioItem)o;

        // exchange, marketName, coin and amount are dereferenced directly, so they must be
        // non-null on this object; BigDecimal.equals is scale-sensitive, so an amount of 1.0 does
        // not equal 1.00.
        return id == that.id && portfolioId == that.portfolioId && exchange.equals(that.exchange) && marketName.equals(that.marketName) && coin.equals(that.coin) && amount.equals(that.amount) && Objects.equals(paid, that.paid) && Objects.equals(currentPrice, that.currentPrice) && Objects.equals(percentChange, that.percentChange) && Objects.equals(priceDate, that.priceDate);
    }

    /**
     * Same comparison as equals but ignoring priceDate, so two items that differ only in when the
     * price was taken compare equal.
     */
    public boolean equalsWithoutDate(Object o)
    {
        if(this == o)
            return true;
        
        if(o == null || getClass() != o.getClass())
            return false;
        
        PortfolioItem that = (PortfolioItem)o;

        return id == that.id && portfolioId == that.portfolioId && exchange.equals(that.exchange) && marketName.equals(that.marketName) && coin.equals(that.coin) && amount.equals(that.amount) && Objects.equals(paid, that.paid) && Objects.equals(currentPrice, that.currentPrice) && Objects.equals(percentChange, that.percentChange);
    }

    public BigDecimal getAmount()
    {
        return amount;
    }


    public String getCoin()
    {
        return coin;
    }

    public BigDecimal getCurrentPrice()
    {
        return currentPrice;
    }


    public String getExchange()
    {
        return exchange;
    }


    public int getId()
    {
        return id;
    }


    public String getMarketName()
    {
        return marketName;
    }

    public BigDecimal getPaid()
    {
        return paid;
    }

    public BigDecimal getPercentChange()
    {
        return percentChange;
    }


    public int getPortfolioId()
    {
        return portfolioId;
    }


    public Date getPriceDate()
    {
        return priceDate;
    }

    /**
     * paid is the total cost of the position, not a per-unit price: amount 2 at price 150 gives
     * value 300, and paid 250 gives 50.
     */
    public BigDecimal getProfitLoss()
    {
        BigDecimal totalValue = this.getTotalValue();

        if(totalValue == null || this.paid == null)
            return null;
        
        return totalValue.subtract(this.paid);
    }

    /**
     * Returns a fraction, not a percentage: value 300 over paid 250 gives 1.2, minus one gives
     * 0.2000000000.
     */
    public BigDecimal getProfitLossPercentage()
    {
        BigDecimal totalValue = this.getTotalValue();
        
        // signum ignores the scale, so 0.00 is caught as well
        if(totalValue == null || this.paid == null || paid.signum() == 0)
            return null;

        // Ten decimal places, rounded half-up, keep a non-terminating quotient from throwing
        // ArithmeticException.
        final int scale = 10;
        return totalValue.divide(this.paid, scale, RoundingMode.HALF_UP).subtract(BigDecimal.ONE);
    }

    /**
     * The product's scale is the sum of both scales, so no rounding happens here.
     */
    public BigDecimal getTotalValue()
    {
        if(this.amount == null || this.currentPrice == null)
            return null;
        return this.amount.multiply(this.currentPrice);
    }

    /**
     * Hashes only exchange and marketName, which equals also compares, so equal items always share
     * a hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(exchange, marketName);
    }

    public void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    public void setCoin(String coin)
    {
        this.coin = coin;
    }

    
    public void setCurrentPrice(BigDecimal currentPrice)
    {
        this.currentPrice = currentPrice;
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

    public void setPaid(BigDecimal paid)
    {
        this.paid = paid;
    }

    public void setPercentChange(BigDecimal percentChange)
    {
        this.percentChange = percentChange;
    }

    public void setPortfolioId(int portfolioId)
    {
        this.portfolioId = portfolioId;
    }

    public void setPriceDate(Date priceDate)
    {
        this.priceDate = priceDate;
    }

    /**
     * A null ticker leaves the item unchanged. A null factor falls back to ONE, so the ticker
     * price is stored as is; ticker.getPrice() must be non-null.
     */
    public void setTicker(Ticker ticker, BigDecimal quoteCurrencyPriceInUSD)
    {
        if(ticker == null)
            return;
        
        if(quoteCurrencyPriceInUSD == null)
            quoteCurrencyPriceInUSD = BigDecimal.ONE;

        this.currentPrice = ticker.getPrice().multiply(quoteCurrencyPriceInUSD);
        // Stored exactly as the ticker holds it; BinanceExchange has already turned it into a
        // fraction.
        this.percentChange = ticker.getPriceChangePercentage();
        this.priceDate = ticker.getPriceDate();
    }

    @Override
    public String toString()
    {
        return "PortfolioItem{" + "id=" + id + ", portfolioId=" + portfolioId + ", exchange='" + exchange + '\'' + ", marketName='" + marketName + '\'' + ", coin='" + coin + '\'' + ", amount=" + amount + ", paid=" + paid + ", currentPrice=" + currentPrice + ", percentChange=" + percentChange + ", priceDate=" + priceDate + '}';
    }
}
