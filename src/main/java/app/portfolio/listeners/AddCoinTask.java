/*
 * Runs the add-coin screen's work for an AddCoinFragment, with kind choosing the job. Kind 0 loads
 * an existing portfolio item by id from Room and publishes its coin, market and the item itself.
 * Kind 1 deletes the item and kind 2 saves it, each under a loading flag, with a Snackbar
 * reporting the outcome. Any other kind navigates up. Kinds 1 and 2 queue kind 3 on the UI thread
 * to leave the screen after success.
 */
package app.portfolio.listeners;

import android.database.Cursor;
import android.util.Log;

import androidx.navigation.Navigation;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import alarm.DateUtils;

import app.dao.PortfolioItemQueries;
import app.util2.AppUtils;
import app.widget.ErrorReporter;

import com.google.android.material.snackbar.Snackbar;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

import app.dispatch.DispatchRunnable;

import exchange.ExchangeException;
import exchange.PremiumRequiredException;

public final class AddCoinTask implements Runnable {
    public final int kind;
    public final AddCoinFragment fragment;

    public AddCoinTask(AddCoinFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Cases 0 to 2 touch the database through calls that assert they are off the main thread,
        // so those kinds must run on a background thread.
        switch (this.kind) {
            case 0: {
                // itemId is an Integer unboxed to int, so this case needs an existing item id.
                int itemId = fragment.viewModel.itemId;
                PortfolioItemQueries queries = (PortfolioItemQueries) fragment.portfolioRepository.helper;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM portfolioItems WHERE id=?", 1);
                query.bindLong(1, itemId);
                RoomDatabase database = queries.database;
                // Throws if called on the main thread.
                database.assertNotMainThread();
                Cursor cursor = DBUtil.query(database, query, false);
                PortfolioItem item;
                try {
                    // Column indices are resolved once, before reading; a missing column throws
                    // here.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int portfolioIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "portfolioId");
                    int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
                    int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
                    int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int paidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                    int currentPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentPrice");
                    int percentChangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "percentChange");
                    int priceDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceDate");
                    // Only the first row is read; an empty result leaves item null.
                    if (cursor.moveToFirst()) {
                        item = new PortfolioItem();
                        item.setId(cursor.getInt(idIndex));
                        item.setPortfolioId(cursor.getInt(portfolioIdIndex));
                        item.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                        item.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                        item.setCoin(cursor.isNull(coinIndex) ? null : cursor.getString(coinIndex));
                        // Decimal columns are stored as text and parsed back; a null column yields
                        // null.
                        item.setAmount(AppUtils.parseDecimalOrNull(cursor.isNull(amountIndex) ? null : cursor.getString(amountIndex)));
                        item.setPaid(AppUtils.parseDecimalOrNull(cursor.isNull(paidIndex) ? null : cursor.getString(paidIndex)));
                        item.setCurrentPrice(AppUtils.parseDecimalOrNull(cursor.isNull(currentPriceIndex) ? null : cursor.getString(currentPriceIndex)));
                        item.setPercentChange(AppUtils.parseDecimalOrNull(cursor.isNull(percentChangeIndex) ? null : cursor.getString(percentChangeIndex)));
                        item.setPriceDate(DateUtils.parseIsoDate(cursor.isNull(priceDateIndex) ? null : cursor.getString(priceDateIndex)));
                    } else {
                        item = null;
                    }
                } finally {
                    // Runs even when reading throws, so the cursor is closed and the query
                    // returned to Room's pool in every case.
                    cursor.close();
                    query.release();
                }
                // Relies on the row existing, because item is dereferenced here.
                Coin coin = fragment.coinRepository.getCoin(item.getCoin());
                // postValue is used because this runs off the main thread.
                fragment.viewModel.coinLiveData.postValue(coin);
                Market market = fragment.marketRepository.getMarket(item.getExchange(), item.getMarketName());
                // Posted after the coin, so on the main thread the coin observer clears the market
                // before this loaded market arrives.
                fragment.viewModel.marketLiveData.postValue(market);
                // The item is handed to the fragment on the UI thread.
                fragment.requireActivity().runOnUiThread(new DispatchRunnable(fragment, 18, item));
                fragment.viewModel.setLoading(false);
                break;
            }
            case 1:
                // Posting true makes the loading observer disable input while the delete runs.
                fragment.viewModel.setLoading(true);
                try {
                    fragment.viewModel.deleteItem();
                    // Kind 3 falls to the default branch and navigates up, run on the UI thread.
                    fragment.requireActivity().runOnUiThread(new AddCoinTask(fragment, 3));
                    Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                            fragment.requireContext().getString(R.string.snackbar_portfolioitem_deleted), Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    ErrorReporter.reportError(e.getMessage(), e);
                    Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                            fragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                } finally {
                    // Clears the flag whether the delete succeeded or failed.
                    fragment.viewModel.setLoading(false);
                }
                break;
            case 2:
                fragment.viewModel.setLoading(true);
                try {
                    fragment.viewModel.saveItem();
                    fragment.requireActivity().runOnUiThread(new AddCoinTask(fragment, 3));
                    // A null itemId means a new item was added, otherwise an existing one was
                    // updated, which picks the message.
                    if (fragment.viewModel.itemId == null) {
                        Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                                fragment.requireContext().getString(R.string.snackbar_added_portfolioitem), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                                fragment.requireContext().getString(R.string.snackbar_updated_portfolioitem), Snackbar.LENGTH_LONG).show();
                    }
                } catch (ExchangeException e) {
                    Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                            fragment.requireContext().getString(R.string.snackbar_the_ticker_could_not_be_loaded), Snackbar.LENGTH_LONG).show();
                } catch (PremiumRequiredException e) {
                    Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                            fragment.requireContext().getString(R.string.snackbar_please_change_market_no_premium_subscription), Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("AddCoinFragment", "XYZ Error saving PortfolioItem", e);
                    ErrorReporter.reportError(e.getMessage(), e);
                    Snackbar.make(fragment.requireActivity().findViewById(R.id.nav_host_fragment_content_main),
                            fragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                } finally {
                    fragment.viewModel.setLoading(false);
                }
                break;
            default:
                // Leaves the screen through the nav host's controller.
                Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_fragment_content_main).navigateUp();
                break;
        }
    }
}
