package app.dao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.s0_2;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;

import java.util.ArrayList;
import java.util.HashSet;

import app.db.DaoAdapter;
import app.db.SchedulingConfigProvider;
import collection.SimpleIndexedMap;
import factory.InstanceFactory;
import pool.ObjectPool;
import provider.InstanceProvider;
import scheduling.EventWriter;
import scheduling.SchedulingConfig;
import store.TimedTask;
import time.TimeSource;
import timing.TimeUtils;

public final class AlarmDao implements InstanceFactory {
    public final Object contextProvider;
    public final Object settingsProvider;
    public final Object storeProvider;
    public final Object prefsProvider;

    /**
     * Graph form. settingsProvider maps each node to its list of dependencies, which
     * visitDependency walks.
     */
    public AlarmDao() {
        Object value = new ObjectPool(10, 1);
        this.contextProvider = value;
        value = new SimpleIndexedMap();
        this.settingsProvider = value;
        value = new ArrayList<>();
        this.storeProvider = value;
        value = new HashSet<>();
        this.prefsProvider = value;
    }

    /**
     * Provider form. The providers are read again on every get() call.
     */
    public AlarmDao(@NonNull InstanceProvider storage, @NonNull InstanceProvider context, @NonNull SchedulingConfigProvider provider) {
        s0_2 clock = TimeUtils.instance;
        this.contextProvider = storage;
        this.settingsProvider = context;
        this.storeProvider = provider;
        this.prefsProvider = clock;
    }

    public AlarmDao(@NonNull AppDatabase database) {
        this.contextProvider = database;
        this.settingsProvider = new DaoAdapter(this, database, 9);
        this.storeProvider = new AlarmWriteStatement(database, 0);
        this.prefsProvider = new AlarmWriteStatement(database, 1);
    }

    // Depth-first visit that appends each node after its dependencies.
    public final void visitDependency(Object object, ArrayList objects, HashSet hashSet) {
        // Nodes already placed are skipped, so a shared dependency is appended once. hashSet holds
        // the current path. For example, if a depends on b and b on c, the result is c, b, a.
        if (objects.contains(object)) {
            return;
        }
        if (hashSet.contains(object)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(object);
        final ArrayList orDefault = (ArrayList) ((SimpleIndexedMap)this.settingsProvider).getOrDefault(object, null);
        if (orDefault != null) {
            for (int i = 0, size = orDefault.size(); i < size; ++i) {
                this.visitDependency(orDefault.get(i), objects, hashSet);
            }
        }
        // Dropping the node from the path here means a later path that reaches it finds it in
        // objects rather than reporting a false cycle.
        hashSet.remove(object);
        objects.add(object);
    }

    /**
     * Null maps to null. Only the exact, case-sensitive names ABOVE and BELOW are accepted, and
     * anything else throws.
     */
    public static AlarmType toAlarmType(final String s) {
        AlarmType alarmType;
        if (s == null) {
            alarmType = null;
        }
        else if (!s.equals("ABOVE")) {
            if (!s.equals("BELOW")) {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + s);
            }
            alarmType = AlarmType.BELOW;
        }
        else {
            alarmType = AlarmType.ABOVE;
        }
        return alarmType;
    }

    @Override
    public final Object get() {
        // Every call fetches fresh values from the providers and builds a new EventWriter.
        final Context context = (Context) ((InstanceProvider) this.contextProvider).get();
        final TimedTask timedTask = (TimedTask) ((InstanceProvider) this.settingsProvider).get();
        final SchedulingConfig config = (SchedulingConfig) ((InstanceProvider) this.storeProvider).get();
        final TimeSource clock = (TimeSource) ((InstanceProvider) this.prefsProvider).get();
        return new EventWriter(context, timedTask, config);
    }
}
