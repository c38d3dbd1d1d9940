/*
 * Carries one portfolio through getters and setters over six fields; equality compares all six,
 * while the hash uses only id, name and currency.
 */
package com.sybenia.cryptowidget.models.entities;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * A named portfolio held in one currency. paid, currentPrice and percentChange are the totals of
 * its items, stored as text in the portfolios table.
 */
public class Portfolio
{
    private int id;
    private String name;
    private String currency;
    private BigDecimal paid;
    private BigDecimal currentPrice;
    private BigDecimal percentChange;

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;

        // getClass rather than instanceof means an instance of a subclass never equals a
        // Portfolio.
        if(o == null || getClass() != o.getClass())
            return false;

        Portfolio that = (Portfolio)o;

        // BigDecimal equals counts scale, so totals of 1.0 and 1.00 make two otherwise identical
        // portfolios unequal, though their hashes still match.
        return id == that.id && Objects.equals(name, that.name) && Objects.equals(currency, that.currency) && Objects.equals(paid, that.paid) && Objects.equals(currentPrice, that.currentPrice) && Objects.equals(percentChange, that.percentChange);
    }

    @Override
    public int hashCode()
    {
        // Hashing fewer fields than equals compares keeps the contract: equal portfolios always
        // share id, name and currency, so their hashes agree.
        return Objects.hash(id, name, currency);
    }

    /**
     * Text shown for this portfolio in the dropdowns, e.g. "Main (USD)".
     */
    public String getDropDownString()
    {
        // A null name or currency prints as the word null, e.g. "null (USD)".
        return name + " (" + currency + ")";
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public BigDecimal getPaid()
    {
        return paid;
    }

    public void setPaid(BigDecimal paid)
    {
        this.paid = paid;
    }

    public BigDecimal getCurrentPrice()
    {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice)
    {
        this.currentPrice = currentPrice;
    }

    public BigDecimal getPercentChange()
    {
        return percentChange;
    }

    public void setPercentChange(BigDecimal percentChange)
    {
        this.percentChange = percentChange;
    }

    @Override
    public String toString()
    {
        // Returning the dropdown text makes ItemFilter's default kind put the same text into the
        // field as kind 2.
        return getDropDownString();
    }
}
