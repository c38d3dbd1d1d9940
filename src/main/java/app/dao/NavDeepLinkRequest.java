/*
 * Serves several unrelated roles through three untyped fields and a kind, all filled per
 * constructor, and each method casts the fields to what its role needs. Built from an Intent, kind
 * 3 carries a deep-link uri, action and MIME type that toString prints. Other forms look up last
 * known locations, hold two database insertion adapters, assemble an EventRecord through setters
 * and build, create a StoreOpenHelper from providers, or expose clip data. Each method therefore
 * expects an instance set up for its own role.
 */
package app.dao;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.database.AppDatabase;

import app.clip.ClipSource;
import app.db.AdRateInsertionAdapter;
import app.db.AlarmTickerInsertionAdapter;
import creation.ObjectCreator;
import event.EventRecord;
import factory.InstanceFactory;
import provider.InstanceProvider;
import store.StoreOpenHelper;
import transport.DeliveryPriority;
import twilight.TwilightInfo;
import util.Checks;

import java.util.HashSet;

public final class NavDeepLinkRequest implements ClipSource, InstanceFactory, ObjectCreator {
    public Object uri;
    public Object action;
    public Object mimeType;
    public int kind;

    public static NavDeepLinkRequest instance;

    public NavDeepLinkRequest(Object uri, Object action, Object mimeType, int kind){
        this.kind = kind;
        this.uri = uri;
        this.action = action;
        this.mimeType = mimeType;
    }

    /**
     * Only kind 9 fills the fields, with three empty HashSets, and any other kind leaves them
     * null.
     */
    public NavDeepLinkRequest(int kind){
        this.kind = kind;
        if (kind != 9){
            return;
        }
        this.uri = new HashSet<>();
        this.action = new HashSet<>();
        this.mimeType = new HashSet<>();
    }

    public NavDeepLinkRequest(@NonNull Context context, LocationManager locationManager) {
        this.kind = 1;
        this.mimeType = new TwilightInfo();
        this.uri = context;
        this.action = locationManager;
    }

    /**
     * Kind 3 makes toString use the NavDeepLinkRequest format.
     */
    public NavDeepLinkRequest(Intent intent){
        this(
                intent.getData(),
                intent.getAction(),
                intent.getType(),
                3);
    }

    public NavDeepLinkRequest(@NonNull AppDatabase database) {
        this.kind = 0;
        this.uri = database;
        this.action = new AlarmTickerInsertionAdapter(this, database, 10);
        this.mimeType = new AdRateInsertionAdapter(this, database, 2);
    }

    /**
     * Returns the last known location only when the named provider is enabled. A disabled
     * provider, or any exception from LocationManager such as a SecurityException without location
     * permission, gives null, and the exception is logged first.
     */
    public final Location isProviderEnabled(String location) {
        try {
            if (((LocationManager) this.action).isProviderEnabled(location)) {
                return ((LocationManager) this.action).getLastKnownLocation(location);
            }
        } catch (Exception e) {
            Log.d("TwilightManager", "Failed to get last known location", e);
        }

        return null;
    }

    @Override
    public final Object createInstance() {
        androidx.activity.e_2.p(this.uri);
        throw null;
    }

    public final void setBackendName(@NonNull String backendName) {
        // The @NonNull annotation is not enforced at runtime, so this explicit check rejects null
        // early with a named message.
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }

        this.uri = backendName;
    }

    public final void setPriority(@NonNull DeliveryPriority priority) {
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.mimeType = priority;
    }

    /**
     * Collects every missing required property before throwing, so the message names all of them.
     * With both uri and mimeType null it reads "Missing required properties: backendName
     * priority". The payload in action is optional.
     */
    public final EventRecord build() {
        String missing = "";
        if (this.uri == null) {
            missing = " backendName";
        }
        if (this.mimeType == null) {
            missing = missing.concat(" priority");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new EventRecord((String) this.uri, (byte[]) this.action, (DeliveryPriority) this.mimeType);
    }

    @Override
    public final Object get() {
        // The providers give the context, database name and version in that order, and unboxing
        // the version throws NullPointerException if its provider returns null.
        final Context context = (Context) ((InstanceProvider) this.uri).get();
        final String name = (String) ((InstanceProvider) this.action).get();
        final int version = (Integer) ((InstanceProvider) this.mimeType).get();
        return new StoreOpenHelper(version, context, name);
    }

    @Override
    @NonNull
    public ClipDescription getClipDescription() {
        // In the ClipSource role, action is the description, uri is the content URI and mimeType
        // is the image URI; there is no payload, and release does nothing.
        return (ClipDescription) this.action;
    }

    @Override
    public Uri getContentUri() {
        return (Uri) this.uri;
    }

    @Override
    public Uri getImageUri() {
        return (Uri) this.mimeType;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public void release() {
    }

    @NonNull
    @Override
    public String toString() {
        String result;
        // Only kind 3 uses this format, and each null part is omitted. With just an action of
        // android.intent.action.VIEW the result is NavDeepLinkRequest{
        // action=android.intent.action.VIEW }. Other kinds fall back to Object's toString.
        if (kind == 3) {
            final StringBuilder stringBuilder = new StringBuilder("NavDeepLinkRequest{");
            if (this.uri != null) {
                stringBuilder.append(" uri=");
                stringBuilder.append(String.valueOf((Uri) this.uri));
            }
            if (this.action != null) {
                stringBuilder.append(" action=");
                stringBuilder.append((String) this.action);
            }
            if (this.mimeType != null) {
                stringBuilder.append(" mimetype=");
                stringBuilder.append((String) this.mimeType);
            }
            stringBuilder.append(" }");
            result = stringBuilder.toString();
            Checks.checkNotNullExpression(result, "sb.toString()");
        }
        else {
            result = super.toString();
        }
        return result;
    }
}
