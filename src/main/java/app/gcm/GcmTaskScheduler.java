/*
 * Groups several unrelated helpers behind two untyped slots, primary and secondary, whose contents
 * depend on the constructor used. Each method therefore works only on an instance built for it.
 * One group sends schedule and cancel broadcasts to the GMS package and checks that a task service
 * is enabled, and resolveScheduler picks the package and returns an instance ready to broadcast.
 * Other methods run Room transactions on the ad DAOs and load active ads with their contents. The
 * remaining methods keep a synchronized map of tag maps per group, build a backend registry from
 * two providers, and perform static checks.
 */
package app.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.material.chip.ChipGroup;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AdType;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.AdWithAdContents;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import alarm.DateUtils;
import app.dao.AdContentDao;
import dao.AdDao;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import androidx.collection.ArrayMap;
import kotlin.ExceptionsKt;
import javax.inject.Provider;
import androidx.room.SharedSQLiteStatement;
import app.stream.AmountMapper;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.jvm.internal.Intrinsics;

public final class GcmTaskScheduler implements Provider {

	// Untyped slots; what they hold depends on the constructor used
	public Object primary;
	public Object secondary;
	public static GcmTaskScheduler shared;
	public static GcmTaskScheduler backup;
	public static GcmTaskScheduler instance;

	/**
	 * Set on a no-argument instance: the id and the type ("subs" or "inapp") of one product asked
	 * for in a billing product details query.
	 */
	public String productId;
	public String productType;

	/**
	 * Package of the IID implementation found by resolveScheduler, kept for the rest of the process.
	 */
	public static String resolvedPackage;

	/**
	 * Rejects a null database and keeps it in primary.
	 */
	public GcmTaskScheduler(RoomDatabase database) {
		Intrinsics.checkNotNull(database, "database");
		this.primary = database;
		// The set is backed by an IdentityHashMap, so membership compares references rather than
		// equals.
		Set set = Collections.newSetFromMap((Map) (new IdentityHashMap()));
		Intrinsics.checkNotNullExpressionValue(set, "newSetFromMap(IdentityHashMap())");
		this.secondary = set;
	}

	/**
	 * Only kind 9 fills the slots, putting the ad-content DAO in primary and the ad DAO in
	 * secondary. Any other kind leaves both slots null, so the DAO methods would fail on such an
	 * instance.
	 */
	public GcmTaskScheduler(int kind) {
		if (kind != 9) {
			return;
		}
		AppDatabase database = AppDatabase.getDatabase(CryptoWidgetApplication.appContext);
		this.primary = database.getAdContentDao();
		this.secondary = database.getAdDao();
	}

	/**
	 * Stores two arbitrary objects. get needs both to be Providers, while the DAO methods need an
	 * AdContentDao in primary and an AdDao in secondary.
	 */
	public GcmTaskScheduler(Object dao, Object adDao) {
		this.primary = dao;
		this.secondary = adDao;
	}


	/**
	 * Unboxes each color and position into two parallel arrays of the same size. positions must
	 * have at least as many entries as colors, and a null element fails when it is unboxed. For
	 * two colors with positions 0.0 and 1.0, primary holds two ints and secondary holds {0.0F,
	 * 1.0F}.
	 */
	public GcmTaskScheduler(ArrayList colors, ArrayList positions) {
		int size = colors.size();
		this.primary = new int[size];
		this.secondary = new float[size];

		for (int index = 0; index < size; ++index) {
			Integer color = (Integer) colors.get(index);
			((int[]) this.primary)[index] = color;
			Float position = (Float) positions.get(index);
			((float[]) this.secondary)[index] = position;
		}

	}

	/**
	 * Two colors get the evenly spaced positions 0 and 1.
	 */
	public GcmTaskScheduler(int startColor, int endColor) {
		this.primary = new int[]{startColor, endColor};
		this.secondary = new float[]{0.0F, 1.0F};
	}

