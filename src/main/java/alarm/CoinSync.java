/*
 * Adds to the coins table each currency used by a list of markets that is not stored yet.
 * updateCoins loads the stored coins and walks each market's base and quote currency. It collects
 * a coin for every symbol found neither among the stored coins nor among those already collected.
 * findCoin supplies that coin from the fixed COINS list, or builds one with the symbol as its name
 * and priority 0, and only the collected coins are passed to updateAll.
 */
package alarm;

import android.database.Cursor;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;

import dao.CoinDao;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui3.RepositoryAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

public abstract class CoinSync {

    /**
     * Known coins with their display names; priorities fall by 100 per entry, so sorting by
     * priority descending follows this list.
     */
    public static final List<Coin> COINS = Arrays.asList(
        new Coin("BTC", "Bitcoin", 100_000),
        new Coin("ETH", "Ethereum", 99_900),
        new Coin("XRP", "Ripple", 99_800),
        new Coin("LTC", "Litecoin", 99_700),
        new Coin("DOGE", "Dogecoin", 99_600),
        new Coin("ARRR", "PirateChain", 99_500),
        new Coin("DERO", "Dero", 99_400),
        new Coin("WOW", "Wownero", 99_300),
        new Coin("XMR", "Monero", 99_200),
        new Coin("BCN", "Bytecoin", 99_100),
        new Coin("XHV", "Haven", 99_000),
        new Coin("XUSD", "xUSD", 98_900)
    );

public static void updateCoins(List<Market> markets) {
    RepositoryAdapter coinRepository = AppDatabase.getCoinRepository();
    CoinDao coinDao = (CoinDao) coinRepository.target;
    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM coins ORDER BY priority DESC, coins.name ASC", 0);
    RoomDatabase database = coinDao.database;
    database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(database, statement, false, null);
    List<Coin> oldCoins;
    try {
        int symbolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "symbol");
        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
        oldCoins = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Coin coin = new Coin();
            coin.setSymbol(cursor.isNull(symbolIndex) ? null : cursor.getString(symbolIndex));
            coin.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
            coin.setPriority(cursor.getInt(priorityIndex));
            oldCoins.add(coin);
        }
    } finally {
        cursor.close();
        statement.release();
    }
    // The checks below find coins by scanning these sets for a matching symbol, not by set lookup.
    Set<Coin> uniqueCoinSet = new HashSet<>(oldCoins);
    Set<Coin> newCoinSet = new HashSet<>();

    for (Market market : markets) {
        // Example: for market BTC/EUR with BTC stored and EUR unknown, only findCoin("EUR") is
        // added; a later market quoting EUR adds nothing, since EUR is then in newCoinSet.
        boolean baseCoinExists = newCoinSet.stream().anyMatch(c -> c.getSymbol().equals(market.getBaseCurrency()));
        baseCoinExists = baseCoinExists || uniqueCoinSet.stream().anyMatch(c -> c.getSymbol().equals(market.getBaseCurrency()));
        if (!baseCoinExists) {
            newCoinSet.add(findCoin(market.getBaseCurrency()));
        }

        boolean quoteCoinExists = newCoinSet.stream().anyMatch(c -> c.getSymbol().equals(market.getQuoteCurrency()));
        quoteCoinExists = quoteCoinExists || uniqueCoinSet.stream().anyMatch(c -> c.getSymbol().equals(market.getQuoteCurrency()));
        if (!quoteCoinExists) {
            newCoinSet.add(findCoin(market.getQuoteCurrency()));
        }
    }

    // Only the newly found coins are passed, so the list is empty when every currency is already
    // stored.
    coinRepository.updateAll(new ArrayList<>(newCoinSet));
}

/**
 * Returns the first COINS entry with that symbol, so a known symbol keeps its name and priority;
 * an unknown one such as "USD" becomes Coin("USD", "USD", 0), so the result is never null.
 */
public static Coin findCoin(String symbol) {
    return COINS.stream()
        .filter(c -> c.getSymbol().equals(symbol))
        .findFirst()
        .orElseGet(() -> new Coin(symbol, symbol, 0));
}
}
