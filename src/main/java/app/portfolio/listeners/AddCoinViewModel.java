/*
 * Holds the add-coin screen's state as LiveData and stores or deletes the edited portfolio item.
 * The coin list comes from the coin repository. The market list is derived from the chosen coin,
 * so picking a coin swaps in that coin's markets. deleteItem and saveItem write through Room and
 * the portfolio service and then ask the widget to refresh the portfolio value. Both must run off
 * the main thread.
 */
package app.portfolio.listeners;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.alarm.PortfolioLookup;
import app.dao.PortfolioItemQueries;
import app.db.PortfolioDao;

import alarm.PortfolioService;
import alarm.WidgetBroadcaster;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import app.ui3.RepositoryAdapter;

import repository.Repository;

import exchange.ExchangeException;

import java.math.BigDecimal;

import viewmodel.BaseViewModel;

public final class AddCoinViewModel extends BaseViewModel {
    public final Repository tickerLoader;
    public final PortfolioDao repository;
    public final LiveData markets;
    public final MutableLiveData amountLiveData;
    public final MutableLiveData coinLiveData;
    public final MutableLiveData loading;
    public final MutableLiveData marketLiveData;
    public final LiveData coins;
    public final MutableLiveData paidLiveData;
    /**
     * Result of the last AddCoinFragment.validateInputs; set on the main thread.
     */
    public final MutableLiveData validLiveData;

    /**
     * Null when adding a new item; set when editing, which deleteItem needs and which makes
     * saveItem keep the id.
     */
    public Integer itemId;
    public int portfolioId;

    public AddCoinViewModel() {
        RepositoryAdapter coinRepository = AppDatabase.getCoinRepository();
        RepositoryAdapter marketRepository = RepositoryAdapter.getMarketInstance();
        this.tickerLoader = AppDatabase.getRepository();
        this.repository = PortfolioDao.getInstance();
        this.coinLiveData = new MutableLiveData();
        this.marketLiveData = new MutableLiveData();
        this.amountLiveData = new MutableLiveData();
        this.paidLiveData = new MutableLiveData();
        this.loading = new MutableLiveData(Boolean.FALSE);
        this.validLiveData = new MutableLiveData(Boolean.FALSE);
        this.coins = coinRepository.observeAll();
        // switchMap re-queries markets each time coinLiveData changes and drops the source for the
        // previous coin.
        this.markets = Transformations.switchMap(this.coinLiveData, new PortfolioLookup(1, marketRepository));
    }

    public final void deleteItem() {
        // Unboxing needs itemId to be set.
        int id = this.itemId;
        PortfolioItemQueries queries = (PortfolioItemQueries) this.repository.helper;
        RoomDatabase roomDatabase = queries.database;
        roomDatabase.assertNotMainThread();
        // The shared statement is acquired here and released in the finally block, so it can be
        // reused on later deletes.
        SharedSQLiteStatement deleteStatement = (SharedSQLiteStatement) queries.deleteStatement;
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindLong(1, id);
        // The delete commits only if setTransactionSuccessful is reached; an exception rolls it
        // back.
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            deleteStatement.release(statement);
        }

        // Reached only after a successful delete.
        WidgetBroadcaster.updatePortfolioValue(this.portfolioId);
    }

    public final void saveItem() throws ExchangeException {
        // A market and a coin must be chosen, because both are dereferenced below.
        Market market = (Market) this.marketLiveData.getValue();
        Coin coin = (Coin) this.coinLiveData.getValue();
        // A missing amount or paid value is saved as zero.
        BigDecimal amount = this.amountLiveData.getValue() != null ? (BigDecimal) this.amountLiveData.getValue() : BigDecimal.ZERO;
        BigDecimal paid = this.paidLiveData.getValue() != null ? (BigDecimal) this.paidLiveData.getValue() : BigDecimal.ZERO;
        PortfolioItem item = new PortfolioItem();
        item.setPortfolioId(this.portfolioId);
        // A new item keeps its default id; only an edit carries the existing one.
        if (this.itemId != null) {
            item.setId(this.itemId);
        }

        item.setExchange(market.getExchange());
        item.setMarketName(market.getMarketName());
        item.setCoin(coin.getSymbol());
        item.setAmount(amount);
        item.setPaid(paid);

        try {
            int itemPortfolioId = item.getPortfolioId();
            PortfolioService.saveEntity(PortfolioService.instance.load(itemPortfolioId), item, null);
            WidgetBroadcaster.updatePortfolioValue(item.getPortfolioId());
        } catch (ExchangeException e) {
            // When the service fails with an ExchangeException, the item is still inserted
            // directly, then the exception is rethrown so the caller can report the ticker
            // failure.
            this.repository.insertItem(item);
            throw e;
        }
    }

    /**
     * Posts the flag, so it may be called from the background tasks.
     */
    public final void setLoading(boolean isLoading) {
        this.loading.postValue(isLoading);
    }
}
