/*
 * Adapts java.sql.Timestamp by delegating to an injected java.util.Date adapter. Reading wraps the
 * delegate's Date in a Timestamp built from its millisecond value, and a null result stays null.
 * Writing hands the Timestamp straight to the delegate, which works because Timestamp extends
 * Date.
 */
package db.types;

import adapters.AdapterFactory;

import json.ValueAdapter;

import stream.JsonInput;
import stream.JsonOutput;

import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends ValueAdapter {
    public static final AdapterFactory FACTORY =
            new AdapterFactory(5);

    public final ValueAdapter delegate;

    public SqlTimestampAdapter(ValueAdapter dateTypeAdapter) {
        this.delegate = dateTypeAdapter;
    }

    @Override
    public final Object read(final JsonInput in) {
        Date date = (Date) delegate.read(in);
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public final void write(final JsonOutput out, final Object value) {
        Timestamp timestamp = (Timestamp) value;
        delegate.write(out, timestamp);
    }
}
