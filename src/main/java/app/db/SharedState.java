/*
 * Serves as a tagged multipurpose holder: kind is set by or passed to the constructor, and lock
 * and map hold whatever that constructor stored, so each method assumes one particular setup. In
 * the default int-constructor setup, map is a LinkedHashMap from WorkId to WorkRecord guarded by
 * synchronizing on lock. Other setups make it a window-insets listener that adjusts a view for a
 * bottom sheet, a preference store over a SQL transaction, or a dispatcher that runs a Task and
 * reports the result or error to a TaskHandler.
 */
package app.db;

import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import app.collections.Lists;

import app.dispatch.EventLogger;

import app.errors.FutureFailedException;

import app.graphics.InsetValues;

import app.layout.Paddings;

import app.reflect.cache.Future;

import app.request.WorkRequest;

import app.ui.LayoutUtils;

import app.util.Task;
import app.util.TaskHandler;
import app.util.TaskResult;

import app.util2.CctLogger;

import app.view.InsetsListener;
import app.view.ViewInsets;

import app.work.WorkRecord;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import room.InsertDao;
import room.SqlStatement;
import room.SqlTransaction;

import util.Checks;

public final class SharedState implements InsetsListener, Future {
  public final int kind;

  /**
   * Monitor for the WorkId map in the default setup; otherwise the TaskHandler, SqlTransaction,
   * EventLogger, message string or lower inset bound.
   */
  public Object lock;

  /**
   * The WorkId map in the default setup; otherwise the Task, InsertDao, initial Paddings or upper
   * inset bound.
   */
  public Object map;

  /** Kind 10, the widget configuration screen's binding: its root layout and its toolbar. */
  public Object root;

  public Object toolbar;

  /**
   * Recomputes v's padding and margins from the insets for the bottom sheet held by the
   * EventLogger in lock, starting from the initial Paddings in map so repeated calls don't
   * accumulate. Example: with o set, initial bottom 16 and bottom inset 48 give paddingBottom 64;
   * in RTL the initial right feeds paddingLeft, so left 8, right 12 and systemBars.left 0 give 12.
   * Top padding is kept and insets are returned unconsumed.
   */
  @Override
  public final ViewInsets onApplyWindowInsets(View v, ViewInsets insets) {
    final EventLogger attachedView;
    final Paddings initialPaddings;
    attachedView = (EventLogger) this.lock;
    initialPaddings = (Paddings) this.map;
    int left = initialPaddings.left;
    int right = initialPaddings.right;
    int bottom = initialPaddings.bottom;
    InsetValues systemBars = insets.getInsets(7);
    InsetValues gestureInsets = insets.getInsets(32);
    BottomSheetBehavior attachedViewState;
    attachedViewState = (BottomSheetBehavior) attachedView.bottomSheet;
    attachedViewState.w = systemBars.top;
    boolean layoutRtl = LayoutUtils.isLayoutRtl(v);
    int paddingBottom = v.getPaddingBottom();
    int paddingLeft = v.getPaddingLeft();
    int paddingRight = v.getPaddingRight();
    boolean bl = attachedViewState.o;
    if (bl) {
      attachedViewState.v = insets.getBottomInset();
      paddingBottom = attachedViewState.v + bottom;
    }
    boolean bl2 = attachedViewState.p;
    if (bl2) {
      paddingLeft = (layoutRtl ? right : left) + systemBars.left;
    }
    boolean bl3 = attachedViewState.q;
    if (bl3) {
      paddingRight = (layoutRtl ? left : right) + systemBars.right;
    }
    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    boolean layoutChanged = false;
    boolean s = attachedViewState.s;
    if (s && marginParams.leftMargin != systemBars.left) {
      marginParams.leftMargin = systemBars.left;
      layoutChanged = true;
    }
    boolean t = attachedViewState.t;
    if (t && marginParams.rightMargin != systemBars.right) {
      marginParams.rightMargin = systemBars.right;
      layoutChanged = true;
    }
    boolean u = attachedViewState.u;
    if (u && marginParams.topMargin != systemBars.top) {
      marginParams.topMargin = systemBars.top;
      layoutChanged = true;
    }
    // Layout params are reassigned only when a margin actually changed, so an unchanged pass
    // requests no new layout.
    if (layoutChanged) {
      v.setLayoutParams(marginParams);
    }
    v.setPadding(paddingLeft, v.getPaddingTop(), paddingRight, paddingBottom);
    boolean f = attachedView.updateFlag;
    if (f) {
      attachedViewState.m = gestureInsets.bottom;
    }
    if (bl || f) {
      attachedViewState.H();
    }
    return insets;
  }

  /**
   * Every WorkId-map method here holds lock while touching map, because a LinkedHashMap is not
   * thread-safe.
   */
  public final boolean contains(WorkId id) {
    synchronized (this.lock) {
      boolean containsKey = ((Map) this.map).containsKey(id);
      return containsKey;
    }
  }

