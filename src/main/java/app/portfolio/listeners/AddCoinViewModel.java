package app.portfolio.listeners;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.c0_2;

import app.alarm.PortfolioLookup;
import app.dao.PortfolioItemQueries;
import app.db.PortfolioDao;

import alarm.PortfolioService;
import alarm.WidgetBroadcaster;

import app.widget.CryptoApi;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import coroutines.LiveDataHelpers;

import data.AppRepository;

import exchange.ExchangeException;

import statement.RoomDatabaseHelper;

import sqlite.SqlStatement;

import room.SqlTransaction;
import room.TrackingLiveData;

import java.math.BigDecimal;

import viewmodel.BaseViewModel;

/**
 * This holds the add or edit form state. itemId is null when adding a new item and set when
 * editing one.
 */
public final class AddCoinViewModel extends BaseViewModel {
    public final AppRepository database;
    public final PortfolioDao repository;
    public final b0_2 coinSearch;
    public final c0_2 amountLiveData;
    public final c0_2 coinLiveData;
    public final c0_2 loading;
    public final c0_2 marketLiveData;
    public final TrackingLiveData dao;
    public final c0_2 paidLiveData;

    public Integer itemId;
    public int portfolioId;

    public AddCoinViewModel() {
        CryptoApi apiClient = AppDatabase.getApiClient();
        CryptoApi marketApi = CryptoApi.getMarketInstance();
        this.database = AppDatabase.getRepository();
        this.repository = PortfolioDao.getInstance();
        this.coinLiveData = new c0_2();
        this.marketLiveData = new c0_2();
        this.amountLiveData = new c0_2();
        this.paidLiveData = new c0_2();
        // Initialised to FALSE, so loading starts with a non-null value.
        this.loading = new c0_2(Boolean.FALSE);
        this.dao = (TrackingLiveData) apiClient.observeAll();
        this.coinSearch = LiveDataHelpers.switchMap(this.coinLiveData, new PortfolioLookup(1, marketApi));
    }

    public final void deleteItem() {
        // Precondition: itemId must be set. Unboxing a null itemId throws NullPointerException.
        int id = this.itemId;
        PortfolioItemQueries queries = (PortfolioItemQueries) this.repository.helper;
        SqlTransaction transaction = (SqlTransaction) queries.database;
        transaction.assertNotMainThread();
        RoomDatabaseHelper deleteStatement = (RoomDatabaseHelper) queries.deleteStatement;
        SqlStatement statement = deleteStatement.acquire();
        statement.bindLong(1, id);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped, so endTransaction
        // ends without marking success.
        transaction.beginTransaction();
        try {
            statement.executeUpdateDelete();
            transaction.setTransactionSuccessful();
        } finally {
            transaction.endTransaction();
            // The statement is handed back to the helper even when the delete fails.
            deleteStatement.release(statement);
        }

        WidgetBroadcaster.updatePortfolioValue(this.itemId);
    }

    public final void saveItem() throws ExchangeException {
        Market market = (Market) this.marketLiveData.d();
        Coin coin = (Coin) this.coinLiveData.d();
        // Empty amount or paid fields are saved as zero rather than null.
        BigDecimal amount = this.amountLiveData.d() != null ? (BigDecimal) this.amountLiveData.d() : BigDecimal.ZERO;
        BigDecimal paid = this.paidLiveData.d() != null ? (BigDecimal) this.paidLiveData.d() : BigDecimal.ZERO;
        PortfolioItem item = new PortfolioItem();
        item.setPortfolioId(this.portfolioId);
        // The id is set only when editing.
        if (this.itemId != null) {
            item.setId(this.itemId);
        }

        // Both a market and a coin must be chosen. If either is null this throws before anything
        // is saved.
        item.setExchange(market.getExchange());
        item.setMarketName(market.getMarketName());
        item.setCoin(coin.getSymbol());
        item.setAmount(amount);
        item.setPaid(paid);

        try {
            int itemPortfolioId = item.getPortfolioId();
            PortfolioService.saveEntity(PortfolioService.portfolioLoader.load(itemPortfolioId), item, null);
            WidgetBroadcaster.updatePortfolioValue(item.getPortfolioId());
        } catch (ExchangeException e) {
            this.repository.insertItem(item);
            throw e;
        }
    }
}
