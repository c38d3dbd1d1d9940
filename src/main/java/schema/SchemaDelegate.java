/*
 * Supplies Room's open helper with the app's tables in three parallel arrays indexed by table:
 * CREATE_TABLES, TABLES and COLUMNS. createAllTables runs each CREATE statement and stamps the
 * identity hash. dropAllTables removes the same tables by name. onValidateSchema rebuilds each
 * table's expected TableInfo from COLUMNS and compares it with the database. Adding, removing or
 * reordering a table means changing all three arrays together, and InitialMigration reuses
 * CREATE_TABLES.
 */
package schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Creates and validates the app's tables (schema version 2). Decimals and dates are TEXT
 * columns, booleans and counts INTEGER; the auto-generated ids are INTEGER PRIMARY KEY
 * AUTOINCREMENT.
 */
public final class SchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * One CREATE TABLE per table, in the order of the invalidation tracker.
     */
    public static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `ads` (`id` TEXT NOT NULL, `seconds` INTEGER NOT NULL, `typeOfWidget` TEXT, `targetCoin` TEXT, `startDate` TEXT, `endDate` TEXT, `created` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `adContents` (`adId` TEXT NOT NULL, `language` TEXT NOT NULL, `url` TEXT, `imageUrl` TEXT, `text` TEXT, `downloadedImagePath` TEXT, `updateId` TEXT, PRIMARY KEY(`adId`, `language`))",
            "CREATE TABLE IF NOT EXISTS `currencyConversionRates` (`pair` TEXT NOT NULL, `rate` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`pair`))",
            "CREATE TABLE IF NOT EXISTS `coins` (`symbol` TEXT NOT NULL, `name` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`symbol`))",
            "CREATE TABLE IF NOT EXISTS `markets` (`exchange` TEXT NOT NULL, `marketName` TEXT NOT NULL, `exchangeSymbol` TEXT, `lastPriceUpdate` TEXT, `baseCurrency` TEXT, `quoteCurrency` TEXT, PRIMARY KEY(`exchange`, `marketName`))",
            "CREATE TABLE IF NOT EXISTS `tickers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exchange` TEXT, `marketName` TEXT, `priceLow` TEXT, `priceHigh` TEXT, `volume` TEXT, `price` TEXT, `priceChange` TEXT, `priceChangePercentage` TEXT, `priceDate` TEXT)",
            "CREATE TABLE IF NOT EXISTS `errors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `stackTrace` TEXT, `errorDate` TEXT)",
            "CREATE TABLE IF NOT EXISTS `portfolios` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `currency` TEXT, `paid` TEXT, `currentPrice` TEXT, `percentChange` TEXT)",
            "CREATE TABLE IF NOT EXISTS `portfolioItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `portfolioId` INTEGER NOT NULL, `exchange` TEXT, `marketName` TEXT, `coin` TEXT, `amount` TEXT, `paid` TEXT, `currentPrice` TEXT, `percentChange` TEXT, `priceDate` TEXT)",
            "CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exchange` TEXT, `marketName` TEXT, `coin` TEXT, `currency` TEXT, `notes` TEXT, `isEnabled` INTEGER NOT NULL, `alarmType` TEXT, `alarmPrice` TEXT, `lastPrice` TEXT, `useFlash` INTEGER NOT NULL, `useVibration` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `alarmTimers` (`exchange` TEXT NOT NULL, `marketName` TEXT NOT NULL, `updateInterval` INTEGER NOT NULL, `alarmManagerRequestCode` INTEGER NOT NULL, `lastUpdated` TEXT, PRIMARY KEY(`exchange`, `marketName`))"
    };

    /**
     * createAllTables writes this into room_master_table, and Room compares the stored hash on
     * open to tell whether the file's schema matches this one, so it has to change whenever a
     * statement in CREATE_TABLES does.
     */
    public static final String IDENTITY_HASH = "642461f1f45e297f1da3c4482b6999ad";

    /**
     * onOpen casts this to AppDatabase, so any other RoomDatabase here fails with a
     * ClassCastException on open.
     */
    public final RoomDatabase database;
    public final int kind;

    /**
     * version goes to the Room Delegate superclass; kind is only stored.
     */
    public SchemaDelegate(RoomDatabase database, int version, int kind) {
        super(version);
        this.database = database;
        this.kind = kind;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so tables that already exist keep their rows instead
        // of making the call fail.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
        // Room's bookkeeping table holds a single row with the fixed id 42; INSERT OR REPLACE
        // overwrites that row rather than adding another when this runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the names in TABLES are dropped, not room_master_table; IF EXISTS lets a partly
        // created database be cleared without error.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
    }

    /**
     * Hands every opened connection to AppDatabase, after creation or migration alike.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        ((AppDatabase) database).onOpened(db);
    }

    /**
     * No work is needed around migrations, because InitialMigration creates the missing tables
     * itself.
     */
    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    /**
     * Same order as CREATE_TABLES and COLUMNS; onValidateSchema pairs TABLES[i] with COLUMNS[i],
     * so a reordering here makes it compare the wrong columns.
     */
    public static final String[] TABLES = {"ads", "adContents", "currencyConversionRates", "coins", "markets", "tickers", "errors", "portfolios", "portfolioItems", "alarms", "alarmTimers"};

    /**
     * Columns of each table as name, type, not-null flag and position in the primary key (0 when
     * not part of it), the same as CREATE_TABLES.
     */
    private static final Object[][][] COLUMNS = {
            {{"id", "TEXT", true, 1}, {"seconds", "INTEGER", true, 0}, {"typeOfWidget", "TEXT", false, 0}, {"targetCoin", "TEXT", false, 0}, {"startDate", "TEXT", false, 0}, {"endDate", "TEXT", false, 0}, {"created", "TEXT", false, 0}},
            {{"adId", "TEXT", true, 1}, {"language", "TEXT", true, 2}, {"url", "TEXT", false, 0}, {"imageUrl", "TEXT", false, 0}, {"text", "TEXT", false, 0}, {"downloadedImagePath", "TEXT", false, 0}, {"updateId", "TEXT", false, 0}},
            {{"pair", "TEXT", true, 1}, {"rate", "TEXT", false, 0}, {"lastUpdated", "TEXT", false, 0}},
            {{"symbol", "TEXT", true, 1}, {"name", "TEXT", false, 0}, {"priority", "INTEGER", true, 0}},
            {{"exchange", "TEXT", true, 1}, {"marketName", "TEXT", true, 2}, {"exchangeSymbol", "TEXT", false, 0}, {"lastPriceUpdate", "TEXT", false, 0}, {"baseCurrency", "TEXT", false, 0}, {"quoteCurrency", "TEXT", false, 0}},
            {{"id", "INTEGER", true, 1}, {"exchange", "TEXT", false, 0}, {"marketName", "TEXT", false, 0}, {"priceLow", "TEXT", false, 0}, {"priceHigh", "TEXT", false, 0}, {"volume", "TEXT", false, 0}, {"price", "TEXT", false, 0}, {"priceChange", "TEXT", false, 0}, {"priceChangePercentage", "TEXT", false, 0}, {"priceDate", "TEXT", false, 0}},
            {{"id", "INTEGER", true, 1}, {"message", "TEXT", false, 0}, {"stackTrace", "TEXT", false, 0}, {"errorDate", "TEXT", false, 0}},
            {{"id", "INTEGER", true, 1}, {"name", "TEXT", false, 0}, {"currency", "TEXT", false, 0}, {"paid", "TEXT", false, 0}, {"currentPrice", "TEXT", false, 0}, {"percentChange", "TEXT", false, 0}},
            {{"id", "INTEGER", true, 1}, {"portfolioId", "INTEGER", true, 0}, {"exchange", "TEXT", false, 0}, {"marketName", "TEXT", false, 0}, {"coin", "TEXT", false, 0}, {"amount", "TEXT", false, 0}, {"paid", "TEXT", false, 0}, {"currentPrice", "TEXT", false, 0}, {"percentChange", "TEXT", false, 0}, {"priceDate", "TEXT", false, 0}},
            {{"id", "INTEGER", true, 1}, {"exchange", "TEXT", false, 0}, {"marketName", "TEXT", false, 0}, {"coin", "TEXT", false, 0}, {"currency", "TEXT", false, 0}, {"notes", "TEXT", false, 0}, {"isEnabled", "INTEGER", true, 0}, {"alarmType", "TEXT", false, 0}, {"alarmPrice", "TEXT", false, 0}, {"lastPrice", "TEXT", false, 0}, {"useFlash", "INTEGER", true, 0}, {"useVibration", "INTEGER", true, 0}},
            {{"exchange", "TEXT", true, 1}, {"marketName", "TEXT", true, 2}, {"updateInterval", "INTEGER", true, 0}, {"alarmManagerRequestCode", "INTEGER", true, 0}, {"lastUpdated", "TEXT", false, 0}}
    };

    /**
     * Compares each table found in the database with the expected one, after a migration.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Stops at the first mismatch: if markets lacked quoteCurrency, validation fails there and
        // tickers onward are not checked.
        for (int tableIndex = 0; tableIndex < TABLES.length; tableIndex++) {
            Map<String, TableInfo.Column> columns = new HashMap<>();
            for (Object[] column : COLUMNS[tableIndex]) {
                String name = (String) column[0];
                // The array entries are boxed, so the casts unwrap them. Key positions 1 and 2, as
                // for exchange and marketName in markets, describe PRIMARY KEY(exchange,
                // marketName). The null default means no DEFAULT clause is expected.
                columns.put(name, new TableInfo.Column(name, (String) column[1], (Boolean) column[2], (Integer) column[3], null, TableInfo.CREATED_FROM_ENTITY));
            }
            // The empty sets mean the expected table has no foreign keys and no indices, so a
            // table that has either no longer matches.
            TableInfo expected = new TableInfo(TABLES[tableIndex], columns, new HashSet<>(), new HashSet<>());
            // A table absent from the database is read back with no columns and so fails the
            // comparison.
            TableInfo existing = TableInfo.read(db, TABLES[tableIndex]);
            if (!expected.equals(existing)) {
                // Both descriptions are printed so the differing column can be found; a false
                // result makes Room reject the opened schema.
                return new RoomOpenHelper.ValidationResult(false, TABLES[tableIndex] + "(com.sybenia.cryptowidget.models.entities).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }
        // Every table matched, and a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