  /**
   * Returns null when there is no row or the value is NULL. This bindString call takes the value
   * first and the index second.
   */
  public final Long getPreferenceValue(String key) {
    final String sql = "SELECT long_value FROM Preference where `key`=?";
    final SqlStatement statement = SqlStatement.create(sql, 1);
    int i = 1;
    statement.bindString(key, i);
    ((SqlTransaction) lock).assertNotSuspended();
    final Cursor cursor = CctLogger.query((SqlTransaction) lock, statement, false);
    try {
      return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public final Object rethrowError() {
    throw new FutureFailedException((String) lock);
  }

  /**
   * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
   * back.
   */
  public final void insertPreference(WorkPreference preference) {
    SqlTransaction sqlTransaction;
    sqlTransaction = (SqlTransaction) lock;
    sqlTransaction.assertNotSuspended();
    final SqlTransaction tx;
    tx = (SqlTransaction) lock;
    tx.beginTransaction();
    try {
      ((InsertDao) map).insert(preference);
      tx.setTransactionSuccessful();
    } finally {
      tx.endTransaction();
    }
  }

  /**
   * A throw from execute is reported and routed to handleError, and onResult is skipped; a throw
   * from onResult is only reported and printed, never sent to onError. Nothing propagates to the
   * caller.
   */
  public final void dispatchWork(WorkRequest workRequest) {
    TaskResult result;
    try {
      result = ((Task) map).execute(workRequest);
    } catch (Throwable throwable) {
      Checks.reportError(throwable);
      handleError(throwable);
      return;
    }
    try {
      ((TaskHandler) lock).onResult((Task) map, result);
    } catch (Throwable throwable) {
      Checks.reportError(throwable);
      throwable.printStackTrace();
    }
  }

  /**
   * Returns null when id was absent; a null id fails the check before the lock is taken.
   */
  public final WorkRecord removeRecord(WorkId id) {
    Checks.checkNotNull(id, "id");
    synchronized (this.lock) {
      WorkRecord remove = (WorkRecord) ((Map) this.map).remove(id);
      return remove;
    }
  }

  /**
   * Matches are collected first and removed in a second pass, because removing from map while
   * iterating its entry set would throw ConcurrentModificationException. Example: keys (A,0),
   * (B,0), (A,1) with workSpecId A yield the records of (A,0) and (A,1) and leave only (B,0).
   */
  public final List removeByWorkSpecId(String workSpecId) {
    Checks.checkNotNull(workSpecId, "workSpecId");
    synchronized (lock) {
      final LinkedHashMap matching;
      matching = new LinkedHashMap();
      Iterator iterator = ((Map) map).entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry objectEntry = (Map.Entry) iterator.next();
        Object key2 = objectEntry.getKey();
        boolean equal = Checks.equal(((WorkId) key2).workSpecId, workSpecId);
        if (equal) {
          matching.put(objectEntry.getKey(), objectEntry.getValue());
        }
      }
      Iterator iterator2 = matching.keySet().iterator();
      while (iterator2.hasNext()) {
        WorkId workId = (WorkId) iterator2.next();
        ((Map) map).remove(workId);
      }
      return Lists.toList(matching.values());
    }
  }

  /**
   * Lookup and insert share one lock hold, so concurrent calls with an equal id get the same
   * WorkRecord instead of two.
   */
  public final WorkRecord getOrCreate(WorkId workId) {
    synchronized (this.lock) {
      Object record = ((Map) this.map).get(workId);
      if (record == null) {
        record = new WorkRecord(workId);
        ((Map) this.map).put(workId, record);
      }
      return (WorkRecord) record;
    }
  }

  /**
   * Anything onError throws is reported and printed, not rethrown.
   */
  public final void handleError(Throwable error) {
    try {
      ((TaskHandler) this.lock).onError((Task) this.map, error);
    } catch (Throwable throwable) {
      Checks.reportError(throwable);
      throwable.printStackTrace();
    }
  }

  @Override
  public final String toString() {
    switch (kind) {
      case 2:
        return "Bounds{lower=" + (InsetValues) lock + " upper=" + (InsetValues) map + "}";
      default:
        return super.toString();
    }
  }

  public SharedState(TextView textView) {

    super();
    this.kind = 1;
    this.lock = textView;
  }

  /**
   * The first argument goes to map and the second to lock.
   */
  public SharedState(Object typeToken, Object object, int kind) {

    super();
    this.kind = kind;
    this.map = typeToken;
    this.lock = object;
  }

  public SharedState(WorkDatabase workDatabase) {

    super();
    this.kind = 0;
    this.lock = workDatabase;
    this.map = new DependencyInsertionAdapter(this, workDatabase, 1);
  }

  public SharedState(Object context, int kind, Object fillColor) {

    super();
    this.kind = kind;
    this.lock = context;
    this.map = fillColor;
    if (kind == 10) {
      this.root = context;
      this.toolbar = fillColor;
    }
  }

  public SharedState(WindowInsetsAnimation.Bounds bounds) {

    super();
    this.kind = 2;
    this.lock = InsetValues.toCompatInsets(bounds.getLowerBound());
    this.map = InsetValues.toCompatInsets(bounds.getUpperBound());
  }

  /**
   * Kind 5 leaves lock and map null, 6 sets only map, and 7 stores two empty Rects; every other
   * kind gets a fresh lock and a LinkedHashMap, the setup the synchronized WorkId methods need,
   * since synchronizing on a null lock throws NullPointerException.
   */
  public SharedState(int kind) {
    this.kind = kind;
    if (kind != 5) {
      if (kind != 6) {
        if (kind != 7) {
          this.lock = new Object();
          this.map = new LinkedHashMap();
        } else {
          this.lock = new Rect();
          this.map = new Rect();
        }
      } else {
        this.map = new HashMap();
      }
    }
  }
}