	/**
	 * Three colors are placed at 0, 0.5 and 1.
	 */
	public GcmTaskScheduler(int startColor, int centerColor, int endColor) {
		this.primary = new int[]{startColor, centerColor, endColor};
		this.secondary = new float[]{0.0F, 0.5F, 1.0F};
	}

	public GcmTaskScheduler(ChipGroup group) {
		this.secondary = group;
		this.primary = null;
	}

	public GcmTaskScheduler() {
	}


	/**
	 * secondary must hold a PendingIntent, as it does on an instance built with version 6, and it
	 * is sent as the app extra. The action argument selects what the scheduler does with the
	 * broadcast.
	 */
	public final Intent createScheduleIntent(String action) {
		Intent intent = new Intent("com.google.android.gms.gcm.ACTION_SCHEDULE");
		intent.setPackage("com.google.android.gms");
		intent.putExtra("app", (PendingIntent) this.secondary);
		intent.putExtra("source", 4);
		intent.putExtra("source_version", 12451000);
		intent.putExtra("scheduler_action", action);
		return intent;
	}



	/**
	 * primary must be a Context. A service with no matching resolve entries is only logged. The
	 * method returns once it finds an enabled match, and throws IllegalArgumentException if every
	 * match is disabled or lacks serviceInfo.
	 */
	public final void checkServiceEnabled(final String serviceName) {
		if (serviceName == null) {
			throw new NullPointerException("GcmTaskService must not be null.");
		}

		final PackageManager packageManager = ((Context) primary).getPackageManager();
		List resolveInfoList;

		// A null PackageManager counts as no matches and leads to the log-and-return path below.
		if (packageManager == null) {
			resolveInfoList = Collections.emptyList();
		} else {
			final Intent intent = new Intent("com.google.android.gms.gcm.ACTION_TASK_READY")
					.setClassName((Context) primary, serviceName);
			resolveInfoList = packageManager.queryIntentServices(intent, 0);
		}

		final boolean isServiceMissing = resolveInfoList == null || resolveInfoList.isEmpty();
		if (isServiceMissing) {
			Log.e(
					"GcmNetworkManager",
					serviceName + " is not available. This may cause the task to be lost.");
			return;
		}

		for (final Iterator iterator = resolveInfoList.iterator(); iterator.hasNext(); ) {
			final ResolveInfo resolveInfo = (ResolveInfo) iterator.next();

			final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
			if (serviceInfo == null) {
				continue;
			}

			if (serviceInfo.enabled) {
				return;
			}
		}

		throw new IllegalArgumentException(
				"The GcmTaskService class you provided "
						+ serviceName
						+ " does not seem to support receiving "
						+ "com.google.android.gms.gcm.ACTION_TASK_READY");
	}

	/**
	 * The task writes itself into a bundle whose entries are merged into the intent extras. The
	 * method returns true regardless of how the broadcast is handled.
	 */
	public final boolean scheduleTask(final OneoffTask task) {
		Intent intent = createScheduleIntent("SCHEDULE_TASK");
		Bundle bundle = new Bundle();
		task.toBundle(bundle);
		intent.putExtras(bundle);
		((Context) this.primary).sendBroadcast(intent);
		return true;
	}

	/**
	 * The task is identified by component and tag together. As with scheduling, the method returns
	 * true whatever happens to the broadcast.
	 */
	public final boolean cancelTask(ComponentName component, String tag) {
		Intent intent = createScheduleIntent("CANCEL_TASK");
		intent.putExtra("component", component);
		intent.putExtra("tag", tag);
		((Context) this.primary).sendBroadcast(intent);
		return true;
	}

