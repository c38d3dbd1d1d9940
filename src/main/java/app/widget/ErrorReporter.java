/*
 * Logs errors and passes them on in two ways. reportError hands each one to a DispatchRunnable on
 * a new thread. saveErrorToDatabase stores it as an Error row through the shared ErrorRepository,
 * which is fixed once when the class loads.
 */
package app.widget;

import android.util.Log;

import app.dispatch.DispatchRunnable;
import errors.ErrorRepository;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.Executors;

public abstract class ErrorReporter {
    public static final ErrorRepository errorRepository;

    static {
        // Creates the shared repository only if none exists yet, so an instance set elsewhere
        // beforehand is reused.
        if (ErrorRepository.instance == null) {
            ErrorRepository.instance = new ErrorRepository();
        }
        errorRepository = ErrorRepository.instance;
    }

    public static void reportError(String taskName, Exception e) {
        Log.e("h", "ReportingError:" + taskName, e);
        // A new thread per report, so the caller returns without waiting for the
        // dispatch.
        new Thread(new DispatchRunnable(taskName, 13, e))
                .start();
    }

    public static void saveErrorToDatabase(String message, Exception e) {
        Log.i("h", "DUMP123 Starting saving of message.");
        ErrorRepository repository = errorRepository;
        try {
            // Renders the full stack trace to a string so it can be stored with the row.
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            String stackTrace = stringWriter.toString();
            // insert takes an array, so the single entry is wrapped in a one-element array.
            com.sybenia.cryptowidget.models.entities.Error[] errors =
                    {new com.sybenia.cryptowidget.models.entities.Error()};
            com.sybenia.cryptowidget.models.entities.Error error = errors[0];
            error.setErrorDate(new Date());
            error.setMessage(message);
            error.setStackTrace(stackTrace);
            repository.insert(errors);
        } catch (Exception e2) {
            Log.e("h", "Failed to save Message.", e2);
        }
    }
}
