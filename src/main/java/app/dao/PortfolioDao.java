package app.dao;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import java.util.concurrent.Executor;

import k1.a0_2;
import k1.e_2;

import app.db.InsertionAdapter;
import app.db.UpdateAdapter;

/**
 * The no-argument constructor leaves every field null, so fields must be set before any method is
 * called.
 */
public final class PortfolioDao implements y2.b_2 {
  public Object database;
  public Object insertDao;
  public Object queryDao;
  public Object deletePortfolioDao;
  public Object deleteItemDao;

  public PortfolioDao() {
  }

  public PortfolioDao(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
    this.database = obj;
    this.insertDao = obj2;
    this.queryDao = obj3;
    this.deletePortfolioDao = obj4;
    this.deleteItemDao = obj5;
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
    ((a0_2) this.database).b();
    ((a0_2) this.database).c();
    // b() and c() run before the try, so an exception from either skips j().
    try {
      // n() is reached only after a successful insert, while j() in finally runs on both success
      // and failure.
      long jInsert = ((e_2) this.insertDao).z(portfolio);
      ((a0_2) this.database).n();
      return jInsert;
    } finally {
      ((a0_2) this.database).j();
    }
  }

  /**
   * Casts every field to p6.a_2, so this needs an instance whose fields all hold that type, which
   * the AppDatabase constructor does not provide.
   */
  @Override
  public final Object get() {
    return new a3.c_2((Executor) ((p6.a_2) this.database).get(), (x2.e_2) ((p6.a_2) this.insertDao).get(), (b3.m_2) ((p6.a_2) this.queryDao).get(), (c3.d_2) ((p6.a_2) this.deletePortfolioDao).get(), (d3.c_2) ((p6.a_2) this.deleteItemDao).get());
  }
}
