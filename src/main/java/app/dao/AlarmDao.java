/*
 * Holds four untyped fields whose meaning depends on the constructor, and each method casts them
 * to the role it needs. The no-argument form keeps a map from node to dependency list for the
 * topological sort in visitDependency. The three-provider form serves as a Factory whose get
 * builds a JobInfoScheduler. The database form holds the database, a ticker insertion adapter and
 * two reusable alarm statements, and AlarmQueryCallable reads the database from contextProvider.
 * toAlarmType converts stored alarm type text to the enum.
 */
package app.dao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;

import java.util.ArrayList;
import java.util.HashSet;

import app.db.AlarmTickerInsertionAdapter;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;
import javax.inject.Provider;

public final class AlarmDao implements Factory {
    public final Object contextProvider;
    public final Object settingsProvider;
    public final Object storeProvider;
    public final Object prefsProvider;

    public AlarmDao() {
        this.contextProvider = new Pools.SimplePool(10);
        this.settingsProvider = new SimpleArrayMap();
        this.storeProvider = new ArrayList<>();
        this.prefsProvider = new HashSet<>();
    }

    public AlarmDao(@NonNull Provider storage, @NonNull Provider context, @NonNull Provider provider) {
        // The clock provider is created here instead of being passed in.
        Provider clock = TimeModule_UptimeClockFactory.create();
        this.contextProvider = storage;
        this.settingsProvider = context;
        this.storeProvider = provider;
        this.prefsProvider = clock;
    }

    public AlarmDao(@NonNull AppDatabase database) {
        this.contextProvider = database;
        this.settingsProvider = new AlarmTickerInsertionAdapter(this, database, 9);
        // Kind 0 deletes an alarm by id, and kind 1 sets its isEnabled to 0.
        this.storeProvider = new AlarmWriteStatement(database, 0);
        this.prefsProvider = new AlarmWriteStatement(database, 1);
    }

    // Depth-first visit that appends each node after its dependencies.
    public final void visitDependency(Object node, ArrayList sorted, HashSet path) {
        // Nodes already placed are skipped, so a shared dependency is appended once. path holds
        // the current path. For example, if a depends on b and b on c, the result is c, b, a.
        if (sorted.contains(node)) {
            return;
        }
        if (path.contains(node)) {
            // A node that is still on the current path means a cycle: if a depends on b and b
            // depends on a, this throws when a is reached again.
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        path.add(node);
        // Requires the no-argument form, where settingsProvider is the SimpleArrayMap; a node with
        // no entry is a leaf.
        final ArrayList dependencies = (ArrayList) ((SimpleArrayMap)this.settingsProvider).getOrDefault(node, null);
        if (dependencies != null) {
            for (int i = 0, size = dependencies.size(); i < size; ++i) {
                this.visitDependency(dependencies.get(i), sorted, path);
            }
        }
        // Dropping the node from the path here means a later path that reaches it finds it in
        // sorted rather than reporting a false cycle.
        path.remove(node);
        sorted.add(node);
    }

    /**
     * Matching is exact and case-sensitive. Null gives null, "ABOVE" and "BELOW" give their
     * constants, and anything else, such as "above", throws IllegalArgumentException.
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
        // Needs the three-provider form, since every field is cast to Provider and each get is
        // called in field order.
        final Context context = (Context) ((Provider) this.contextProvider).get();
        final EventStore timedTask = (EventStore) ((Provider) this.settingsProvider).get();
        final SchedulerConfig config = (SchedulerConfig) ((Provider) this.storeProvider).get();
        final Clock clock = (Clock) ((Provider) this.prefsProvider).get();
        return new JobInfoScheduler(context, timedTask, config);
    }
}
