/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour "hh:mm:ss a" pattern, and
 * JSON null maps to Java null in both directions. One SimpleDateFormat is shared by read and write
 * and is used only under synchronized(this), because it is not thread-safe. Parse errors are
 * rethrown as JsonFormatException with the text and the reader's path.
 */
package db.types;

import adapters.AdapterFactory;

import androidx.activity.e_2;

import json.JsonFormatException;
import json.ValueAdapter;

import stream.JsonInput;
import stream.JsonOutput;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeAdapter extends ValueAdapter {
    public static final AdapterFactory FACTORY =
            new AdapterFactory(4);

    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public final Object read(final JsonInput in) {
        // 9 is the token of a JSON null
        if (in.peek() == 9) {
            in.skipNull();
            return null;
        }
        String text = in.nextString();
        try {
            synchronized (this) {
                java.util.Date date = format.parse(text);
                // For example, "02:05:09 PM" parses to 14:05:09 in the default time zone. The
                // AM/PM marker must match the default locale.
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            throw new JsonFormatException(
                    e_2.k("Failed parsing '", text, "' as SQL Time; at path ").append(in.getPath(true)).toString(), e);
        }
    }

    @Override
    public final void write(final JsonOutput out, final Object value) {
        Time time = (Time) value;
        if (time == null) {
            out.writeNull();
            return;
        }
        String timeFormatString;
        synchronized (this) {
            timeFormatString = format.format(time);
        }
        out.writeValue(timeFormatString);
    }
}
