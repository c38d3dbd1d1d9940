package app.ui;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import com.sybenia.cryptowidget.views.AutoFormatEditText;

import java.util.Locale;

public final
class AutoFormatKeyListener
extends android.text.method.DigitsKeyListener
{
    public final AutoFormatEditText editText;
    public final boolean decimal;

    /**
     * Accepts digits only, never a sign; the decimal separator is allowed only when decimal is
     * true.
     */
    public
    AutoFormatKeyListener(
        final AutoFormatEditText editText,
        final Locale             locale,
        final boolean            decimal
    )
    {
        super(
            /* Locale */
            locale,

            /* Sign */
            false,

            decimal
        );

        this.editText = editText;
        this.decimal = decimal;
    }

    @Override
    public final CharSequence
    filter(
        final CharSequence source,
        final int          start,
        final int          end,
        final Spanned      dest,
        final int          dstart,
        final int          dend
    )
    {
        // Returning null tells the framework to keep the change unaltered; this covers deletions,
        // where the source range is empty.
        if ( editText.symbols.decimalSeparator == '.'  &&  editText.symbols.groupingSeparator == ',' )
            // use default implementation if standard english symbols
            return super.filter( source, start, end, dest, dstart, dend );

        if ( end - start == 0 )
            return null; // delete local, no need to consider character

        // Splits dest into the text before the edit, the replaced range and the text after it.
        final String existing = dest.toString();
        final String before = (dstart == 0 ? "" : existing.substring(0, dstart));
        final String replaced = existing.substring(dstart, dend);
        final String after = (dend == dest.length() ? "" : existing.substring(dend));

        // True only when no decimal separator is left outside the replaced range, so the inserted
        // text may bring one. With ',' as decimal separator, appending to "12,5" allows digits
        // only.
        final boolean isDecimal =
               (before.indexOf( editText.symbols.decimalSeparator ) == -1)
            && (after.indexOf( editText.symbols.decimalSeparator ) == -1);

        final String add = source.toString().substring( start,end );

        final String result;
        if ( add != null )
        {
            if ( isDecimal && decimal )
            {
                // strip any character that is not a number or '.'
                String filtered = add.replaceAll("[^0-9\\.]","");

                // remove any occurrence of '.' that is after first occurrence
                final StringBuilder sb = new StringBuilder();
                // Keeps only the first '.', so "1.2.3" becomes "1.23".
                boolean onceComma = false;
                // add any number AND '.' that is before first occurrence
                for (int i = 0; i< filtered.length(); i++)
                {
                    final char c = filtered.charAt(i);
                    if ( c == '.' && !onceComma )
                    {
                        sb.append(c);
                        onceComma = true;
                    }
                    else if (c != '.')
                        sb.append(c);
                }

                result = sb.toString();
            }
            else
                // strip any character that is not a number
                result = add.replaceAll("[^0-9]","");
        }
        else
            result = null;

        // '.' is only the internal marker; the user sees the separator from editText.symbols.
        return result.replace('.', editText.symbols.decimalSeparator);
    }
}
