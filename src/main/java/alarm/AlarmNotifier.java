/*
 * Checks fresh ticker prices against stored price alarms and posts a notification when one fires.
 * checkTicker loads the enabled alarms whose market name starts with the ticker's coin. It
 * converts the ticker price into each alarm's currency with convertPrice and saves it as the last
 * price when the exchange and market match. It then calls showAlarmNotification when an above or
 * below threshold is crossed. Notifications carry flash and vibration flags in their extras, and
 * clearStaleNotifications reads those flags back to clear the torch flag and stop the vibration
 * service once no active notification needs them.
 */
package alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.receiver.AlarmActionReceiver;
import com.sybenia.cryptowidget.services.AlarmForegroundService;
import com.sybenia.cryptowidget.ui.displayOnlyAlarm.DisplayOnlyAlarmActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import app.dao.AlarmDao;
import app.ui3.RepositoryAdapter;
import app.util2.AppUtils;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.core.content.ContextCompat;
import tasks.FlashTask;
import exchange.ExchangeException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

/**
 * Holds only static members; being abstract, it is not instantiated directly.
 */
public abstract class AlarmNotifier
{
	/**
	 * Shared repository. Its target is cast to AlarmDao, and the DAO's contextProvider is cast to
	 * RoomDatabase, to run the raw queries below.
	 */
	public static final RepositoryAdapter database = RepositoryAdapter.getAlarmInstance();
	
	/**
	 * Constant switch tested at the start of checkTicker; while it is true, every non-null ticker
	 * is checked.
	 */
	public static final boolean enabled = true;
	/**
	 * Application context read once when this class is initialised. It is used to build intents,
	 * start and stop the service and post notifications.
	 */
	public static final Context context = CryptoWidgetApplication.appContext;
	
	public static Boolean flashInUse = null;
	
	public static void checkTicker(Ticker ticker)
	{
		// A null ticker or a disabled notifier returns before any database work.
		if (ticker == null || !enabled) return;
		
		String coin      = ticker.getCoin();
		
		AlarmDao alarmDao = (AlarmDao) database.target;
		// Matches market names that start with the coin followed by a hyphen, so coin BTC matches
		// BTC-USD and BTC-EUR. One ticker is therefore tested against alarms on every quote
		// currency and exchange for that coin. A null coin makes the pattern NULL in SQLite, so no
		// rows come back.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM alarms WHERE marketName LIKE ? || '-%' AND isEnabled=1", 1);
		if (coin == null)
		{
			query.bindNull(1);
		}
		else
		{
			query.bindString(1, coin);
		}
		RoomDatabase roomDatabase = (RoomDatabase) alarmDao.contextProvider;
		// Throws if called from inside a suspending Room transaction, since the query below blocks
		// the calling thread.
		roomDatabase.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
		ArrayList<Alarm> alarms;
		try
		{
			// getColumnIndexOrThrow throws if the result lacks a column; the finally block still
			// closes the cursor in that case.
			int idColumn           = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int exchangeColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
			int marketNameColumn   = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
			int coinColumn         = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
			int currencyColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
			int notesColumn        = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
			int isEnabledColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
			int alarmTypeColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
			int alarmPriceColumn   = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
			int lastPriceColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
			int useFlashColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
			int useVibrationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");
			alarms = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext())
			{
				Alarm alarm = new Alarm();
				alarm.setId(cursor.getInt(idColumn));
				alarm.setExchange(cursor.isNull(exchangeColumn) ? null : cursor.getString(exchangeColumn));
				alarm.setMarketName(cursor.isNull(marketNameColumn) ? null : cursor.getString(marketNameColumn));
				alarm.setCoin(cursor.isNull(coinColumn) ? null : cursor.getString(coinColumn));
				alarm.setCurrency(cursor.isNull(currencyColumn) ? null : cursor.getString(currencyColumn));
				alarm.setNotes(cursor.isNull(notesColumn) ? null : cursor.getString(notesColumn));
				alarm.setEnabled(cursor.getInt(isEnabledColumn) != 0);
				alarm.setAlarmType(AlarmDao.toAlarmType(cursor.getString(alarmTypeColumn)));
				alarm.setAlarmPrice(AppUtils.parseDecimalOrNull(cursor.isNull(alarmPriceColumn) ? null : cursor.getString(alarmPriceColumn)));
				alarm.setLastPrice(AppUtils.parseDecimalOrNull(cursor.isNull(lastPriceColumn) ? null : cursor.getString(lastPriceColumn)));
				alarm.setUseFlash(cursor.getInt(useFlashColumn) != 0);
				alarm.setUseVibration(cursor.getInt(useVibrationColumn) != 0);
				alarms.add(alarm);
			}
		}
		finally
		{
			// The cursor is closed and the query returned to Room's pool even when a column lookup
			// or row read throws.
			cursor.close();
			query.release();
		}
		
