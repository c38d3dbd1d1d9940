package com.sybenia.cryptowidget.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Coin search field: its suggestions already open on an empty text, so a coin can be picked from
 * the whole list.
 */
public class CoinAutoCompleteTextView extends MaterialAutoCompleteTextView {

    public CoinAutoCompleteTextView(Context context) {
        super(context);
    }

    public CoinAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
