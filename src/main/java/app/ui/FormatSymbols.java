/*
 * Holds the decimal and grouping separators a formatted number field uses, a regex-safe form of
 * each, and the number formats built on them. The one-argument constructor takes both separators
 * from the default locale and passes them to the three-argument one. That constructor escapes the
 * separators, copies the default DecimalFormatSymbols with both separators replaced, and gives
 * that copy to an integer format and, when decimals are on, to a fraction format.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.views.AutoFormatEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public final
class FormatSymbols
{
    public final char   decimalSeparator;
    public final char   groupingSeparator;
    public final String groupingRegex;
    public final String decimalRegex;

    public final @NonNull
                 DecimalFormat integerFormat;

    /**
     * Left null when formatting.decimalEnabled is false, because only the decimal branch below
     * assigns it.
     */
    public       DecimalFormat fractionFormat;

    public
    FormatSymbols(final AutoFormatEditText formatting) // Default ctor
    {
        this(
            /* Formatting */
            formatting,

            /* Decimal separator */
            java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator(),

             /* Grouping separator */
            java.text.DecimalFormatSymbols.getInstance().getGroupingSeparator()
        );
    }

    public
    FormatSymbols(
        final AutoFormatEditText formatting,

        final char               decimalSeparator,
        final char               groupingSeparator
    )
    {
        this.decimalSeparator  = decimalSeparator;
        this.groupingSeparator = groupingSeparator;

        // Characters with a meaning in a regex. A separator found here gets a leading backslash,
        // so '.' becomes backslash-dot, while ',' or a space is kept as it is.
        final String special = ".^$*+?()[{\\|";

        this.groupingRegex = special.contains( Character.toString( groupingSeparator ) ) ? "\\" + groupingSeparator : Character.toString( groupingSeparator );
        this.decimalRegex = special.contains( Character.toString( decimalSeparator ) ) ? "\\" + decimalSeparator : Character.toString( decimalSeparator );

        // A copy of the default locale's symbols with only the two separators replaced, so the
        // formats below use these separators whatever the locale has.
        final DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator  ( decimalSeparator );
        symbols.setGroupingSeparator( groupingSeparator );

        integerFormat = (DecimalFormat) NumberFormat.getIntegerInstance();
        integerFormat.setGroupingUsed( true );
        integerFormat.setDecimalFormatSymbols( symbols );

        // The fraction format pins the digits after the separator to the field's range, so with
        // min 2 and max 4 the value 1.5 prints as 1.50.
        if ( formatting.decimalEnabled )
        {
            fractionFormat = (DecimalFormat) NumberFormat.getInstance();
            fractionFormat.setMinimumFractionDigits(
                /* digits */
                formatting.minFractionDigits
            );
            fractionFormat.setMaximumFractionDigits(
                /* digits */
                formatting.maxFractionDigits
            );
            fractionFormat.setDecimalFormatSymbols( symbols );
        }
    }

    @NonNull
    @Override
    public final String
    toString()
    {
        // isAmerican is true only for the pair '.' decimal and ',' grouping, the same pair
        // AutoFormatKeyListener hands to its default filtering.
        return "SymbolsFormatting " +
               "isAmerican="   + (decimalSeparator == '.' && groupingSeparator == ',') +
               "{decimalSeparator=" +  decimalSeparator +
               ", groupingSeparator=" + groupingSeparator +
               '}';
    }
}
