/*
 * Shows portfolio items as RecyclerView rows. onCreateViewHolder inflates portfolio_item and
 * caches its six views in a PortfolioItemViewHolder, and onBindViewHolder fills them from the item
 * at the bound position. Each bind installs fresh tap and long-press listeners that capture that
 * row's item, so a recycled row always acts on the item it currently shows. refreshListener is
 * assigned from outside and may stay null.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import alarm.ImageUtils;

import app.util2.AppUtils;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

/**
 * Binds the PortfolioItem rows of the portfolio screen. Items are diffed with flag 1 of
 * ItemDiffCallback. A tap opens the item in the add/edit screen; a long press asks
 * refreshListener to reload the prices.
 */
public final class PortfolioListAdapter extends ListAdapter {

    /**
     * Static and shared by every instance; ListAdapter uses it to work out which rows changed when
     * a new list is submitted.
     */
    public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(1);

    /**
     * While this is null, a long press on a row is left unconsumed.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    public PortfolioListAdapter() {
        super(DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        final View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.portfolio_item, parent, false);
        return new PortfolioItemViewHolder(itemLayoutView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PortfolioItemViewHolder viewHolder = (PortfolioItemViewHolder) holder;
        // The cast is needed because ListAdapter is used without type parameters, so every
        // submitted item must be a PortfolioItem.
        final PortfolioItem item = (PortfolioItem) getItem(position);

        ImageUtils.loadCoinIcon(viewHolder.coinImage, item.getCoin());
        // A null amount becomes an empty string, so the amount text never shows "null".
        final String amount = item.getAmount() == null ? "" : FormattedArrayAdapter.FORMATTER.format(item.getAmount());
        viewHolder.amountText.setText(String.format(AppUtils.getStringResource(R.string.portfolio_item_amount_x),
                amount, item.getCoin()));
        // Joins the exchange's display name and the market name with a single space.
        viewHolder.marketText.setText(AppUtils.getExchangeName(item.getExchange()) + " " + item.getMarketName());
        viewHolder.valueText.setText(AppUtils.formatPriceOrNA(item.getTotalValue()));
        viewHolder.priceText.setText(String.format(AppUtils.getStringResource(R.string.portfolio_item_price_x),
                AppUtils.formatPriceOrNA(item.getCurrentPrice())));
        viewHolder.changeText.setText(AppUtils.formatPercent(item.getPercentChange()));

        // Passes both the portfolio id and the item id so the add/edit screen opens this item
        // within its portfolio.
        viewHolder.itemView.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putInt("ARGUMENTS_PORTFOLIO_ID", item.getPortfolioId());
            args.putInt("ARGUMENTS_PORTFOLIOITEM_ID", item.getId());
            Navigation.findNavController(view).navigate(R.id.nav_addCoinFragment, args);
        });
        // Returns false without a listener so the long press falls through, and true once
        // onRefresh has been called to mark it handled.
        viewHolder.itemView.setOnLongClickListener(view -> {
            if (refreshListener == null) {
                return false;
            }
            refreshListener.onRefresh();
            return true;
        });
    }

    /**
     * Holds the row views of portfolio_item.
     */
    public static final class PortfolioItemViewHolder extends RecyclerView.ViewHolder {
        public final android.widget.ImageView coinImage;
        public final android.widget.TextView amountText;
        public final android.widget.TextView marketText;
        public final android.widget.TextView valueText;
        public final android.widget.TextView priceText;
        public final android.widget.TextView changeText;

        /**
         * The lookups run once per holder rather than on every bind; an id missing from
         * portfolio_item leaves its field null.
         */
        public PortfolioItemViewHolder(View view) {
            super(view);
            coinImage = view.findViewById(R.id.portfolio_item_coinimage);
            amountText = view.findViewById(R.id.portfolio_item_amount);
            marketText = view.findViewById(R.id.portfolio_item_market);
            valueText = view.findViewById(R.id.portfolio_item_value);
            priceText = view.findViewById(R.id.portfolio_item_price);
            changeText = view.findViewById(R.id.portfolio_item_change);
        }
    }
}
