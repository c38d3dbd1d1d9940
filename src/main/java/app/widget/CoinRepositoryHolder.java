/*
 * Holds the coin RepositoryAdapter from AppDatabase, fetched once on first class initialization
 * and shared afterwards.
 */
package app.widget;

import com.sybenia.cryptowidget.database.AppDatabase;

import app.ui3.RepositoryAdapter;

public abstract class CoinRepositoryHolder {
    public static final RepositoryAdapter repository = AppDatabase.getCoinRepository();
}
