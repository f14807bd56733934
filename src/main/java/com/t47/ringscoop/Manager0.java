/*
 * Runs one stored time window in the background. onStart loads schedule_1, turns its from and
 * until times into HHmm integers, holds a partial wake lock and starts a one-second timer. Each
 * tick builds the current HHmm time and, if the day setting applies, sends start intents with code
 * "1" to Callstate and Messaging while inside the window, then stops both in the minutes after its
 * end. The static justAfter is also called by the other Manager services, and onDestroy releases
 * the lock and stops both services and the timer.
 */
package com.t47.ringscoop;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Manager0 extends Service {

	int counter = 0;
	String message;
	String fromTime;
	String untilTime;
	String endDigits;
	/**
	 * Window bounds as HHmm numbers: "08:30" becomes 830. Dropping the leading zero does not
	 * change how the values order.
	 */
	int startTime;
	int endTime;
	int currentTime;
	String startDigits;
	String voice;
	String code;
	String spareB;
	String spareA;
	String frequency;
	String minuteText;
	String hourText;
	/**
	 * Either "0" for every day or a full weekday name in the default locale.
	 */
	String day;
	PowerManager.WakeLock wakeLock;
	SharedPreferences prefs;
	File dataFile;
	int index;
	int tick;
	static final int UPDATE_INTERVAL = 1000;
	private Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Releasing any earlier lock first keeps repeated starts from stacking locks.
		if (wakeLock != null) wakeLock.release();
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"MyWakeLock");
		wakeLock.acquire();
		prefs = getSharedPreferences("schedule_1", Context.MODE_PRIVATE);
		fromTime = prefs.getString("ftime", "");
		untilTime = prefs.getString("utime", "");
		message = prefs.getString("message", "");
		voice = prefs.getString("voice", "");
		frequency = prefs.getString("frequency", "");
		day = prefs.getString("day", "");
		startDigits = fromTime.replace(":", "");
		endDigits = untilTime.replace(":", "");
		// An empty or non-numeric stored time makes parseInt throw NumberFormatException here,
		// before any timer is set.
		startTime = Integer.parseInt(startDigits);
		endTime = Integer.parseInt(endDigits);
		code = "1";

		// a start while running replaces the ticking task
		timer.cancel();
		// A cancelled Timer cannot schedule again, so a new one is needed.
		timer = new Timer();
		doSomethingRepeatedly();
	}

	private void doSomethingRepeatedly() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				final int minute = Calendar.getInstance().get(Calendar.MINUTE);
				SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
				Date d = new Date();
				String nday = simpleDateformat.format(d);
			
				
				// Minute padding keeps 9:05 as 905. Unpadded, it would give 95, which compares as
				// earlier than 01:00.
				if (minute < 10) {
					minuteText = "0"+minute;
				} else {
					minuteText = minute+"";
				}
				
				if (hour < 10){ 
					hourText = "0"+hour;
				} else {
					hourText = hour+"";
				}
				
			
				// current time as HHmm, comparable with the stored times
					final String timeDigits = hourText+minuteText;
				currentTime = Integer.parseInt(timeDigits);
				
				// "0" applies to every day, otherwise only to the stored weekday
				if (day.matches("0")){
					
				// Inclusive numeric range: with start 900 and end 1730, each second from 09:00
				// through 17:30 sends both start intents again. If start is later than end, no
				// time matches.
				if (currentTime >= startTime && currentTime <= endTime) {
					
				Intent CallIntentService = new Intent(getBaseContext(),Callstate.class);
				CallIntentService.putExtra("code", code);
				startService(CallIntentService);
				Intent MessagingService = new Intent(getBaseContext(),Messaging.class);
				MessagingService.putExtra("code", code);
				startService(MessagingService);

			}
			
					// Stops run from one to nine minutes after the end: end 1730 stops from 1731
					// to 1739, end 1755 from 1756 to 1804 and end 2359 from 0000 to 0008.
					if (justAfter(currentTime, endTime)) {
						stopService(new Intent(getBaseContext(), Callstate.class));
						stopService(new Intent(getBaseContext(), Messaging.class));
					}
			} else if (day.matches(nday))
				{
						
						if (currentTime >= startTime && currentTime <= endTime) {
							
						Intent CallIntentService = new Intent(getBaseContext(),Callstate.class);
						CallIntentService.putExtra("code", code);
						startService(CallIntentService);
						Intent MessagingService = new Intent(getBaseContext(),Messaging.class);
						MessagingService.putExtra("code", code);
						startService(MessagingService);

					}
					
							if (justAfter(currentTime, endTime)) {
								stopService(new Intent(getBaseContext(), Callstate.class));
								stopService(new Intent(getBaseContext(), Messaging.class));
							}
					}
				
			
			}
		}, 0, UPDATE_INTERVAL);
	}

	/**
	 * Whether time is one to nine minutes after end, both as HHmm digits, across the hour and
	 * midnight.
	 */
	static boolean justAfter(int time, int end) {
		// Converts both values to minutes since midnight and takes the difference mod 1440. The
		// added 1440 keeps the left operand non-negative, since Java's % keeps the dividend's
		// sign. Example: time 1802 and end 1755 give 1082 - 1075 + 1440 = 1447, which mod 1440 is
		// 7.
		int minutes = (time / 100 * 60 + time % 100 - end / 100 * 60 - end % 100 + 1440) % 1440;
		// Zero is excluded, so the end minute itself still counts as inside the window. Times
		// before the end wrap to large values and fail, such as 1415 for 1730 against an end of
		// 1755.
		return minutes > 0 && minutes < 10;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the lock taken in onStart, then stops both worker services and the timer so no
		// further ticks run.
		wakeLock.release();
		stopService(new Intent(getBaseContext(), Callstate.class));
		stopService(new Intent(getBaseContext(), Messaging.class));
		if (timer != null) {
			timer.cancel();
		}
	}

}
