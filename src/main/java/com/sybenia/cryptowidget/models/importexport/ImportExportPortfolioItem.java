/*
 * Exported form of one portfolio entry with its coin, exchange, market name, amount and paid
 * values. It is either copied from a PortfolioItem entity or filled by a deserializer through the
 * no-arg constructor.
 */
package com.sybenia.cryptowidget.models.importexport;

import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import java.math.BigDecimal;

public class ImportExportPortfolioItem
{
    public String coin;
    public String exchange;
    public String marketName;

    public BigDecimal amount;
    public BigDecimal paid;


    public ImportExportPortfolioItem()
    {
    }


    public ImportExportPortfolioItem(PortfolioItem portfolioItem)
    {
        // A null source leaves every field null instead of throwing.
        if(portfolioItem == null)
            return;

        this.coin = portfolioItem.getCoin();
        this.exchange = portfolioItem.getExchange();
        this.marketName = portfolioItem.getMarketName();
        this.amount = portfolioItem.getAmount();
        this.paid = portfolioItem.getPaid();
    }


    @Override
    public String toString()
    {
        return "ImportExportPortfolioItem{" +
            "coin='" + coin + '\'' +
            ", exchange='" + exchange + '\'' +
            ", marketName='" + marketName + '\'' +
            ", amount=" + amount +
            ", paid=" + paid +
            '}';
    }
}
