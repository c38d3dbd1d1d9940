package app.portfolio.listeners;

import android.database.Cursor;
import android.util.Log;

import alarm.DateUtils;

import app.dao.PortfolioItemQueries;
import app.util2.AppUtils;
import app.util2.Converters;
import app.widget.ErrorReporter;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

import app.dispatch.DispatchRunnable;

import exchange.ExchangeException;
import exchange.PremiumRequiredException;

import room.SqlQuery;
import room.SqlTransaction;

import s4.o_2;

/**
 * Kinds 0 to 2 do database work that must run off the main thread: 0 loads an existing item, 1
 * deletes and 2 saves. Any other kind navigates up.
 */
public final class AddCoinTask implements Runnable {
    public final int kind;
    public final AddCoinFragment fragment;

    public AddCoinTask(AddCoinFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AddCoinFragment f = this.fragment;
        switch (this.kind) {
            case 0: {
                int itemId = f.viewModel.itemId;
                PortfolioItemQueries queries = (PortfolioItemQueries) f.portfolioDao.helper;
                // The argument count 1 must match the single ? in the SQL.
                SqlQuery query = SqlQuery.acquire("SELECT * FROM portfolioItems WHERE id=?", 1);
                query.bindLong(1, itemId);
                SqlTransaction database = (SqlTransaction) queries.database;
                database.assertNotMainThread();
                Cursor cursor = AppUtils.query(database, query, false);
                PortfolioItem item;
                try {
                    // Indices are looked up by column name, so the SELECT * column order does not
                    // matter.
                    int idIndex = AppUtils.getColumnIndexOrThrow(cursor, "id");
                    int portfolioIdIndex = AppUtils.getColumnIndexOrThrow(cursor, "portfolioId");
                    int exchangeIndex = AppUtils.getColumnIndexOrThrow(cursor, "exchange");
                    int marketNameIndex = AppUtils.getColumnIndexOrThrow(cursor, "marketName");
                    int coinIndex = AppUtils.getColumnIndexOrThrow(cursor, "coin");
                    int amountIndex = AppUtils.getColumnIndexOrThrow(cursor, "amount");
                    int paidIndex = AppUtils.getColumnIndexOrThrow(cursor, "paid");
                    int currentPriceIndex = AppUtils.getColumnIndexOrThrow(cursor, "currentPrice");
                    int percentChangeIndex = AppUtils.getColumnIndexOrThrow(cursor, "percentChange");
                    int priceDateIndex = AppUtils.getColumnIndexOrThrow(cursor, "priceDate");
                    // Only the first row is read, because id is expected to match at most one row.
                    if (cursor.moveToFirst()) {
                        item = new PortfolioItem();
                        item.setId(cursor.getInt(idIndex));
                        item.setPortfolioId(cursor.getInt(portfolioIdIndex));
                        // SQL NULL in a text column maps to a null field instead of going through
                        // getString.
                        item.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                        item.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                        item.setCoin(cursor.isNull(coinIndex) ? null : cursor.getString(coinIndex));
                        // Decimals are read as strings and converted, so no floating-point step is
                        // involved.
                        item.setAmount(Converters.toBigDecimal(cursor.isNull(amountIndex) ? null : cursor.getString(amountIndex)));
                        item.setPaid(Converters.toBigDecimal(cursor.isNull(paidIndex) ? null : cursor.getString(paidIndex)));
                        item.setCurrentPrice(Converters.toBigDecimal(cursor.isNull(currentPriceIndex) ? null : cursor.getString(currentPriceIndex)));
                        item.setPercentChange(Converters.toBigDecimal(cursor.isNull(percentChangeIndex) ? null : cursor.getString(percentChangeIndex)));
                        item.setPriceDate(DateUtils.toDate(cursor.isNull(priceDateIndex) ? null : cursor.getString(priceDateIndex)));
                    } else {
                        item = null;
                    }
                } finally {
                    // The cursor and the acquired query are released even when mapping a row
                    // throws.
                    cursor.close();
                    query.release();
                }
                Coin coin = f.coinRepository.getBySymbol(item.getCoin());
                f.viewModel.coinLiveData.i(coin);
                Market market = f.marketRepository.getMarket(item.getExchange(), item.getMarketName());
                f.viewModel.marketLiveData.i(market);
                // The item is handed to the UI thread, and setLoading(false) below may run before
                // that runnable does.
                f.T().runOnUiThread(new DispatchRunnable(f, 18, item));
                f.viewModel.setLoading(false);
                break;
            }
            case 1:
                // Loading is set before the delete and cleared in finally, so it resets on both
                // success and failure.
                f.viewModel.setLoading(true);
                try {
                    f.viewModel.deleteItem();
                    // Kind 3 falls into the default branch, so navigating up happens only after a
                    // successful delete.
                    f.T().runOnUiThread(new AddCoinTask(f, 3));
                    o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                            f.V().getString(R.string.snackbar_portfolioitem_deleted), 0).h();
                } catch (Exception e) {
                    // On failure nothing is posted to navigate, so the user stays on this screen.
                    ErrorReporter.report(e.getMessage(), e);
                    o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                            f.V().getString(R.string.snackbar_an_error_ocurred), 0).h();
                } finally {
                    f.viewModel.setLoading(false);
                }
                break;
            case 2:
                f.viewModel.setLoading(true);
                try {
                    // lets the compiler accept the premium catch below
                    if (false) {
                        throw (PremiumRequiredException) null;
                    }
                    f.viewModel.saveItem();
                    f.T().runOnUiThread(new AddCoinTask(f, 3));
                    // A null itemId means a new item, so the message says added; otherwise it says
                    // updated.
                    if (f.viewModel.itemId == null) {
                        o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                                f.V().getString(R.string.snackbar_added_portfolioitem), 0).h();
                    } else {
                        o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                                f.V().getString(R.string.snackbar_updated_portfolioitem), 0).h();
                    }
                } catch (ExchangeException e) {
                    o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                            f.V().getString(R.string.snackbar_the_ticker_could_not_be_loaded), 0).h();
                } catch (PremiumRequiredException e) {
                    o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                            f.V().getString(R.string.snackbar_please_change_market_no_premium_subscription), 0).h();
                } catch (Exception e) {
                    Log.e("AddCoinFragment", "XYZ Error saving PortfolioItem", e);
                    ErrorReporter.report(e.getMessage(), e);
                    o_2.f(f.T().findViewById(R.id.nav_host_fragment_content_main),
                            f.V().getString(R.string.snackbar_an_error_ocurred), 0).h();
                } finally {
                    f.viewModel.setLoading(false);
                }
                break;
            default:
                // Reached with kind 3, which is posted only after a successful delete or save.
                AppUtils.findNavController(f.T(), R.id.nav_host_fragment_content_main).navigateUp();
                break;
        }
    }
}
