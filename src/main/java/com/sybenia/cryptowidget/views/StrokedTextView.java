package com.sybenia.cryptowidget.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.OutlinedTextSpan;

/**
 * A TextView that can show its text with an outline drawn around every glyph.
 */
public class StrokedTextView extends AppCompatTextView {

    /**
     * Outline width in px (2 dp).
     */
    public final int strokeWidth;
    public int strokeColor = Color.BLACK;

    public StrokedTextView(Context context) {
        this(context, null);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows text with the outline in strokeColor; the glyphs keep the view's text colour.
     */
    public void setOutlinedText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new OutlinedTextSpan(strokeColor, strokeWidth), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }
}
