package alarm;

import android.util.Log;

import app.dao.PendingWidgetUpdates;
import app.db.PortfolioDao;
import app.ui3.RepositoryAdapter;
import app.util2.AppUtils;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import dao.TickerDao;

import exchange.ExchangeBusyException;
import exchange.ExchangeException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import viewmodel.BaseViewModel;

/**
 * Loads tickers and hands them on: the ticker is stored, the portfolio items holding its market
 * get the new price, alarms are checked and the widgets showing the market are redrawn.
 */
public abstract class UpdateManager {

    /**
     * Fetches the market's ticker (retried up to retries times) and passes it on. With checkAlarms
     * the enabled alarms on the coin may notify; the last price of this market's alarms is stored
     * either way. With a PendingWidgetUpdates the widget ids are collected there instead of being
     * redrawn at once. I/O failures are the cause of the ExchangeException.
     */
    public static Ticker updateTicker(IExchange exchange, Market market, boolean checkAlarms, PendingWidgetUpdates pendingUpdates, int retries) throws ExchangeException, ExchangeBusyException {
        Ticker ticker = TickerFetcher.fetchTicker(exchange, market, retries);

        storeTicker(ticker);

        // Holdings of this market take the new price in their portfolio's currency.
        PortfolioDao portfolios = PortfolioDao.getInstance();
        List<PortfolioItem> items = portfolios.findItemsByMarket(ticker.getExchange(), ticker.getMarketName());
        for (PortfolioItem item : items) {
            try {
                PortfolioService.saveEntity(PortfolioService.instance.load(item.getPortfolioId()), item, ticker);
            } catch (ExchangeException e) {
                // No conversion rate: the item keeps its old price, the ticker still goes on.
                Log.e("UpdateManager", "Portfolio item " + item.getId() + " not updated", e);
            }
        }

        if (checkAlarms) {
            AlarmNotifier.checkTicker(ticker);
        }
        AlarmNotifier.updateLastPrice(ticker);

        WidgetBroadcaster.broadcastNewTicker(ticker, pendingUpdates);
        return ticker;
    }

    /**
     * Loads the ticker of every market held in the portfolio, each market once, then redraws the
     * widgets concerned in one batch. Markets on premium exchanges are skipped without premium.
     * Skipped and failed tickers are counted in the ExchangeException thrown at the end.
     */
    public static void updatePortfolio(int portfolioId) throws ExchangeException {
        RepositoryAdapter markets = RepositoryAdapter.getMarketInstance();
        boolean premium = BaseViewModel.evaluatePremium(new Date());

        // exchange|marketName -> one of the items, so that each market is loaded once
        Map<String, PortfolioItem> held = new LinkedHashMap<>();
        for (PortfolioItem item : (List<PortfolioItem>) PortfolioDao.getInstance().getPortfolioItems(portfolioId)) {
            held.putIfAbsent(item.getExchange() + "|" + item.getMarketName(), item);
        }

        PendingWidgetUpdates pendingUpdates = new PendingWidgetUpdates();
        int noPremiumCount = 0;
        int failedCount = 0;
        Exception lastFailure = null;
        for (PortfolioItem item : held.values()) {
            try {
                IExchange exchange = AppUtils.getExchange(item.getExchange());
                if (exchange.isPremium() && !premium) {
                    noPremiumCount++;
                    continue;
                }
                updateTicker(exchange, markets.getMarket(item.getExchange(), item.getMarketName()), true, pendingUpdates, 3);
            } catch (ExchangeException | ExchangeBusyException | RuntimeException e) {
                failedCount++;
                lastFailure = e;
            }
        }

        flush(pendingUpdates);

        if (noPremiumCount > 0 || failedCount > 0) {
            ExchangeException exception = lastFailure == null ? new ExchangeException() : new ExchangeException(lastFailure);
            exception.noPremiumCount = noPremiumCount;
            exception.failedCount = failedCount;
            throw exception;
        }
    }

    /**
     * Pull to refresh on the portfolio screen: the same as updatePortfolio.
     */
    public static void refreshPortfolio(int portfolioId) throws ExchangeException {
        updatePortfolio(portfolioId);
    }

    /**
     * Keeps the newest ticker of each market only.
     */
    private static void storeTicker(Ticker ticker) {
        TickerDao tickers = AppDatabase.getDatabase(CryptoWidgetApplication.appContext).getTickerDao();
        ticker.setId((int) tickers.insert(ticker));
        SupportSQLiteStatement prune = tickers.database.compileStatement("DELETE FROM tickers WHERE exchange=? AND marketName=? AND id<?");
        prune.bindString(1, ticker.getExchange());
        prune.bindString(2, ticker.getMarketName());
        prune.bindLong(3, ticker.getId());
        prune.executeUpdateDelete();
    }

    private static void flush(PendingWidgetUpdates pendingUpdates) {
        if (!pendingUpdates.priceWidgetIds.isEmpty()) {
            WidgetBroadcaster.updatePriceWidgets(toArray(pendingUpdates.priceWidgetIds));
        }
        if (!pendingUpdates.bigPortfolioWidgetIds.isEmpty()) {
            WidgetBroadcaster.updateBigPortfolioWidgets(toArray(pendingUpdates.bigPortfolioWidgetIds));
        }
        if (!pendingUpdates.smallPortfolioWidgetIds.isEmpty()) {
            WidgetBroadcaster.updateSmallPortfolioWidgets(toArray(pendingUpdates.smallPortfolioWidgetIds));
        }
    }

    private static int[] toArray(Set<Integer> ids) {
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }
}
