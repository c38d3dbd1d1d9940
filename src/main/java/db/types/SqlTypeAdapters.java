/*
 * Probes once, at class load, whether java.sql.Date can be loaded and exposes the answer as
 * SUPPORTED. Only when the probe succeeds do the three factory fields point at the SQL date, time
 * and timestamp adapter factories. Otherwise they stay null, so callers must check SUPPORTED or
 * null before using them.
 */
package db.types;

import adapters.AdapterFactory;

public abstract class SqlTypeAdapters {

    public static final boolean SUPPORTED;
    public static AdapterFactory SQL_DATE_FACTORY;
    public static AdapterFactory SQL_TIME_FACTORY;
    public static AdapterFactory SQL_TIMESTAMP_FACTORY;

    static {
        boolean sqlTypesSupported = false;
        try {
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        } catch (ClassNotFoundException ignored) { /* value is already set to false */ }
        SUPPORTED = sqlTypesSupported;

        if (SUPPORTED) {
            SQL_DATE_FACTORY = SqlDateAdapter.FACTORY;
            SQL_TIME_FACTORY = SqlTimeAdapter.FACTORY;
            SQL_TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
        } else {
            SQL_DATE_FACTORY = null;
            SQL_TIME_FACTORY = null;
            SQL_TIMESTAMP_FACTORY = null;
        }
    }
}
