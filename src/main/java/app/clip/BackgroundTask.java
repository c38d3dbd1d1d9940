/*
 * Lets one object stand in for several library callback interfaces, with the constructor's int
 * choosing a branch inside call, apply and onActivityResult. Each branch casts target to the type
 * it needs, so a kind paired with the wrong object fails with ClassCastException only when the
 * callback runs. call drives transport-runtime store and scheduler jobs. apply either sends a
 * backend batch or folds cursor rows into a caller-owned map. provideSummary,
 * onProductDetailsResponse and launchBillingFlow ignore type and read target directly.
 */
package app.clip;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import app.main.BaseWidgetActivity;

import app.util2.AppUtils;

import java.util.concurrent.Callable;

import androidx.preference.Preference.SummaryProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import java.util.AbstractMap;
import java.util.function.Function;

import premium.PremiumBuyFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import alarm.EntitlementManager;

import com.google.android.material.snackbar.Snackbar;

import app.ui3.RepositoryAdapter;

import listeners.NotificationSettingsClickListener;


/**
 * Shared callback whose behaviour is selected by {@link #type}; {@link #target} holds the captured object.
 */
public final class BackgroundTask implements Callable, Function, ActivityResultCallback, SummaryProvider, ProductDetailsResponseListener {
    /**
     * In every switch, a value that matches no case runs the default branch. For example, type 1
     * passed to call reaches the WorkInitializer branch.
     */
    public final int type;
    /**
     * Nothing here checks it for null, and it is cast afresh on each use.
     */
    public final Object target;
    
    public BackgroundTask(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public final Object call() {
        // Callable needs a value, so branches that only act return null.
        switch (type) {
            case 2: {
                // SQLiteEventStore.cleanUp: drops events older than the configured age.
                return ((SQLiteEventStore) target).cleanUp();
            }
            case 3: {
                ((ClientHealthMetricsStore) target).resetClientMetrics();
                return null;
            }
            // Hands back the loaded metrics object as the call result.
            case 4: {
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            }
            default: {
                // Schedules upload work for every transport context with pending events.
                ((WorkInitializer) target).ensureContextsScheduled();
                return null;
            }
        }
    }
    
    @Override
    public final Object apply(final Object o) {
        // Function.apply declares no checked exceptions, so anything thrown by send or by the
        // cursor is caught and rethrown through rethrowUnchecked.
        try {
            switch (type) {
                case 1: {
                    // CctTransportBackend: sends one batch of events to the backend.
                    return ((TransportBackend) target).send((BackendRequest) o);
                }
                default: {
                    // The caller's map is filled in place and is the real output, since this
                    // branch returns null.
                    final Map<Long, Set<Map.Entry<String, String>>> map = (Map<Long, Set<Map.Entry<String, String>>>) target;
                    final Cursor cursor = (Cursor) o;
                    // Rows are grouped by the long in column 0, and a set is created the first
                    // time an id appears. Columns 1 and 2 form each key/value entry.
                    while (cursor.moveToNext()) {
                        // Iteration starts from the cursor's current position. The cursor is not
                        // closed here, so the caller keeps ownership of it.
                        final long id = cursor.getLong(0);
                        Set<Map.Entry<String, String>> hashSet = map.get(id);
                        if (hashSet == null) {
                            hashSet = new HashSet<Map.Entry<String, String>>();
                            map.put(id, hashSet);
                        }
                        // A repeated key/value pair under the same id collapses in the HashSet.
                        // For example, rows (5,"a","b"), (5,"a","b") and (7,"c","d") give
                        // {5={a=b}, 7={c=d}}.
                        hashSet.add(new AbstractMap.SimpleImmutableEntry<>(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                }
            }
        }
        catch (final Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    
    @Override
    public final CharSequence provideSummary(final Preference preference) {
        // Null and empty text both give the "not set" summary, and the stored text itself is never
        // shown.
        final String password = ((EditTextPreference) this.target).getText();
        if (password != null && password.length() != 0) {
            return AppUtils.getStringResource(R.string.settings_summary_password_set);
        }
        return AppUtils.getStringResource(R.string.settings_summary_password_not_set);
    }
    
    @Override
    public final void onActivityResult(final Object o) {
        switch (type) {
            case 12: {
                final BaseWidgetActivity baseWidgetActivity = (BaseWidgetActivity) target;
                final androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o;
                // Only a result code of 1 recreates the activity; any other value leaves it as is.
                if (result.getResultCode() == 1) {
                    baseWidgetActivity.recreate();
                }
                return;
            }
            default: {
                final MainActivity mainActivity = (MainActivity) target;
                final Boolean granted = (Boolean) o;
                // Only a denial shows the snackbar. Its settings action passes mainActivity to
                // NotificationSettingsClickListener with kind 7.
                if (!granted) {
                    final Snackbar snackbar = Snackbar.make(mainActivity.findViewById(android.R.id.content), mainActivity.getString(R.string.snackbar_the_notification_permission_is_necessary), Snackbar.LENGTH_LONG);
                    snackbar.setAction(mainActivity.getString(R.string.action_settings), new NotificationSettingsClickListener(7, mainActivity));
                    snackbar.show();
                }
                return;
            }
        }
    }
    
    @Override
    public final void onProductDetailsResponse(final BillingResult loadResult, final List list) {
        final RepositoryAdapter repositoryAdapter = (RepositoryAdapter) this.target;
        final int responseCode = loadResult.getResponseCode();
        final Object fragment = repositoryAdapter.fragment;
        // Zero is BillingResponseCode.OK; any other code counts as a failed product query.
        if (responseCode != 0) {
            // A buy screen that is gone by now is not told.
            if (((PremiumBuyFragment) fragment).getView() == null) {
                return;
            }
            // getView was just found non-null, so requireView does not throw here.
            final View view = ((PremiumBuyFragment) fragment).requireView();
            Snackbar.make(view, view.getResources().getText(R.string.snackbar_an_error_ocurred), 0).show();
        } else {
            ((PremiumBuyFragment) fragment).buyViewModel.statusLiveData.postValue(list);
        }
    }
    
    /**
     * Kind 14: starts the purchase of the offer tapped on the buy screen. A flow that cannot start
     * shows the error snackbar; the outcome arrives at the billing client's purchase listener.
     */
    public final void launchBillingFlow(final ProductDetails product, final ProductDetails.SubscriptionOfferDetails offer) {
        final PremiumBuyFragment fragment = (PremiumBuyFragment) this.target;
        final BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product).setOfferToken(offer.getOfferToken()).build();
        final BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams)).build();
        // Uses the static billing client held by EntitlementManager rather than one owned by the
        // fragment.
        final BillingResult result = EntitlementManager.billingClient.launchBillingFlow(fragment.requireActivity(), params);
        // Only the launch result is checked here; a launch that succeeds still reports its
        // purchase elsewhere.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            final View view = fragment.requireView();
            Snackbar.make(view, view.getResources().getText(R.string.snackbar_an_error_ocurred), 0).show();
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }
}
