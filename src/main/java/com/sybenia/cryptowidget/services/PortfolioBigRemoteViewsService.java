/*
 * Creates the list factory for the large portfolio widget from the intent extras. It uses
 * portfolio id 1 and width 0 when those extras are absent, and passes the application context
 * rather than the service itself.
 */
package com.sybenia.cryptowidget.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.PortfolioRemoteViewsFactory;

public class PortfolioBigRemoteViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(final Intent intent) {

        int portfolioId = intent.getIntExtra("CONFIG_PORTFOLIO_ID", 1);
        int width = intent.getIntExtra("WIDGET_WIDTH", 0);
        int height = intent.getIntExtra("WIDGET_HEIGHT", 0);

        return new PortfolioRemoteViewsFactory(this.getApplicationContext(), portfolioId, width);

    }

}
