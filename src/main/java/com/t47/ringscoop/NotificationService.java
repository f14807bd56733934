/*
 * Shows a persistent notification while the app's scheduling is switched on, and removes it when
 * the service is destroyed. Each start command checks two conditions on the app's
 * shared-preference files. First, ongoing.xml must exist. Second, at least one of schedule_1.xml
 * to schedule_10.xml must exist. If either fails, nothing is posted. Tapping the notification
 * opens MainActivity, and onDestroy cancels the same notification id, so start and stop calls made
 * elsewhere decide how long it stays.
 */
package com.t47.ringscoop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Silences warnings for the older onStart callback, the Notification constructor and
 * setLatestEventInfo used below.
 */
@SuppressWarnings("deprecation")
public class NotificationService extends Service{
private static final int SERVER_DATA_RECEIVED = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		
		// Returning null means the service can only be started, never bound.
		return null;
	}
	
	 @Override
	    public void onStart(Intent intent, int startId) {

		 // These paths are the files behind shared preferences of the same names; only whether
		 // each exists is checked, never its contents.
		 File file1 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
	       
	       File file2 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
	       
	       File file3 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
	       
	       File file4 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
	       
	       File file5 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
	       
	       File file6 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
	       
	       File file7 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
	       
	       File file8 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
	       
	       File file9 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
	       
	       File file10 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
	       
	     File ongo = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");
	       
	
	       
	       if(ongo.exists()){
	       // For example, with ongoing.xml present but no schedule file, this test fails and no
	       // notification appears even though the service is running.
	       if(file1.exists() || file2.exists() || file3.exists() || file4.exists() || file5.exists() || file6.exists() || file7.exists() || file8.exists() || file9.exists() || file10.exists()){
	        int icon = R.drawable.small; //icon from resources
	        CharSequence tickerText = "Ringscoop"; //ticker-text
	        long when = System.currentTimeMillis(); //notification time
	        CharSequence contentTitle = "Ringscoop is Running"; //message title
	        CharSequence contentText = "Tap to schedule!"; //message text

	        final NotificationManager mNotificationManager =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


	        //the next two lines initialize the Notification, using the configurations above
	        Notification notification = new Notification(icon, tickerText, when);
	        Context context = getApplicationContext();
	        // The ongoing flag keeps the user from swiping the notification away or clearing it
	        // with clear-all, so it stays until cancel(1101) runs.
	        notification.flags = Notification.FLAG_ONGOING_EVENT;
	        Intent notificationIntent = new Intent(this, MainActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	        // Id 1101 must match the one cancelled in onDestroy; posting again with the same id
	        // replaces the notification instead of adding a second one.
	        mNotificationManager.notify(1101, notification);

	      	      }
	      }
	       
	    }
	    


	    @Override
	    public void onDestroy() {
	         super.onDestroy();
	        final NotificationManager mNotificationManager =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationManager.cancel(1101);

	    }
}
