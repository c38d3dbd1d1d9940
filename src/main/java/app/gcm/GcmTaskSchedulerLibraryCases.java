package app.gcm;

// Library code of GcmTaskScheduler: a copy of play-services-
// gcm's task bundle writing (Task.toBundle) for a SCHEDULE_TASK broadcast. It reads the task's
// private fields and compiles nowhere outside that library, so the build
// leaves this file out; GcmTaskScheduler.scheduleTask hands the bundle to task.toBundle(bundle).

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.OneoffTask;

import java.util.ArrayList;
import java.util.Set;

final class GcmTaskSchedulerLibraryCases {

	@Override
	public final boolean scheduleTask(final OneoffTask task) {
		// Always returns true: the broadcast is sent without any delivery result.
		Intent intent = createScheduleIntent("SCHEDULE_TASK");
		Bundle bundle = new Bundle();
		bundle.putString("tag", task.g);
		bundle.putBoolean("update_current", task.h);
		bundle.putBoolean("persisted", task.i);
		bundle.putString("service", task.f);
		bundle.putInt("requiredNetwork", task.j);
		Set set = task.k;
		// Reachability URIs are added only when the task has some, and they are sent as strings.
		if (!set.isEmpty()) {
			ArrayList<String> arrayList = new ArrayList<>();

			for (Uri uri : (Set<Uri>) set) {
				arrayList.add(uri.toString());
			}

			bundle.putStringArrayList("reachabilityUris", arrayList);
		}

		bundle.putBoolean("requiresCharging", task.l);
		// Idle is never required, and the retry strategy is fixed at policy 0 with backoff from 30
		// to 3600 seconds.
		bundle.putBoolean("requiresIdle", false);
		final Bundle retryBundle = new Bundle();
		// Fails fast when task.m is null; nothing from it goes into the bundle.
		task.m.getClass();
		retryBundle.putInt("retry_policy", 0);

		retryBundle.putInt("initial_backoff_seconds", 30);
		retryBundle.putInt("maximum_backoff_seconds", 3600);
		bundle.putBundle("retryStrategy", retryBundle);
		bundle.putBundle("extras", task.n);
		bundle.putLong("window_start", task.o);
		bundle.putLong("window_end", task.p);
		intent.putExtras(bundle);
		((Context) this.primary).sendBroadcast(intent);
		return true;
	}
}
