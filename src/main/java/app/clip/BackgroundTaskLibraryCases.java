/*
 * Chooses one of several event-store and transport tasks by the int type and runs it on the object
 * in target. call() handles store work: it runs an ElapsedQuery against a cutoff, runs a clean-up
 * action, reads dropped-event counts into an Overview inside a transaction, or reschedules queued
 * event records. apply() either posts a gzip JSON request and turns the reply into a
 * BackendResponse, or groups cursor rows into a map keyed by id. target must have the type its
 * case casts to, or a ClassCastException follows.
 */
package app.clip;

// Library cases of BackgroundTask as the first commit has them: R8 merged copies of datatransport's
// SQLiteEventStore clean-up and metrics queries, Uploader scheduling, CctTransportBackend.send and
// the event-metadata grouping. They read package-private datatransport state and compile nowhere
// outside that library, so the build leaves this file out; BackgroundTask hands these cases to the
// public datatransport calls that do the same (cleanUp, resetClientMetrics, loadClientMetrics,
// ensureContextsScheduled, send).

import scheduling.BatchJob;
import scheduling.EventWriter;
import scheduling.TaskHolder;
import store.CleanupAction;
import store.ElapsedQuery;
import store.EventRow;
import store.SqlEventStore;
import store.StoreAccess;
import collector.EventCollector;
import encoding.EncodingException;
import app.util2.CctLogger;
import app.data.Overview;
import app.db.QueryMapper;
import sync.ResultHandler;
import time.Clock;
import summary.SummaryProvider;
import function.ConsumerFunction;
import app.dao.AdContentDao;
import loading.LoadResult;
import s4.o_2;
import transport.BackendRequest;
import transport.BackendResponse;
import transport.TransportConfig;
import parsing.ResponseParser;
import events.EventRecord;

final class BackgroundTaskLibraryCases {
    @Override
    public final Object call() {
        final int type = this.type;
        final Object target = this.target;
        switch (type) {
            case 2: {
                final SqlEventStore sqlEventStore = (SqlEventStore) target;
                // The cutoff is the clock's current time less maxAgeMillis. For example, a time of
                // 10,000,000 and a maximum age of 3,600,000 give a cutoff of 6,400,000.
                final long cutoff = ((Clock) sqlEventStore.clock).getTime() - sqlEventStore.config.maxAgeMillis;
                return ((Integer) sqlEventStore.execute(new ElapsedQuery(sqlEventStore, cutoff))).intValue();
            }
            case 3: {
                // In this case target is a TaskHolder, not the store itself, so the store is read
                // from its store field.
                final SqlEventStore sqlEventStore = (SqlEventStore) ((TaskHolder) target).store;
                sqlEventStore.execute(new CleanupAction(sqlEventStore, 0));
                return null;
            }
            case 4: {
                final SqlEventStore sqlEventStore = (SqlEventStore) target;
                final AdContentDao adContentDao = new AdContentDao(2);
                final HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                final SQLiteDatabase sqLiteDatabase = sqlEventStore.getDatabase();
                // setTransactionSuccessful runs only after readCursor returns, so a failing read
                // ends the transaction without marking it successful. The finally block ends the
                // transaction on every path.
                sqLiteDatabase.beginTransaction();
                try {
                    // readCursor walks the log_source, reason and events_dropped_count rows with
                    // an EventCollector that holds the store, the empty map and the dao, and the
                    // Overview it yields is returned.
                    final Overview overview = (Overview) SqlEventStore.readCursor(sqLiteDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new EventCollector(sqlEventStore, hashMap, adContentDao, 4));
                    sqLiteDatabase.setTransactionSuccessful();
                    return overview;
                }
                finally {
                    sqLiteDatabase.endTransaction();
                }
            }
            default: {
                // Every type other than 2, 3 or 4 lands here and treats target as a BatchJob.
                final BatchJob batchJob = (BatchJob) target;
                final SqlEventStore sqlEventStore = (SqlEventStore) batchJob.store;
                // Each record that QueryMapper(3) returns is handed to the job's writer with 1 and
                // false. An empty result schedules nothing.
                for (final EventRecord eventRecord : (Iterable<EventRecord>) sqlEventStore.execute(new QueryMapper(3))) {
                    ((EventWriter) batchJob.writer).schedule(eventRecord, 1, false);
                }
                return null;
            }
        }
    }
    

