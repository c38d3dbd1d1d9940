/*
 * Exported form of a portfolio with its id, name, currency and item list. Items are not copied
 * from the entity; they are added separately, for example through
 * ImportExportGlobal.addPortfolioItem, which finds the portfolio by this id.
 */
package com.sybenia.cryptowidget.models.importexport;

import com.sybenia.cryptowidget.models.entities.Portfolio;

import java.util.ArrayList;
import java.util.List;

public class ImportExportPortfolio
{
    public int id;
    public String name;
    public String currency;
    public List<ImportExportPortfolioItem> portfolioItems;

    public int portfolioUpdateInterval;


    /**
     * Creates the list here so that items can be added right away, including after deserialization
     * through this constructor.
     */
    public ImportExportPortfolio()
    {
        this.portfolioItems = new ArrayList<>();
    }


    public ImportExportPortfolio(Portfolio portfolio)
    {
        // Chaining to the no-arg constructor makes sure the item list exists before the fields are
        // copied.
        this();

        this.id = portfolio.getId();
        this.name = portfolio.getName();
        this.currency = portfolio.getCurrency();
    }


    /**
     * The text leaves out the items themselves.
     */
    @Override
    public String toString()
    {
        return "ImportExportPortfolio{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", currency='" + currency + '\'' +
            ", portfolioUpdateInterval=" + portfolioUpdateInterval +
            '}';
    }
}
