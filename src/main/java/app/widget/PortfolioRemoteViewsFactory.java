/*
 * Supplies the rows of a portfolio widget's collection view. onDataSetChanged reloads the
 * portfolio items for widgetId from PortfolioDao into items. getCount, getViewAt and getItemId
 * then read that list, and onDestroy clears it. Each row is built from one layout, with columns
 * hidden according to widgetWidth and a fill-in intent naming the row's exchange and market.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import app.db.PortfolioDao;
import alarm.ImageUtils;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class PortfolioRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    public final int widgetId;
    public final PortfolioDao repository;

    public final int widgetWidth;

    /**
     * Null until onDataSetChanged first runs, so getCount, getViewAt and getItemId need that call
     * to have happened.
     */
    public ArrayList<PortfolioItem> items;

    public PortfolioRemoteViewsFactory(Context context, int widgetId, int widgetWidth) {
        this.context = context;
        this.widgetId = widgetId;
        this.widgetWidth = widgetWidth;
        // Fetched once per factory and reused on every reload.
        this.repository = PortfolioDao.getInstance();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the whole list on each call rather than merging, so rows reflect the latest
        // query.
        this.items = this.repository.getPortfolioItems(this.widgetId);
    }

    @Override
    public void onDestroy() {
        ArrayList<PortfolioItem> arrayList = this.items;
        if (arrayList == null) {
            return;
        }
        // Clears the list in place. A null list, when no load ever happened, is left alone.
        arrayList.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        PortfolioItem portfolioItem = this.items.get(position);
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.portfoliobigwidget_portfolio_item);
        ImageUtils.setCoinIcon(remoteViews, R.id.portfoliobig_coinicon, portfolioItem.getCoin());
        remoteViews.setTextViewText(R.id.portfoliobig_coinname, portfolioItem.getCoin());
        remoteViews.setTextViewText(R.id.portfoliobig_amount, AppUtils.formatPriceOrNA(portfolioItem.getAmount()));
        remoteViews.setTextViewText(R.id.portfoliobig_price, AppUtils.formatPriceOrNA(portfolioItem.getCurrentPrice()));
        // The total is the current price multiplied by the amount; for example, a price of 2 and
        // an amount of 3 show 6.
        remoteViews.setTextViewText(R.id.portfoliobig_total_value, AppUtils.formatPriceOrNA(portfolioItem.getCurrentPrice().multiply(portfolioItem.getAmount())));
        remoteViews.setTextViewText(R.id.portfoliobig_percent_change, AppUtils.formatPercent(portfolioItem.getPercentChange()));
        int changeColor = AppUtils.getChangeColor(portfolioItem.getPercentChange().floatValue());
        // A colour of 0 keeps the layout's own text colour.
        if (changeColor != 0) {
            remoteViews.setTextColor(R.id.portfoliobig_percent_change, changeColor);
        }
        // Columns drop as the widget narrows: below 210 name and price, below 141 amount, below 70
        // total. Width 100 hides all four.
        if (this.widgetWidth < 210) {
            remoteViews.setViewVisibility(R.id.portfoliobig_coinname, View.GONE);
            remoteViews.setViewVisibility(R.id.portfoliobig_price, View.GONE);
        }
        if (this.widgetWidth < 141) {
            remoteViews.setViewVisibility(R.id.portfoliobig_amount, View.GONE);
        }
        // At width 100 only the total value stays, since 100 is below 210 and 141 but not below
        // 70; all four columns are hidden only below 70.
        if (this.widgetWidth < 70) {
            remoteViews.setViewVisibility(R.id.portfoliobig_total_value, View.GONE);
        }
        // The fill-in extras are merged into the collection's click template, so a tap reports
        // which exchange and market the row belongs to.
        Intent intent = new Intent();
        intent.putExtra("REFRESH_PORTFOLIO_ITEM_EXCHANGE", portfolioItem.getExchange());
        intent.putExtra("REFRESH_PORTFOLIO_ITEM_MARKET", portfolioItem.getMarketName());
        remoteViews.setOnClickFillInIntent(R.id.portfoliobig_parent_grid, intent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single layout inflated in getViewAt.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from each item's own id, so the host can keep rows matched across reloads.
        return true;
    }
}
