/*
 * Passes each value it receives, cast to Ticker, to the MarketChooserView it was built with; kind
 * is stored but does not change the outcome.
 */
package app.portfolio.listeners;

import androidx.lifecycle.Observer;

import app.ui.MarketChooserView;

import com.sybenia.cryptowidget.models.entities.Ticker;

public final class TickerObserver implements Observer {
    public final int kind;
    public final MarketChooserView view;

    public TickerObserver(MarketChooserView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onChanged(Object ticker) {
        switch (this.kind) {
        }
        this.view.bindTicker((Ticker) ticker);
    }
}
