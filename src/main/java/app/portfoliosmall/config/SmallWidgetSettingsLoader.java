/*
 * Runs as a background task that reads one portfolio and its stored update interval, then posts
 * them to the configuration fragment's view model. It also posts the switch values and the parsed
 * divisor it was built with. Any exception is reported rather than thrown.
 */
package app.portfoliosmall.config;

import alarm.AlarmScheduler;

import app.widget.ErrorReporter;

import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;

import java.math.BigDecimal;

/**
 * Loads a small portfolio widget's stored settings into the view model off the main thread: the
 * portfolio by id, its update interval, the switches and the value divisor. Loading ends in every
 * case.
 */
public final class SmallWidgetSettingsLoader implements Runnable {
    /**
     * Supplies both the view model that receives the values and the repository the portfolio is
     * read from.
     */
    public final PortfolioSmallWidgetConfigurationFragment fragment;
    public final int portfolioId;
    public final Boolean showName;
    public final Boolean showTime;
    public final Boolean showHeader;
    /**
     * Parsed as a BigDecimal in run; null or non-numeric text throws there and ends up in the
     * catch.
     */
    public final String valueDivisor;

    public SmallWidgetSettingsLoader(PortfolioSmallWidgetConfigurationFragment fragment, int portfolioId, Boolean showName,
                                     Boolean showTime, Boolean showHeader, String valueDivisor) {
        this.fragment = fragment;
        this.portfolioId = portfolioId;
        this.showName = showName;
        this.showTime = showTime;
        this.showHeader = showHeader;
        this.valueDivisor = valueDivisor;
    }

    @Override
    public void run() {
        PortfolioConfigViewModel viewModel = fragment.viewModel;
        viewModel.setLoading(true);
        try {
            Portfolio portfolio = fragment.portfolioRepository.getPortfolio(portfolioId);
            // Keyed by the type "Portfolio" and the id as text, so id 7 reads the interval stored
            // under "Portfolio" and "7".
            int interval = AlarmScheduler.getInstance().getUpdateInterval("Portfolio", String.valueOf(portfolioId));
            // postValue rather than setValue because run is off the main thread. Both reads come
            // before any post, so if either throws, nothing is posted. A bad divisor still leaves
            // the portfolio and switches posted, but not the divisor or interval.
            viewModel.selectedPortfolio.postValue(portfolio);
            viewModel.showName.postValue(showName);
            viewModel.showTime.postValue(showTime);
            viewModel.showHeader.postValue(showHeader);
            viewModel.valueDivisor.postValue(new BigDecimal(valueDivisor));
            viewModel.updateIntervalMinutes.postValue(interval);
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), e);
        } finally {
            viewModel.setLoading(false);
        }
    }
}