	/**
	 * Deletes the ad. setSuccessful is reached only when the delete does not throw; endTransaction
	 * runs in every case, so a failed delete ends the transaction without it being marked successful.
	 */
	public final void deleteAd(Ad ad) {
		AdContentDao dao = (AdContentDao) this.primary;
		((RoomDatabase) dao.database).beginTransaction();
		((RoomDatabase) dao.database).assertNotSuspendingTransaction();

		try {
			((EntityDeletionOrUpdateAdapter) dao.firstTable).handle(ad);
			((RoomDatabase) dao.database).setTransactionSuccessful();
		} finally {
			((RoomDatabase) dao.database).endTransaction();
		}
	}

	/**
	 * Stamps created with the current time, then upserts inside one transaction through an adapter
	 * built from the DAO's thirdTable insert adapter and secondTable update adapter.
	 */
	public final void upsertAd(Ad ad) {
		ad.setCreated(new Date());
		AdContentDao dao = (AdContentDao) this.primary;
		((RoomDatabase) dao.database).beginTransaction();
		((RoomDatabase) dao.database).assertNotSuspendingTransaction();

		try {
			new EntityUpsertionAdapter((EntityInsertionAdapter) dao.thirdTable, (EntityDeletionOrUpdateAdapter) dao.secondTable).upsert(ad);
			((RoomDatabase) dao.database).setTransactionSuccessful();
		} finally {
			((RoomDatabase) dao.database).endTransaction();
		}
	}

	/**
	 * Binds adId, or SQL NULL when adId is null, as the statement's only parameter. The finally
	 * block ends the transaction and then hands the shared statement back for reuse.
	 */
	public final void deleteAdContentsByAdId(String adId) {
		AdDao binding = (AdDao) this.secondary;
		((RoomDatabase) binding.database).beginTransaction();
		SupportSQLiteStatement statement = ((SharedSQLiteStatement) binding.deleteAdContentsStatement).acquire();
		if (adId == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(1, adId);
		}

		((RoomDatabase) binding.database).assertNotSuspendingTransaction();

		try {
			statement.executeUpdateDelete();
			((RoomDatabase) binding.database).setTransactionSuccessful();
		} finally {
			((RoomDatabase) binding.database).endTransaction();
			((SharedSQLiteStatement) binding.deleteAdContentsStatement).release(statement);
		}
	}

	/**
	 * Both slots must be Providers. The first must yield a Context, and the second yields the
	 * config passed along with it to MetadataBackendRegistry_Factory.newInstance.
	 */
	@Override
	public final Object get() {
		Object context = ((Provider) this.primary).get();

		Object config = ((Provider) this.secondary).get();
		return MetadataBackendRegistry_Factory.newInstance((Context) context, config);
	}

	/**
	 * Same transaction pattern as deleteAd, but uses the binding held in secondary.
	 */
	public final void deleteAdContent(AdContent content) {
		AdDao binding = (AdDao) this.secondary;
		((RoomDatabase) binding.database).beginTransaction();
		((RoomDatabase) binding.database).assertNotSuspendingTransaction();

		try {
			((EntityDeletionOrUpdateAdapter) binding.contentDeleteAdapter).handle(content);
			((RoomDatabase) binding.database).setTransactionSuccessful();
		} finally {
			((RoomDatabase) binding.database).endTransaction();
		}
	}

	/**
	 * secondary must be an AdDao whose contentUpsertAdapter is an EntityUpsertionAdapter. The
	 * write is marked successful only if the upsert returns normally.
	 */
	public final void upsertAdContent(AdContent content) {
		AdDao binding = (AdDao) this.secondary;
		((RoomDatabase) binding.database).beginTransaction();
		((RoomDatabase) binding.database).assertNotSuspendingTransaction();

		try {
			((EntityUpsertionAdapter) binding.contentUpsertAdapter).upsert(content);
			((RoomDatabase) binding.database).setTransactionSuccessful();
		} finally {
			((RoomDatabase) binding.database).endTransaction();
		}
	}