        for (Alarm alarm : alarms)
        {
			try
			{
				// Conversion runs first, so an ExchangeException skips both the last-price save
				// and the trigger test for this alarm only. The loop then continues with the next
				// alarm.
				BigDecimal convertedPrice = convertPrice(alarm, ticker);
				
				// Only an alarm on the ticker's exact exchange and market gets its last price
				// saved. Alarms for the same coin elsewhere are still tested below against this
				// converted price.
				if (alarm.getExchange().equals(ticker.getExchange()) && alarm.getMarketName().equals(ticker.getMarketName()))
				{
					alarm.setLastPrice(convertedPrice);
					database.insertAlarm(alarm);
				}
				
                // Comparisons are strict. An ABOVE alarm at 100 fires at 100.01 but not at 100,
                // and a BELOW alarm at 100 fires at 99.99 but not at 100. compareTo ignores scale,
                // so 100.0 and 100.00 count as equal.
                boolean alarmTriggered = (alarm.getAlarmType() == AlarmType.ABOVE && alarm.getAlarmPrice().compareTo(convertedPrice) < 0) ||
                                             (alarm.getAlarmType() == AlarmType.BELOW && alarm.getAlarmPrice().compareTo(convertedPrice) > 0);
                
                if (alarmTriggered)
				{
					showAlarmNotification(alarm, ticker, convertedPrice);
				}
			}
			catch (ExchangeException e)
			{
				Log.e("b", "TickerLoadException");
			}
        }
	}
	
	/**
	 * Returns the ticker price in the alarm's currency. When the quote currency starts with the
	 * alarm currency the rate stays 1, so a USDT quote against a USD alarm is used as is.
	 * Otherwise the rate comes from CurrencyConverter, so a price of 2 at a rate of 1.5 gives 3.0.
	 * An ExchangeException from the rate lookup propagates to the caller.
	 */
	public static BigDecimal convertPrice(Alarm alarm, Ticker ticker) throws ExchangeException
	{
		BigDecimal conversionRate = BigDecimal.ONE;
		
		// If the ticker's quote currency doesn't match the alarm's target currency, we fetch the conversion rate
		if (!ticker.getQuoteCurrency().startsWith(alarm.getCurrency()))
		{
			conversionRate  = CurrencyConverter.getConversionRate(ticker.getQuoteCurrency(), alarm.getCurrency());
		}
		
		return ticker.getPrice().multiply(conversionRate);
	}
	
	/**
	 * Builds and posts one notification for a triggered alarm, first starting the torch task or
	 * the vibration service if the alarm asks for them. The notification id is the alarm id, so a
	 * repeat trigger of the same alarm replaces its earlier notification instead of stacking.
	 */
	public static void showAlarmNotification(Alarm alarm, Ticker ticker, BigDecimal convertedPrice)
	{
		String title;
		String text;
		
		// Any type other than ABOVE takes the falling-price title. Both texts show the exchange,
		// the market and the alarm threshold.
		if (alarm.getAlarmType() == AlarmType.ABOVE)
		{
			title = String.format(AppUtils.getStringResource(R.string.notification_price_rise_title), alarm.getCoin(), AppUtils.formatPrice(convertedPrice, alarm.getCurrency(), true) );
			text = String.format(AppUtils.getStringResource(R.string.notification_observed_at_market), ticker.getExchange(), ticker.getMarketName(), AppUtils.formatPrice(alarm.getAlarmPrice(), alarm.getCurrency(), true) );
		}
		else
		{
			title = String.format(AppUtils.getStringResource(R.string.notification_price_down_title), alarm.getCoin(), AppUtils.formatPrice(convertedPrice, alarm.getCurrency(), true) );
			text = String.format(AppUtils.getStringResource(R.string.notification_observed_at_market), ticker.getExchange(), ticker.getMarketName(), AppUtils.formatPrice(alarm.getAlarmPrice(), alarm.getCurrency(), true) );
		}
		
		// Notes go on a new line, which the big-text style shows in full.
		if (alarm.getNotes() != null)
		{
			text += "\n" + AppUtils.getStringResource(R.string.notification_your_notes) + ": " + alarm.getNotes();
		}
		
		// torchOn is set before the thread starts, so a second alarm triggering in the same pass
		// does not start another FlashTask. clearStaleNotifications sets it back to false.
		if (alarm.isUseFlash() && !FlashlightUtils.torchOn)
		{
			FlashlightUtils.torchOn = true;
			new Thread(new FlashTask(1)).start();
		}
		
		// Vibration runs through a foreground service, which stopAlarmService and
		// clearStaleNotifications stop.
		if (alarm.isUseVibration())
		{
			Intent foregroundServiceIntent = new Intent(context, AlarmForegroundService.class);
			ContextCompat.startForegroundService(context, foregroundServiceIntent);
		}
		
		int alarmId = alarm.getId();
		boolean useVibration = alarm.isUseVibration();
		boolean useFlash     = alarm.isUseFlash();
		
		Intent resultIntent = new Intent(context, DisplayOnlyAlarmActivity.class);
		resultIntent.putExtra("ALARM_ID", alarmId);
		// NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
		// replaces any existing task.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		// Each alarm gets three request codes based on its id times ten. For alarm 7, base 70
		// gives 300000070 for the activity, 300000071 for disable and 300000072 for dismiss.
		// Distinct codes stop alarms from sharing a PendingIntent: extras such as ALARM_ID do not
		// tell PendingIntents apart, and an existing one would be reused with its old extras.
		int base = (alarmId * 10);
		int publicId = 300000000 + base + 0;
		
		PendingIntent sessionPendingIntent = PendingIntent.getActivity(
				context,
				publicId,
				resultIntent,
				PendingIntent.FLAG_IMMUTABLE
		);
		
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(text);
		
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		// These flags travel with the posted notification and are what clearStaleNotifications
		// counts.
		Bundle extras = new Bundle();
		extras.putBoolean("USE_VIBRATION", useVibration);
		extras.putBoolean("USE_FLASH", useFlash);
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CHANNEL_PERIODIC_PRICE_UPDATES");
		notificationBuilder.setSmallIcon(R.drawable.ic_alarm_on);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(text);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		notificationBuilder.setContentIntent(sessionPendingIntent);
		notificationBuilder.setWhen(new Date().getTime());
		notificationBuilder.setShowWhen(true);
		notificationBuilder.setStyle(bigTextStyle);
		// setSound also sets the default stream and sonification/notification audio attributes.
		notificationBuilder.setSound(alarmSound);
		notificationBuilder.setExtras(extras);
		// Tapping the notification also removes it.
		notificationBuilder.setAutoCancel(true);
		
		Intent disableAlarmIntent = new Intent(context, AlarmActionReceiver.class);
		disableAlarmIntent.setAction("com.sybenia.broadcast.receiver.DISABLE_ALARM");
		disableAlarmIntent.putExtra("ALARM_ID", alarmId);
		
		PendingIntent disableAlarmPendingIntent = PendingIntent.getBroadcast(
                context,
				300000000 + base + 1,
                disableAlarmIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
		
		NotificationCompat.Action disableAction = new NotificationCompat.Action(0, AppUtils.getStringResource(R.string.notification_disable_alarm), disableAlarmPendingIntent);
		// Actions are appended directly to the builder's action list, which puts the disable
		// button first and the dismiss button second.
		ArrayList actions = notificationBuilder.mActions;
		actions.add(disableAction);
		
		Intent deleteAlarmIntent = new Intent(context, AlarmActionReceiver.class);
		deleteAlarmIntent.setAction("com.sybenia.broadcast.receiver.DISMISS");
		deleteAlarmIntent.putExtra("ALARM_ID", alarmId);
		
		PendingIntent deleteAlarmPendingIntent = PendingIntent.getBroadcast(
				context,
				300000000 + base + 2,
                deleteAlarmIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
		
		actions.add(new NotificationCompat.Action(0, AppUtils.getStringResource(R.string.notification_dismiss), deleteAlarmPendingIntent));
		// Swiping the notification away sends the same DISMISS broadcast as the dismiss button.
		notificationBuilder.setDeleteIntent(deleteAlarmPendingIntent);
		
		Notification notification = notificationBuilder.build();
		NotificationManagerCompat notificationPoster = NotificationManagerCompat.from(context);
		notificationPoster.notify(alarm.getId(), notification);
	}
	
	/**
	 * Stops the foreground vibration service started by showAlarmNotification. Stopping a service
	 * that is not running has no effect.
	 */
	public static void stopAlarmService()
	{
		final Context context = AlarmNotifier.context;
		Intent foregroundServiceIntent = new Intent(context, AlarmForegroundService.class);
		context.stopService(foregroundServiceIntent);
	}
	
	/**
	 * Works out from this app's active notifications whether the torch and vibration are still
	 * needed.
	 */
	public static void clearStaleNotifications(Context context)
	{
		try
		{
			// The count below runs in finally, so it still happens if this 200 ms wait is
			// interrupted.
			Thread.sleep(200);
		}
		catch (Exception e)
		{
			// an interrupted wait only shortens the delay
		}
		finally
		{
			int alarmsUsingVibration = 0;
			int alarmsUsingFlash     = 0;
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// getActiveNotifications lists only notifications posted by this app.
			for (StatusBarNotification notification : notificationManager.getActiveNotifications())
			{
				Bundle extras = notification.getNotification().extras;
				
				if (extras == null) { continue;
				}
				
				// Missing keys read as false, so notifications posted without these extras count
				// toward neither total.
				boolean useVibration = extras.getBoolean("USE_VIBRATION");
				boolean useFlash     = extras.getBoolean("USE_FLASH");
				
				if (useVibration) alarmsUsingVibration++;
				if (useFlash)           alarmsUsingFlash++;
			}
			
			// The torch flag and vibration are cleared only when no remaining notification asks
			// for them; a single active vibrating alarm keeps the service running.
			if (alarmsUsingFlash == 0) FlashlightUtils.torchOn = false;
			if (alarmsUsingVibration == 0)
			{
				stopAlarmService();
				AppUtils.cancelVibration();
			}
		}
	}
	
	/**
	 * Refreshes the stored last price of every alarm on exactly the ticker's exchange and market,
	 * enabled or not, without testing thresholds. A null exchange or market binds NULL, which
	 * equals nothing in SQL, so no alarm is updated.
	 */
	public static void updateLastPrice(Ticker ticker)
	{
		String tickerExchange = ticker.getExchange();
		String tickerMarketName = ticker.getMarketName();
		
		AlarmDao alarmDao = (AlarmDao) database.target;
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM alarms WHERE exchange=? AND marketName=?", 2);
		if (tickerExchange == null)
		{
			query.bindNull(1);
		}
		else
		{
			query.bindString(1, tickerExchange);
		}
		if (tickerMarketName == null)
		{
			query.bindNull(2);
		}
		else
		{
			query.bindString(2, tickerMarketName);
		}
		RoomDatabase roomDatabase = (RoomDatabase) alarmDao.contextProvider;
		roomDatabase.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
		ArrayList<Alarm> alarms;
		try
		{
			int idColumn           = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int exchangeColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
			int marketNameColumn   = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
			int coinColumn         = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
			int currencyColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
			int notesColumn        = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
			int isEnabledColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
			int alarmTypeColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
			int alarmPriceColumn   = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
			int lastPriceColumn    = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
			int useFlashColumn     = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
			int useVibrationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");
			alarms = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext())
			{
				Alarm alarm = new Alarm();
				alarm.setId(cursor.getInt(idColumn));
				alarm.setExchange(cursor.isNull(exchangeColumn) ? null : cursor.getString(exchangeColumn));
				alarm.setMarketName(cursor.isNull(marketNameColumn) ? null : cursor.getString(marketNameColumn));
				alarm.setCoin(cursor.isNull(coinColumn) ? null : cursor.getString(coinColumn));
				alarm.setCurrency(cursor.isNull(currencyColumn) ? null : cursor.getString(currencyColumn));
				alarm.setNotes(cursor.isNull(notesColumn) ? null : cursor.getString(notesColumn));
				alarm.setEnabled(cursor.getInt(isEnabledColumn) != 0);
				alarm.setAlarmType(AlarmDao.toAlarmType(cursor.getString(alarmTypeColumn)));
				alarm.setAlarmPrice(AppUtils.parseDecimalOrNull(cursor.isNull(alarmPriceColumn) ? null : cursor.getString(alarmPriceColumn)));
				alarm.setLastPrice(AppUtils.parseDecimalOrNull(cursor.isNull(lastPriceColumn) ? null : cursor.getString(lastPriceColumn)));
				alarm.setUseFlash(cursor.getInt(useFlashColumn) != 0);
				alarm.setUseVibration(cursor.getInt(useVibrationColumn) != 0);
				alarms.add(alarm);
			}
		}
		finally
		{
			cursor.close();
			query.release();
		}
		
		for (Alarm alarm : alarms)
		{
			try
			{
				// A failed conversion leaves that alarm's stored price unchanged and moves on to
				// the next alarm.
				BigDecimal convertedPrice = convertPrice(alarm, ticker);
				alarm.setLastPrice(convertedPrice);
				database.insertAlarm(alarm);
			}
			catch (ExchangeException ignored) {}
		}
	}
}
