package alarm;

import app.db.PortfolioDao;
import app.ui3.RepositoryAdapter;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;

import exchange.ExchangeException;
import exchange.PremiumRequiredException;

import java.math.BigDecimal;
import java.util.Date;

import viewmodel.BaseViewModel;

/**
 * Stores portfolio items together with their current price in the portfolio's currency.
 */
public final class PortfolioService {

    public static final PortfolioService instance = new PortfolioService();

    private PortfolioService() {
    }

    /**
     * The portfolio with this id, or null.
     */
    public Portfolio load(int portfolioId) {
        return PortfolioDao.getInstance().getPortfolio(portfolioId);
    }

    /**
     * Prices the item with the ticker of its market, converted into the portfolio's currency, and
     * saves it. A null ticker is loaded from the exchange first. Nothing is saved when the ticker
     * or the conversion rate cannot be loaded, nor when the market is on a premium exchange and
     * the user has no premium (PremiumRequiredException).
     */
    public static void saveEntity(Portfolio portfolio, PortfolioItem item, Ticker ticker) throws ExchangeException {
        if (AppUtils.getExchange(item.getExchange()).isPremium() && !BaseViewModel.evaluatePremium(new Date())) {
            throw new PremiumRequiredException();
        }
        if (ticker == null) {
            Market market = RepositoryAdapter.getMarketInstance().getMarket(item.getExchange(), item.getMarketName());
            ticker = TickerFetcher.fetchTicker(AppUtils.getExchange(item.getExchange()), market);
        }
        BigDecimal rate = CurrencyConverter.getConversionRate(ticker.getQuoteCurrency(), portfolio.getCurrency());
        item.setTicker(ticker, rate);
        PortfolioDao.getInstance().insertItem(item);
    }
}
