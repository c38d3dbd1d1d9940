package errors;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.database.AppDatabase;

import java.util.Date;

import dao.ErrorDao;

/**
 * The error log kept in the errors table; ErrorReporter holds the shared instance.
 */
public final class ErrorRepository {
    /**
     * Rows kept at most when old ones are pruned, the newest first.
     */
    public static final int MAX_ERRORS = 500;

    public static ErrorRepository instance;

    /**
     * The error DAO of the database AppDatabase.getDatabase returns, looked up on each call, so the
     * repository ErrorReporter keeps in a constant needs no open database when it is created.
     */
    public final ErrorDao errorDao() {
        return AppDatabase.getDatabase(CryptoWidgetApplication.appContext).getErrorDao();
    }

    public final void insert(com.sybenia.cryptowidget.models.entities.Error[] errors) {
        errorDao().insert(errors);
    }

    /**
     * Deletes the errors dated before the given time, and any beyond the newest MAX_ERRORS.
     */
    public final void deleteBefore(Date date) {
        errorDao().deleteOld(MAX_ERRORS, date);
    }
}
