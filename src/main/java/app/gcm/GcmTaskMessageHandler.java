/*
 * Handles looper messages for a WorkManagerGcmService. It first confirms through
 * AppOpsManager.checkPackage that the sending uid owns the GMS package, and drops the message if
 * it does not. A what of 1 builds an ITaskCallback from the message bundle and reply messenger and
 * passes it to service.h.execute. A what of 2 is only logged at debug level. A what of 4 may
 * rebuild service.n and then posts work to its scheduler executor. Any other value is logged as
 * unrecognized.
 */
package app.gcm;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.work.impl.background.gcm.WorkManagerGcmService;

import app.singleton.ContextSingleton;

import logging.Logger;

import workmanager.WorkScheduler;

import dispatcher.DispatcherController;

import wrapper.ContextHolder;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import executor.ExecutorWrapper;

public final class GcmTaskMessageHandler extends Handler {

	public final WorkManagerGcmService service;


	public GcmTaskMessageHandler(final WorkManagerGcmService service, final Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void dispatchMessage(final Message msg) {
		super.dispatchMessage(msg);
	}

	/**
	 * Invoked when the GCMNM dispatches a message
	 *
	 * @param msg the message
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// ensure this message was sent by GMS and not some other app
		final int callingUid = msg.sendingUid;

		final ContextHolder holder = ContextSingleton.get(this.service);
		holder.getClass();
		// checkPackage throws SecurityException when the uid does not own the package, which
		// leaves this false and drops the message.
		boolean authenticated = false;
		try {
			((AppOpsManager) holder.context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(callingUid, "com.google.android.gms");
			authenticated = true;
		} catch (SecurityException e) {
		}

		if (!authenticated) {
			android.util.Log.e("GcmTaskService", "unable to verify presence of Google Play Services");
			return;
		}

		switch (msg.what) {
			case 1:
				// GMS wants a task to run
				final Bundle extras = msg.getData();
				// Each of these cases falls through to break with no callback built and no reply
				// sent: an empty bundle, a null replyTo, or a true result from service.g(tag).
				if (!extras.isEmpty()) {
					final Messenger clientMessenger = msg.replyTo;
					if (clientMessenger != null) {
						final String tag = extras.getString("tag");
						final ArrayList triggeredUris = extras.getParcelableArrayList("triggered_uris");
						long triggerWindowMax = 180;
						// If the bundle has no max_exec_duration, the value defaults to 180.
						final long maxExecDuration = extras.getLong("max_exec_duration", triggerWindowMax);
						final int index = WorkManagerGcmService.o;
						if (!this.service.g(tag)) {
							android.os.Bundle taskExtras = extras.getBundle("extras");
							final WorkManagerGcmService clientService = this.service;


							final ITaskCallback callback = new ITaskCallback(clientService, tag, clientMessenger, taskExtras, maxExecDuration, triggeredUris);
							clientService.getClass();

							try {
								// The handler returns right after handing the callback off, so
								// none of the task's work runs on this looper thread.
								clientService.h.execute(callback);
								return;
							} catch (RejectedExecutionException e) {
								Log.e("GcmTaskService", "Executor is shutdown. onDestroy was called but main looper had an unprocessed start task message. The task will be retried with backoff delay.", (Throwable) e);
								// The rejected callback never reached the executor, so it is given
								// result 1 here, on the handler thread.
								callback.deliverResult(1);
							}

							return;
						}
					}
				}
				break;
			case 2:
				// stop requests are only logged

				if (Log.isLoggable("GcmTaskService", Log.DEBUG)) {
					final String stopMessage = String.valueOf(msg);
					// The capacity is the 45-character prefix plus the message text, so the
					// builder never has to grow.
					final StringBuilder stringBuilder = new StringBuilder(stopMessage.length() + 45);
					stringBuilder.append("ignoring unimplemented stop message for now: ");
					stringBuilder.append(stopMessage);
					Log.d("GcmTaskService", stringBuilder.toString());
				}
				break;
			case 4:
				// When service.m is set, it is cleared, and service.n is replaced with a
				// DispatcherController. That controller is built from the application's
				// WorkScheduler and its configured executor, wrapped in an ExecutorWrapper. When
				// service.m is not set, the existing service.n is reused.
				if (this.service.m) {
					Logger.instance().info("WorkManagerGcmService", "Re-initializing dispatcher after a request to shutdown");
					this.service.m = false;
					final WorkScheduler workManager = WorkScheduler.fromContext(service.getApplicationContext());
					final ExecutorWrapper updatedDispatcherExecutor = new ExecutorWrapper(workManager.config.executor);
					this.service.n = new DispatcherController(workManager, updatedDispatcherExecutor);
				}
				final DispatcherController dispatcher = service.n;
				// The dispatcher is wrapped in an f_2 with argument 16 and run on the scheduler's
				// executor, not on this looper.
				dispatcher.scheduler.executor.execute(new androidx.activity.f_2(16, dispatcher));
				break;
			default:
				final String description = String.valueOf(msg);
				// The 31 in the capacity is the length of the prefix appended below.
				final StringBuilder builder = new StringBuilder(description.length() + 31);
				builder.append("Unrecognized message received: ");
				builder.append(description);
				Log.e("GcmTaskService", builder.toString());
		}

	}


}
