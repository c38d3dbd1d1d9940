/*
 * Holds four objects whose types depend on the constructor used: empty collection maps, a set of
 * drawer-layout views, or an AppDatabase with three adapters bound to it.
 */
package app.dao;

import android.util.SparseArray;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.sybenia.cryptowidget.database.AppDatabase;

import app.db.DeletionAdapter;
import app.db.InsertionAdapter;
import app.db.UpdateAdapter;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

public final class DatabaseHolder {
  /**
   * Typed as Object because each constructor stores a different kind of value; callers must cast
   * according to how the instance was built.
   */
  public final Object database;
  public final Object insertDao;
  public final Object updateDao;
  public final Object deleteDao;

  public DatabaseHolder() {
    this.database = new ArrayMap();
    this.insertDao = new SparseArray();
    this.updateDao = new LongSparseArray();
    this.deleteDao = new ArrayMap();
  }

  public DatabaseHolder(DrawerLayout drawerLayout, AppBarMainBinding appBarBinding, DrawerLayout drawerLayout2, NavigationView navigationView) {
    this.database = drawerLayout;
    this.insertDao = appBarBinding;
    this.updateDao = drawerLayout2;
    this.deleteDao = navigationView;
  }

  /**
   * Markets form: the database with the markets insert adapter and two delete adapters (one market;
   * all markets of an exchange).
   */
  public DatabaseHolder(AppDatabase appDatabase) {
    this.database = appDatabase;
    // Each adapter receives this holder and the database; the numbers 14, 6 and 5 are passed to
    // the adapter classes unchanged.
    this.insertDao = new InsertionAdapter(this, appDatabase, 14);
    this.updateDao = new UpdateAdapter(this, appDatabase, 6);
    this.deleteDao = new DeletionAdapter(this, appDatabase, 5);
  }
}