	/**
	 * primary must be an AdContentDao. The method returns one entry for each ad row whose date
	 * range contains today, paired with that ad's contents.
	 */
	public final List getActiveAdsWithContents() {
		AdContentDao dao = (AdContentDao) this.primary;
		Date now = new Date();
		dao.getClass();
		// Both bounds are the same ISO string for now, so a row matches when its stored startDate
		// is at or before it and its endDate is at or after it, compared as SQL strings.
		String startBound = DateUtils.formatIsoDate(now);
		String endBound = DateUtils.formatIsoDate(now);
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ads WHERE ads.startDate<=? AND ads.endDate>=?", 2);
		if (startBound == null) {
			query.bindNull(1);
		} else {
			query.bindString(1, startBound);
		}

		if (endBound == null) {
			query.bindNull(2);
		} else {
			query.bindString(2, endBound);
		}

		((RoomDatabase) dao.database).beginTransaction();
		((RoomDatabase) dao.database).assertNotSuspendingTransaction();

		ArrayList result;
		try {
			Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, true, null);
			try {
				int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
				int secondsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seconds");
				int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeOfWidget");
				int targetCoinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetCoin");
				int startDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
				int endDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
				int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
				// Maps each distinct non-null ad id to one set, and repeated ids share that set.
				// The whole map goes to loadAdContents before any Ad is built.
				ArrayMap contentsById = new ArrayMap();

				// Collect the ad ids so their contents can be loaded in one pass
				while (cursor.moveToNext()) {
					if (!cursor.isNull(idIndex)) {
						String id = cursor.getString(idIndex);
						if ((HashSet) contentsById.getOrDefault(id, null) == null) {
							contentsById.put(id, new HashSet());
						}
					}
				}

				// Rewinds to before the first row so the second loop starts again at row 0.
				cursor.moveToPosition(-1);
				dao.loadAdContents(contentsById);
				result = new ArrayList(cursor.getCount());

				while (cursor.moveToNext()) {
					Ad ad;
					// A row whose seven columns are all null yields a null ad, but it still gets
					// an AdWithAdContents entry in the result.
					if (cursor.isNull(idIndex) && cursor.isNull(secondsIndex) && cursor.isNull(typeIndex) && cursor.isNull(targetCoinIndex) && cursor.isNull(startDateIndex) && cursor.isNull(endDateIndex) && cursor.isNull(createdIndex)) {
						ad = null;
					} else {
						Ad newAd = new Ad();
						String text;
						if (cursor.isNull(idIndex)) {
							text = null;
						} else {
							text = cursor.getString(idIndex);
						}

						newAd.setId(text);
						newAd.setSeconds(cursor.getInt(secondsIndex));
						String typeName = cursor.getString(typeIndex);
						AdType type;
						if (typeName == null) {
							type = null;
						} else {
							// The stored name is resolved in two steps: "PortfolioBig" sets
							// typeCase to 2, which selects AdType.PortfolioBig. An unknown name
							// keeps -1 and throws, so the transaction is ended without being
							// marked successful, while the cursor is still closed and the query
							// released.
							byte typeCase = -1;
							switch (typeName) {
								case "PriceWidget":
									typeCase = 0;
									break;
								case "PortfolioSmall":
									typeCase = 1;
									break;
								case "PortfolioBig":
									typeCase = 2;
									break;
								case "Notification":
									typeCase = 3;
									break;
							}
							switch (typeCase) {
								case 0:
									type = AdType.PriceWidget;
									break;
								case 1:
									type = AdType.PortfolioSmall;
									break;
								case 2:
									type = AdType.PortfolioBig;
									break;
								case 3:
									type = AdType.Notification;
									break;
								default:
									StringBuilder message = new StringBuilder("Can't convert value to enum, unknown value: ");
									message.append(typeName);
									throw new IllegalArgumentException(message.toString());
							}
						}

						newAd.setTypeOfWidget(type);
						if (cursor.isNull(targetCoinIndex)) {
							text = null;
						} else {
							text = cursor.getString(targetCoinIndex);
						}

						newAd.setTargetCoin(text);
						if (cursor.isNull(startDateIndex)) {
							text = null;
						} else {
							text = cursor.getString(startDateIndex);
						}

						newAd.setStartDate(DateUtils.parseIsoDate(text));
						if (cursor.isNull(endDateIndex)) {
							text = null;
						} else {
							text = cursor.getString(endDateIndex);
						}

						newAd.setEndDate(DateUtils.parseIsoDate(text));
						if (cursor.isNull(createdIndex)) {
							text = null;
						} else {
							text = cursor.getString(createdIndex);
						}

						newAd.setCreated(DateUtils.parseIsoDate(text));
						ad = newAd;
					}

					HashSet found;
					// A row with a null id skips the map lookup and is paired with a fresh empty
					// set.
					if (cursor.isNull(idIndex)) {
						found = null;
					} else {
						String id = cursor.getString(idIndex);
						found = (HashSet) contentsById.getOrDefault(id, null);
					}

					HashSet contents = found;
					if (found == null) {
						contents = new HashSet();
					}

					result.add(new AdWithAdContents(ad, contents));
				}

				((RoomDatabase) dao.database).setTransactionSuccessful();
			} finally {
				cursor.close();
				query.release();
			}
		} finally {
			((RoomDatabase) dao.database).endTransaction();
		}
		// Each AdWithAdContents is mapped through AmountMapper(0) after the transaction has ended,
		// and the results are collected into a new list.
		return (List) result.stream().map(new AmountMapper(0)).collect(Collectors.toList());
	}

	/**
	 * Returns true only when the tag was not yet in the group. A repeated call stores FALSE again
	 * and returns false. The group map is created on first use. secondary must be the ArrayMap set
	 * by the Context constructor when the version is not 6.
	 */
	public final boolean registerTag(final String tag, final String groupName) {
		final boolean isFirstInstance;
		synchronized (this) {
			Map<String, Boolean> tags = (Map<String, Boolean>) ((Map) secondary).get(groupName);
			if (tags == null) {
				tags = new ArrayMap();
				((Map) secondary).put(groupName, tags);
			}

			isFirstInstance = tags.put(tag, Boolean.FALSE) == null;
		}

		return isFirstInstance;
	}

	/**
	 * Removes the group entry once its last tag is gone, so hasTag then reports false for that
	 * group.
	 */
	public final synchronized void unregisterTag(final String tag, final String groupName) {
		final Map<String, Boolean> tags = ((Map<String, Map<String, Boolean>>) secondary).get(groupName);
		if (tags != null) {
			final Boolean removed = tags.remove(tag);
			if (removed != null && tags.isEmpty()) {
				((Map) secondary).remove(groupName);
			}
		}
	}

	public final synchronized boolean hasTag(final String groupName) {
		return ((Map<String, Map<String, Boolean>>) secondary).containsKey(groupName);
	}

	/**
	 * Returns the stored flag, or false when the group or tag is missing. registerTag stores FALSE
	 * for every tag it adds.
	 */
	public final boolean isTagEnabled(final String tag, final String groupName) {
		synchronized (this) {
			final Map<String, Boolean> tags = ((Map<String, Map<String, Boolean>>) secondary).get(groupName);
			if (tags != null) {
				final Boolean enabled = tags.get(tag);
				if (enabled == null) {
					return false;
				}

				return enabled.booleanValue();
			}
			return false;
		}
	}

	/**
	 * The resolved package is cached in resolvedPackage, so the receiver query runs
	 * only while that value is null.
	 */
	public final Object resolveScheduler() {
		Context context = (Context) this.primary;
		String packageName = resolvedPackage;
		// The query runs only while the static cache is empty. If a permitted candidate's
		// ApplicationInfo lookup fails, the loop moves on to the next receiver instead of
		// stopping.
		if (packageName == null) {
			android.os.Process.myUid();
			PackageManager packageManager = context.getPackageManager();
			Intent tokenRequest = new Intent("com.google.iid.TOKEN_REQUEST");
			Iterator receivers = packageManager.queryBroadcastReceivers(tokenRequest, 0).iterator();
			boolean resolved = false;

			while (receivers.hasNext()) {
				String candidate = ((ResolveInfo) receivers.next()).activityInfo.packageName;
				boolean found;
				// The first receiver holding the send permission is taken, and the rest are not
				// checked.
				if (packageManager.checkPermission("com.google.android.c2dm.permission.SEND", candidate) == PackageManager.PERMISSION_GRANTED) {
					try {
						ApplicationInfo info = packageManager.getApplicationInfo(candidate, 0);
						resolvedPackage = info.packageName;
						found = true;
					} catch (PackageManager.NameNotFoundException e) {
						found = false;
					}
				} else {
					Log.w("InstanceID", "Possible malicious package " + candidate + " declares com.google.iid.TOKEN_REQUEST without permission");
					found = false;
				}

				if (found) {
					resolved = true;
					break;
				}
			}

			if (resolved) {
				packageName = resolvedPackage;
			} else {
				Log.w("InstanceID", "Failed to resolve IID implementation package, falling back");

				boolean fallbackFound;
				try {
					ApplicationInfo info = packageManager.getApplicationInfo("com.google.android.gms", 0);
					resolvedPackage = info.packageName;
					fallbackFound = true;
				} catch (PackageManager.NameNotFoundException e) {
					fallbackFound = false;
				}

				if (fallbackFound) {
					packageName = resolvedPackage;
				} else {
					packageName = null;
					Log.w("InstanceID", "Google Play services is missing, unable to get tokens");
				}
			}
		}

		// versionCode stays -1 when there is no package or its info cannot be read, and -1 is
		// always below the threshold checked next.
		int versionCode;
		if (packageName != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo != null) {
					versionCode = packageInfo.versionCode;
				} else {
					versionCode = -1;
				}
			} catch (PackageManager.NameNotFoundException e) {
				versionCode = -1;
			}
		} else {
			versionCode = -1;
		}

		// Older or missing Play services cannot take the requests
		if (versionCode < 5000000) {
			Log.e("GcmNetworkManager", "Google Play services is not available, dropping all GcmNetworkManager requests");
			return null;
		} else {
			// The new instance comes from the version-6 constructor, so its secondary is the
			// PendingIntent that createScheduleIntent reads.
			return new GcmTaskScheduler((Context) this.primary, 6);
		}
	}

	/**
	 * Version 6 pairs the context with a broadcast PendingIntent for an intent addressed to a
	 * fixed package name. Any other version pairs it with an empty ArrayMap, which the tag methods
	 * use as their group-to-tags map.
	 */
	public GcmTaskScheduler(Context context, int version) {
		if (version != 6) {
			primary = context;
			secondary = new ArrayMap();
		} else {
			primary = context;
			Intent intent = new Intent().setPackage("com.google.example.invalidpackage");
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			secondary = pendingIntent;
		}
	}

	/**
	 * When error is non-null, a failure from close is attached to error as suppressed instead of
	 * being thrown. When error is null, any exception from close propagates to the caller.
	 */
	public static void closeSuppressed(Throwable error, Closeable closeable) throws IOException {
		if (error != null) {
			try {
				closeable.close();
			} catch (Throwable closeError) {
				ExceptionsKt.addSuppressed(error, closeError);
			}
		} else {
			closeable.close();
		}

	}

	/**
	 * Accepts tags of 1 to 100 characters. Null or empty fails the first check. A 101-character
	 * tag fails because 100 < 101, while exactly 100 characters passes.
	 */
	public static void checkTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("Must provide a valid tag.");
		}

		int len = tag.length();
		int max = 100;
		if (max < len) {
			throw new IllegalArgumentException("Tag is larger than max permissible tag length (100)");
		}

	}
}
