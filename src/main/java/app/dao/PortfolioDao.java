package app.dao;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import java.util.concurrent.Executor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import javax.inject.Provider;

import app.db.InsertionAdapter;
import app.db.UpdateAdapter;

/**
 * The no-argument constructor leaves every field null, so fields must be set before any method is
 * called.
 */
public final class PortfolioDao implements Factory {
  public Object database;
  public Object insertDao;
  public Object queryDao;
  public Object deletePortfolioDao;
  public Object deleteItemDao;

  public PortfolioDao() {
  }

  public PortfolioDao(Object executorProvider, Object backendRegistryProvider, Object workSchedulerProvider, Object eventStoreProvider, Object guardProvider) {
    this.database = executorProvider;
    this.insertDao = backendRegistryProvider;
    this.queryDao = workSchedulerProvider;
    this.deletePortfolioDao = eventStoreProvider;
    this.deleteItemDao = guardProvider;
  }

  public PortfolioDao(AppDatabase appDatabase) {
    this.database = appDatabase;
    this.insertDao = new InsertionAdapter(this, appDatabase, 15);
    this.queryDao = new UpdateAdapter(this, appDatabase, 7);
    this.deletePortfolioDao = new PortfolioDeleteQuery(appDatabase, 0);
    this.deleteItemDao = new PortfolioDeleteQuery(appDatabase, 1);
  }

  /**
   * Returns the value of the insert call on insertDao.
   */
  public final long insertPortfolio(Portfolio portfolio) {
    ((RoomDatabase) this.database).assertNotSuspendingTransaction();
    ((RoomDatabase) this.database).beginTransaction();
    // The two calls above run before the try, so an exception from either skips endTransaction.
    try {
      // setTransactionSuccessful is reached only after a successful insert, while endTransaction
      // in finally runs on both success and failure.
      long id = ((EntityInsertionAdapter) this.insertDao).insertAndReturnId(portfolio);
      ((RoomDatabase) this.database).setTransactionSuccessful();
      return id;
    } finally {
      ((RoomDatabase) this.database).endTransaction();
    }
  }

  /**
   * Casts every field to Provider, so this needs an instance whose fields all hold that type, which
   * the AppDatabase constructor does not provide.
   */
  @Override
  public final Object get() {
    return new DefaultScheduler((Executor) ((Provider) this.database).get(), (BackendRegistry) ((Provider) this.insertDao).get(), (WorkScheduler) ((Provider) this.queryDao).get(), (EventStore) ((Provider) this.deletePortfolioDao).get(), (SynchronizationGuard) ((Provider) this.deleteItemDao).get());
  }
}
