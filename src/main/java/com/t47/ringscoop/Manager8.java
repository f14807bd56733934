/*
 * Uses a one-second Timer to check the clock against the schedule in the "schedule_9" preferences,
 * and starts Callstate and Messaging with code "9" whenever the time is within it. onStart reads
 * the window and day into fields and replaces the Timer before scheduling, so one task ticks. That
 * task reads the fields on the Timer's thread. Once Manager0.justAfter is true for the current and
 * end times, the task stops both services, and onDestroy does the same and cancels the Timer.
 */
package com.t47.ringscoop;

import android.annotation.SuppressLint;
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

public class Manager8 extends Service {

	SharedPreferences prefs;
	String startTimeText;
	String messageText;
	String voiceText;
	String code;
	int unusedValue;
	String endTimeText;
	String startDigits;
	String endDigits;
	String minuteText;
	String hourText;
	int currentTime;
	int counter = 0;
	int startTime;
	int endTime; 
	String day;
	
	PowerManager.WakeLock wakeLock;
	
	/**
	 * The period between ticks, 1000 milliseconds.
	 */
	static final int UPDATE_INTERVAL = 1000;
	
	private Timer timer = new Timer();
	
	 File file;
	
	
	@Override
	public IBinder onBind(Intent arg0) {
	    // null makes the service start-only; it cannot be bound.
	    return null;
	}
	
    @Override
    public void onStart(Intent intent, int startId) {
    	 PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
 	    // The earlier lock is released first because acquisitions are counted, and onDestroy
 	    // releases only once.
 	    if (wakeLock != null) wakeLock.release();
 	    // Holding a partial lock keeps the CPU and this Timer running with the screen off.
 	    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
 	    wakeLock.acquire();
    		prefs = getSharedPreferences(
				"schedule_9", Context.MODE_PRIVATE);
		
		// A key that was never saved yields "", and parseInt below throws NumberFormatException on
		// it, so the schedule must exist before the start.
		startTimeText =  prefs.getString("ftime", "");
		endTimeText=  prefs.getString("utime", "");
		messageText = prefs.getString("message", "");
		voiceText=prefs.getString("voice", "");
		day= prefs.getString("day", "");

	    
	   
	    // "06:15" turns into "0615", parsed as 615, matching the HHMM form built from the clock on
	    // each tick.
	    startDigits = startTimeText.replace(":","");
	    endDigits= endTimeText.replace(":", "");
	    
	    
	    startTime= Integer.parseInt(startDigits);
	    endTime = Integer.parseInt(endDigits);
	   
	  
	    
	    // Passed to Callstate and Messaging with each start; Messaging hands it to Test.
	    code="9";
	    // a start while running replaces the ticking task
	    timer.cancel();
	    // After cancel a Timer accepts no tasks, hence the new instance.
	    timer = new Timer();
	    doSomethingRepeatedly();
    	
    }
    	
    
    private void doSomethingRepeatedly() {
        timer.scheduleAtFixedRate( new TimerTask() {
          
			@SuppressLint("SimpleDateFormat")
			public void run() {
            	Calendar calendar = Calendar.getInstance();
				 int hour = calendar.get(Calendar.HOUR_OF_DAY);
				 int minute = calendar.get(Calendar.MINUTE);
	    		 SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
	    	  	 Date now = new Date();
	    		 // A full name like "Thursday" comes from the default locale, so the saved day
	    		 // must be written in that language to match.
	    		 String nday = simpleDateformat.format(now);

				 // 6:08 pads to "06"+"08", parsed as 608, which stays comparable with 615;
				 // unpadded it would be 68.
				 if(minute<10){ minuteText = "0"+minute;} else{ minuteText=minute+"";}
				 if(hour<10){ hourText = "0"+hour;} else{ hourText=hour+"";}
				 
				
				 String dailyDigits = hourText + minuteText;
				 
				 currentTime = Integer.parseInt(dailyDigits);
				 
                // With "0" stored, the window applies on every day.
                if(day.matches("0")){
                	// The bounds are inclusive: for 615 to 930, each tick from 6:15 through 9:30
                	// starts the services. A start past the end, such as 2000 to 500, never
                	// matches.
                	if(currentTime >= startTime && currentTime <= endTime){
                	Intent i = new Intent(getBaseContext(),Callstate.class);
			        i.putExtra("code", code);
			        startService(i);
			        Intent m = new Intent(getBaseContext(), Messaging.class);
			        m.putExtra("code", code);
			        startService(m);}
			        
			        // Runs whether or not the window matched.
			        if(Manager0.justAfter(currentTime, endTime)){
				        Intent m3 = new Intent(getBaseContext(), Callstate.class);
			        	stopService(m3); 
			        	Intent m2 = new Intent(getBaseContext(), Messaging.class);
			        	stopService(m2);
				    }
                }
                else if(day.matches(nday)){
                	if(currentTime >= startTime && currentTime <= endTime){
                	Intent i = new Intent(getBaseContext(),Callstate.class);
			        i.putExtra("code", code);
			        startService(i);
			        Intent m = new Intent(getBaseContext(), Messaging.class);
			        m.putExtra("code", code);
			        startService(m);}
			        
			        if(Manager0.justAfter(currentTime, endTime)){
				        Intent m3 = new Intent(getBaseContext(), Callstate.class);
			        	stopService(m3); 
			        	Intent m2 = new Intent(getBaseContext(), Messaging.class);
			        	stopService(m2);
				    }
                }
            	
            }
        }, 0, UPDATE_INTERVAL);
    }
    public void onDestroy() {
	    super.onDestroy();
	    wakeLock.release();
	    stopService(new Intent(this, Callstate.class));
	    stopService(new Intent(this, Messaging.class));
	    // Ending the ticks here prevents a later tick from starting the services again.
	    if (timer != null){timer.cancel();}
    }
}
