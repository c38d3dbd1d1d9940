/*
 * Base adapter offering one shared number formatter with default-locale grouping, up to four
 * decimals and half-up rounding; for example, 1234.56789 becomes 1,234.5679 in an English locale.
 */
package app.ui2;

import android.widget.ArrayAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class FormattedArrayAdapter extends ArrayAdapter {

    public static final DecimalFormat FORMATTER;

    static {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(4);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setGroupingUsed(true);
        FORMATTER = formatter;
    }

    protected FormattedArrayAdapter() {
        super(null, 0);
    }

}
