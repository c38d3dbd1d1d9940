package com.sybenia.cryptowidget.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Portfolio field that is both the name editor and the portfolio chooser: typing renames the
 * portfolio, and the dropdown always lists every portfolio whatever the text is.
 */
public class PortfolioAutoCompleteTextView extends MaterialAutoCompleteTextView {

    public PortfolioAutoCompleteTextView(Context context) {
        super(context);
    }

    public PortfolioAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Typing must not narrow the list down, so no filtering is started.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }
}
