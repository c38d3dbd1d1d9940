/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern, and JSON
 * null maps to Java null in both directions. One SimpleDateFormat is shared by read and write and
 * is used only inside synchronized(this), because SimpleDateFormat is not thread-safe. A parse
 * failure becomes a JsonFormatException that carries the rejected text and the reader's path.
 */
package db.types;

import adapters.AdapterFactory;

import androidx.activity.e_2;

import json.JsonFormatException;
import json.ValueAdapter;

import stream.JsonInput;
import stream.JsonOutput;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends ValueAdapter {
    public static final AdapterFactory FACTORY =
            new AdapterFactory(3);

    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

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
                java.util.Date utilDate = format.parse(text);
                // Only the parsed instant in milliseconds is kept. The pattern uses the default
                // locale and time zone, so month names such as "Jan" must match that locale.
                return new Date(utilDate.getTime());
            }
        } catch (ParseException e) {
            throw new JsonFormatException(
                    e_2.k("Failed parsing '", text, "' as SQL Date; at path ").append(in.getPath(true)).toString(), e);
        }
    }

    @Override
    public final void write(final JsonOutput out, final Object value) {
        Date date = (Date) value;
        if (date == null) {
            out.writeNull();
            return;
        }

        String dateFormatString;
        synchronized (this) {
            dateFormatString = format.format(date);
        }
        out.writeValue(dateFormatString);
    }
}
