/*
 * Root object of an import or export, holding every portfolio and alarm; importCount and
 * errorCount are transient, so Gson and Java serialization leave them out.
 */
package com.sybenia.cryptowidget.models.importexport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ImportExportGlobal
{
    public List<ImportExportPortfolio> portfolios;
    public List<ImportExportAlarm> alarms;

    public transient int importCount;
    public transient int errorCount;


    public ImportExportGlobal()
    {
        this.portfolios = new ArrayList<>();
        this.alarms = new ArrayList<>();
    }


    /**
     * Items must be added after their portfolio. The first portfolio with a matching id receives
     * the item, and an id that matches none throws.
     */
    public void addPortfolioItem(ImportExportPortfolioItem portfolioItem, int portfolioId)
    {
        Optional<ImportExportPortfolio> portfolio = portfolios.stream().filter(p -> p.id == portfolioId).findFirst();
        if(!portfolio.isPresent())
        {
            throw new RuntimeException();
        }

        portfolio.get().portfolioItems.add(portfolioItem);
    }


    @Override
    public String toString()
    {
        return "ImportExportGlobal{" +
            "portfolios=" + portfolios +
            ", alarms=" + alarms +
            ", importCount=" + importCount +
            ", errorCount=" + errorCount +
            '}';
    }
}
