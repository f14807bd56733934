/*
 * Background service that rejects incoming calls while it runs. onStart reads the start code,
 * holds a partial wake lock, shows an ongoing notification for the code "default" and registers a
 * receiver for phone-state broadcasts. On the first start it also registers a PhoneStateListener;
 * when the phone rings, that listener checks that the service is running and ends the call through
 * the hidden ITelephony interface, obtained by reflection. onDestroy undoes the lock, listener,
 * receiver and notification. For a numbered schedule code it then deletes that schedule if it is a
 * one-time one whose time has passed, and opens Llc.
 */
package com.t47.ringscoop;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;

public class Callstate extends Service {
	private com.android.internal.telephony.ITelephony telephonyServices;

	PowerManager.WakeLock wakeLock;
	SharedPreferences prefs;
	String code;
	String defaultCode = "default", repeatValue = "1", frequency,
			scheduledTimeText, hourText, minuteText;
	int scheduledTime, currentTime;
	PhoneStateListener listener;
	/**
	 * Notification id shared by notify in onStart and cancel in onDestroy.
	 */
	static final int HELLO_ID = 1103;

	public void onStart(Intent intent, int startid) {
		IntentFilter filter = new IntentFilter();
		// the system restarts this sticky service without its intent; it then blocks as by default
		code = intent == null ? defaultCode : intent.getStringExtra("code");

		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Releasing the lock from an earlier start keeps at most one held per service instance.
		if (wakeLock != null) wakeLock.release();
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
		wakeLock.acquire();// You should add the WAKE_LOCK permission in Manifest
		// Any other code is a schedule number, and those runs show no notification.
		if (code.matches(defaultCode)) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			int icon = R.drawable.small;
			CharSequence tickerText = "Call blocking";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			Context context = getApplicationContext();
			CharSequence contentTitle = "Call blocking is Running";
			CharSequence contentText = "Tap to configure!";

			notification.flags = Notification.FLAG_ONGOING_EVENT;

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);

			mNotificationManager.notify(HELLO_ID, notification);

		}
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("your_action_strings");

		// The receiver only logs each broadcast it gets.
		this.registerReceiver(receiver, filter);
		final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// one listener for the service, however often it is started
		if (listener == null)
		tm.listen(listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {

					onCall(incomingNumber);
					// The call is ended only when Callstate appears in the running-service list;
					// the loop stops at the first match.
					ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					for (ActivityManager.RunningServiceInfo service : manager
							.getRunningServices(Integer.MAX_VALUE)) {
						if (Callstate.class.getName().equals(
								service.service.getClassName())) {
							try {
								Class<?> c = tm.getClass();
								// getITelephony is a private TelephonyManager method;
								// setAccessible lets it be called, and any failure of lookup,
								// access or endCall is printed and the call is left alone.
								Method m = c
										.getDeclaredMethod("getITelephony");
								m.setAccessible(true);
								// Get the internal ITelephony object
								telephonyServices = (com.android.internal.telephony.ITelephony) m.invoke(tm);
								telephonyServices.endCall();
								Log.e("blocked from here", "here");

							} catch (Exception e) {

								e.printStackTrace();
							}
							break;
						}
					}

				}

			}

		}, PhoneStateListener.LISTEN_CALL_STATE);

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		private static final String TAG = "Phone call";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "Receving....");
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void onCall(String number) {

	}

	public void onDestroy() {

		this.unregisterReceiver(receiver);
		super.onDestroy();

		// Listening with LISTEN_NONE detaches the listener so it no longer fires once the service
		// is gone.
		wakeLock.release();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(HELLO_ID);

		if (!code.equals(defaultCode)) {
			prefs = getSharedPreferences("schedule_" + code, MODE_PRIVATE);
			frequency = prefs.getString("frequency", "");
			scheduledTimeText = prefs.getString("utime", "");
			// A utime such as "07:30" becomes 730 once the colon is removed.
			scheduledTimeText = scheduledTimeText.replace(":", "");
			scheduledTime = Integer.parseInt(scheduledTimeText);

			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			// Padding puts the current time in the same HHMM form: 9:05 becomes "0905", then 905,
			// comparable with the scheduled value.
			if (min < 10)
				minuteText = "0" + min;
			else
				minuteText = "" + min;
			if (hour < 10)
				hourText = "0" + hour;
			else
				hourText = "" + hour;

			scheduledTimeText = hourText + minuteText;
			currentTime = Integer.parseInt(scheduledTimeText);
			// a one-time schedule whose time has passed, today or just before midnight, is removed
			if (frequency.equals(repeatValue)) {
				// Example: scheduled 730 and now 915 gives 915 > 730, so the schedule_<code> file
				// is deleted.
				if (currentTime > scheduledTime || Manager0.justAfter(currentTime, scheduledTime)) {
					int value = Integer.parseInt(code);
					File file = new File(
							"/data/data/com.t47.ringscoop/shared_prefs/schedule_"
									+ code + ".xml");
					if (file.exists()) {
						file.delete();
						Intent in = new Intent(getBaseContext(),
								Llc.class);
						// NEW_TASK is needed because the activity is started from the application
						// context, not from an activity.
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(in);
					}

				}
			}
		}
	}

}