    @Override
    public final Object apply(final Object o) {
        // Every Throwable from either case goes to the catch below, so IOExceptions from the
        // connection reach the caller unchecked.
        try {
            final int type = this.type;
            final Object target = this.target;
            switch (type) {
                case 1: {
                    final TransportConfig transportConfig = (TransportConfig) target;
                    final BackendRequest backendRequest = (BackendRequest) o;
                    final URL url = backendRequest.url;
                    final String tag = CctLogger.getTag("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", new Object[] { url }));
                    }
                    final HttpURLConnection httpURLConnection = (HttpURLConnection) backendRequest.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the config.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(transportConfig.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed, so a 301, 302 or 307 comes back to the caller
                    // with its Location URL further down.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    final String apiKey = backendRequest.apiKey;
                    // The key header is set only when the request carries a key.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Only failures while sending the body are turned into 500 or 400 responses.
                    try (final OutputStream outputStream = httpURLConnection.getOutputStream();
                         final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        // The JSON body goes through the encoder into a gzip stream, which
                        // try-with-resources closes before the response code is requested.
                        transportConfig.encoder.writeJson(backendRequest.body, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
                    }
                    catch (final ConnectException | UnknownHostException ex) {
                        CctLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
                        // A refused connection or an unknown host maps to status 500 with no
                        // redirect URL and no wait.
                        return new BackendResponse(500, null, 0L);
                    }
                    catch (final EncodingException | IOException ex) {
                        CctLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", ex);
                        // These exceptions are IOExceptions too, but the clause above catches them
                        // first. Any other write failure, or an encoding failure, maps to 400.
                        return new BackendResponse(400, null, 0L);
                    }
                    // getResponseCode waits for the status line. An IOException here is not caught
                    // by the clauses above and goes to the outer catch.
                    final int responseCode = httpURLConnection.getResponseCode();
                    final Integer code = responseCode;
                    final String statusTag = CctLogger.getTag("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", new Object[] { code }));
                    }
                    CctLogger.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    CctLogger.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Apart from the three redirect codes, any status other than 200 returns
                    // without reading the body. For example, a 503 gives BackendResponse(503,
                    // null, 0).
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new BackendResponse(responseCode, null, 0L);
                        }
                        try (final InputStream inputStream = httpURLConnection.getInputStream();
                             final InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            // Only the parsed waitMillis is kept from the body, as the response's
                            // third field.
                            final long waitMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream2))).waitMillis;
                            return new BackendResponse(responseCode, null, waitMillis);
                        }
                    }
                    final String headerField = httpURLConnection.getHeaderField("Location");
                    // A missing Location header makes new URL(null) throw MalformedURLException,
                    // which the outer catch rethrows unchecked.
                    return new BackendResponse(responseCode, new URL(headerField), 0L);
                }
                default: {
                    // Here target is the map being filled, and o is a cursor whose columns are an
                    // id followed by two strings.
                    final Map<Long, Set<EventRow>> map = (Map<Long, Set<EventRow>>) target;
                    final Cursor cursor = (Cursor) o;
                    while (cursor.moveToNext()) {
                        final long id = cursor.getLong(0);
                        // Rows sharing an id go into one set, which is created the first time that
                        // id appears. For example, rows (7,a,b) and (7,c,d) leave the set under 7
                        // with two EventRows.
                        Set<EventRow> hashSet = map.get(id);
                        if (hashSet == null) {
                            hashSet = new HashSet<EventRow>();
                            map.put(id, hashSet);
                        }
                        hashSet.add(new EventRow(cursor.getString(1), cursor.getString(2)));
                    }
                    // The work is the filling of the map, so nothing is returned.
                    return null;
                }
            }
        }
        catch (final Throwable throwable) {
            // The result of rethrowUnchecked is thrown so that this branch ends here, which lets
            // checked exceptions leave apply even though it declares none.
            throw rethrowUnchecked(throwable);
        }
    }

}
