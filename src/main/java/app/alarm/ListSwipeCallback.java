/*
 * Turns a swipe on a list row into a database delete. The constructor enables swipes only for kind
 * 1, and onMove refuses every drag. onSwiped takes the swiped PortfolioItem from the adapter's
 * current list. It then deletes that item's row by id inside a Room transaction on a fresh
 * single-thread executor, and afterwards has WidgetBroadcaster refresh the value of the item's
 * portfolio.
 */
package app.alarm;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import java.util.concurrent.Executors;

import alarm.WidgetBroadcaster;
import app.dao.PortfolioItemQueries;
import app.db.PortfolioDao;

/**
 * Touch callback of a list. Kind 0 (alarm list) allows no gestures; kind 1 (portfolio items)
 * deletes an item swiped away to either side.
 */
public final class ListSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final RecyclerView.Adapter adapter;
    public final Fragment fragment;
    public final int kind;

    public ListSwipeCallback(Fragment fragment, RecyclerView.Adapter adapter, int kind) {
        // Drag directions are 0, so no drag ever starts; swipe directions are LEFT|RIGHT for kind
        // 1 and 0 for any other kind, which leaves those lists with no gesture at all.
        super(0, kind == 1 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
        this.kind = kind;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper that no move took place.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is read here on the calling thread, so the background task works on this exact
        // object even if the list changes before it runs; the casts require a ListAdapter of
        // PortfolioItem.
        PortfolioItem item = (PortfolioItem) ((ListAdapter) adapter).getCurrentList().get(viewHolder.getBindingAdapterPosition());
        // The delete runs off the main thread; the list follows through its Room LiveData.
        Executors.newSingleThreadExecutor().execute(() -> {
            PortfolioItemQueries queries = (PortfolioItemQueries) PortfolioDao.getInstance().helper;
            RoomDatabase database = queries.database;
            // "DELETE FROM portfolioItems WHERE id=?"
            SharedSQLiteStatement deleteStatement = queries.deleteStatement;
            // Throws if this thread is inside a suspending Room transaction, where this blocking
            // write must not run.
            database.assertNotSuspendingTransaction();
            // acquire hands out the shared compiled statement; the release in finally returns it
            // for the next delete, even when the update throws.
            SupportSQLiteStatement statement = deleteStatement.acquire();
            // Index 1 is the single id placeholder of the delete.
            statement.bindLong(1, item.getId());
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                // Only this mark lets endTransaction commit; if executeUpdateDelete throws, the
                // transaction ends unmarked and is rolled back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                deleteStatement.release(statement);
            }
            // Runs after endTransaction, so the refresh sees the row already gone; if the delete
            // throws, this line is never reached.
            WidgetBroadcaster.updatePortfolioValue(item.getPortfolioId());
        });
    }
}
