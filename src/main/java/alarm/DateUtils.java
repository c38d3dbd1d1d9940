/*
 * Converts dates to and from UTC ISO-8601 text and formats dates for display. parseIsoDate and
 * formatIsoDate map null to null. formatRelativeDate maps null to an empty string and the epoch to
 * N/A. Otherwise it shows only the time for a date on today's local calendar day, and only the
 * date for any other day, in the context's formats.
 */
package alarm;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import app.widget.ErrorReporter;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateUtils {
    public static final SimpleDateFormat isoFormat;

    static {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The Z is literal text, so the UTC zone set next is what makes the output true UTC; the
        // output has whole seconds only.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        isoFormat.setTimeZone(tz);
    }

    public static Date parseIsoDate(String input) {
        if (input == null)
            return null;

        try {
            // Instant.parse also accepts fractional seconds, so it reads more than formatIsoDate
            // writes; a failure is logged and reported, and gives null.
            return Date.from(Instant.parse(input));
        } catch (Exception ex) {
            Log.e("m", "Failure parsing: " + input, ex);
            ErrorReporter.reportError(ex.getMessage(), ex);
            return null;
        }
    }

    public static String formatRelativeDate(Context context, Date date) {
        if (date == null)
            return "";

        String result;
        long time = date.getTime();
        // A time of zero stands for no value and shows as N/A instead of the epoch.
        if (time == 0) {
            result = "N/A";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);

            Calendar now = Calendar.getInstance();
            boolean sameDay = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);

            java.text.DateFormat dateFormat = sameDay
                ? DateFormat.getTimeFormat(context)
                : DateFormat.getDateFormat(context);
            result = dateFormat.format(cal.getTime());
        }

        return result;
    }

    public static String formatIsoDate(Date date) {
        if (date == null)
            return null;

        return isoFormat.format(date);
    }
}
