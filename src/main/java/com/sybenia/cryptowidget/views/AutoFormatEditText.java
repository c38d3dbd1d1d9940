package com.sybenia.cryptowidget.views;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.AutoFormatKeyListener;
import app.ui.FormatSymbols;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Number field that groups the integer digits while typing (e.g. "1,234,567.5" in English) with
 * the separators of the default locale. The parsed value is pushed into the bound live data on
 * every edit; an empty or unparsable text gives null.
 */
public class AutoFormatEditText extends TextInputEditText {

    public boolean decimalEnabled = true;
    public int minFractionDigits = 0;
    public int maxFractionDigits = 10;

    public final FormatSymbols symbols;
    public MutableLiveData<BigDecimal> mutableLiveData;

    /**
     * Set while the text is rewritten here, so that rewrite is not handled as an edit.
     */
    public boolean formatting;

    public AutoFormatEditText(Context context) {
        this(context, null);
    }

    public AutoFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.symbols = new FormatSymbols(this);
        setKeyListener(new AutoFormatKeyListener(this, Locale.getDefault(), decimalEnabled));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!formatting) {
                    onEdited(editable);
                }
            }
        });
    }

    /**
     * Binds the field to a live data that receives the value after every edit.
     */
    public void setMutableLiveData(MutableLiveData<BigDecimal> mutableLiveData) {
        this.mutableLiveData = mutableLiveData;
    }

    /**
     * The value the text shows, or null when it is empty or not a number.
     */
    public BigDecimal getValue() {
        return parse(getText() == null ? "" : getText().toString());
    }

    /**
     * Shows the value formatted; null empties the field. The bound live data gets the value, as
     * after an edit.
     */
    public void setValue(BigDecimal value) {
        formatting = true;
        try {
            String text = value == null ? "" : format(value.stripTrailingZeros().toPlainString());
            setText(text);
            setSelection(text.length());
        } finally {
            formatting = false;
        }
        if (mutableLiveData != null) {
            mutableLiveData.setValue(value);
        }
    }

    private void onEdited(Editable editable) {
        String text = editable.toString();
        String formatted = format(toPlain(text));
        if (!formatted.equals(text)) {
            // The cursor keeps its distance from the end of the text.
            int fromEnd = text.length() - getSelectionEnd();
            formatting = true;
            try {
                setText(formatted);
                setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
            } finally {
                formatting = false;
            }
        }
        if (mutableLiveData != null) {
            BigDecimal value = parse(formatted);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mutableLiveData.setValue(value);
            } else {
                mutableLiveData.postValue(value);
            }
        }
    }

    /**
     * The text without grouping separators and with '.' as decimal separator.
     */
    private String toPlain(String text) {
        return text.replaceAll(symbols.groupingRegex, "").replaceAll(symbols.decimalRegex, ".").trim();
    }

    private BigDecimal parse(String text) {
        String plain = toPlain(text);
        if (plain.isEmpty() || plain.equals(".")) {
            return null;
        }
        try {
            return new BigDecimal(plain);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Groups the integer part of a plain number; the fraction part is kept as typed, so "1." and
     * "1.50" stay editable.
     */
    private String format(String plain) {
        if (plain.isEmpty()) {
            return "";
        }
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        String result;
        if (integer.isEmpty()) {
            result = dot < 0 ? "" : "0";
        } else {
            try {
                result = symbols.integerFormat.format(new BigDecimal(integer));
            } catch (NumberFormatException e) {
                return plain;
            }
        }
        if (dot >= 0 && decimalEnabled) {
            String fraction = plain.substring(dot + 1);
            if (fraction.length() > maxFractionDigits) {
                fraction = fraction.substring(0, maxFractionDigits);
            }
            result = result + symbols.decimalSeparator + fraction;
        }
        return result;
    }
}
