/*
 * Replies to an incoming caller when started with the caller's "number" and a "code" extra. It
 * holds a partial wake lock and looks the number up in numbered contact preference files. Only
 * while the Messaging service is running does it send a busy text, post a voice request to the
 * voice server on a background task, or both, chosen by the code and the stored schedule option.
 * show() posts a notification naming the reply and the number, then stops the service. Voice
 * replies reach show() from the task's onPostExecute; text-only replies call it directly.
 */
package com.t47.ringscoop;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Test extends Service {

	SharedPreferences prefs;
	/**
	 * These fields are shared between onStart, the background task and show(); statusText and
	 * number make up the notification text.
	 */
	String msg, number, sup, email, phone,voice="",voiceFile,statusText;
	String voiceOption="";
	PowerManager.WakeLock wakeLock;
	/**
	 * ring is appended to every outgoing text. loop becomes "1" when the Messaging service is
	 * found running.
	 */
	String ring = "www.voice-app.example", code, loop = "0";

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent i, int startid) {

	    PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    
	    // Releasing the lock from an earlier start before making a new one keeps repeated starts
	    // of the same service instance from holding more than one lock.
	    if (wakeLock != null) wakeLock.release();
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        
        wakeLock.acquire();
        
		// a restart of this sticky service without its intent has no caller to answer
		if (i == null) { stopSelf(); return; }
		number = i.getStringExtra("number");
		code = i.getStringExtra("code");
		voiceOption = "";
		
		// look the caller up among the saved contacts
		for(int index = 1;index<99;index++){
			
				File f = new File("/data/data/com.t47.ringscoop/shared_prefs/contact_"+index+".xml");
				
				if(f.exists())
				{
					SharedPreferences contact = getSharedPreferences("contact_"+index, Context.MODE_PRIVATE);
					String contactNumber = contact.getString("number", "");
					String snumber = number.replace("+", "");
					
					if(snumber.matches(contactNumber))
					{
						voice = contact.getString("voice","");
						Log.d("voice",voice);
						code = "contact";	
					}	
				}
		}
		
		

		SharedPreferences perf = getSharedPreferences("user_login_data", Context.MODE_PRIVATE);
		email = perf.getString("email", "");
		phone = perf.getString("phone", "");
		
		String m = "default";

		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The first Messaging entry sets loop to "1" and stops the scan; each other entry before
		// it resets loop to "0".
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (Messaging.class.getName().equals(
					service.service.getClassName())) {
				loop = "1";
				break;
			}

			loop = "0";
		}

		if (loop.matches("1")) {

			// Code "default" sends the saved busy message, or a fixed text when no message file
			// exists, with ring appended.
			if (code.matches(m)) {

				File f = new File(
						"/data/data/com.t47.ringscoop/shared_prefs/message.xml");

				String realmsg;

				if (f.exists()) {
					SharedPreferences pref = getSharedPreferences("message",
							Context.MODE_PRIVATE);
					String savedMsg = pref.getString("message", "");
					realmsg = savedMsg + "\n" + ring;
				} else {
					realmsg = "Hi i am busy right now, i will call you later bye...\n"
							+ ring;
				}

				SmsManager smsManager = SmsManager.getDefault();

				smsManager.sendTextMessage(number, null, realmsg,null, null);

			} else if (code.matches("contact")) {
				
				voiceOption = "1";
				voiceFile = voice;
				Log.d("voice",voiceFile);
				
				new SummaryAsyncTask().execute((Void) null);

			} else {

				// Any other code names a preference file. For example, code "3" reads schedule_3,
				// whose "vo" value picks text ("0"), voice ("1") or both ("2"). Any other "vo"
				// value sends nothing but still shows "Busy message sent to".
				String m1 = "schedule_" + code;

				prefs = getSharedPreferences(m1, Context.MODE_PRIVATE);
				msg = prefs.getString("message", "");
				voiceFile = prefs.getString("voice", "");
				voiceOption = prefs.getString("vo","");

				if (voiceOption.matches("0")) {

					String realmsg = msg + "\n" + ring;

					SmsManager smsManager = SmsManager.getDefault();

					smsManager.sendTextMessage(number, null, realmsg, null,null);

				} else if (voiceOption.matches("2")) {

					String realmsg = msg + "\n" + ring;

					SmsManager smsManager = SmsManager.getDefault();

					smsManager.sendTextMessage(number, null, realmsg, null,null);
					
					new SummaryAsyncTask().execute((Void) null);
			
				} else if (voiceOption.matches("1")) {
					
					new SummaryAsyncTask().execute((Void) null);
					
				}

			}

			// This status text is the default for the notification. The voice task can replace it
			// with a failure text before show() runs.
			if (voiceOption.matches("1")) {

				statusText = "Busy voice sent to";

			} else if (voiceOption.matches("2")) {

				statusText = "Both busy message and voice " + "sent to";

			} else {

				statusText = "Busy message sent to";

			}

			// a voice reply is shown once the voice server has answered
			if (!voiceOption.matches("1|2"))
				show();

		} else {
			// When Messaging is not running, the service stops without replying to the caller.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {

		// Releases the wake lock taken in onStart.
		super.onDestroy();
		stopSelf();
		wakeLock.release();
		
	}

	/**
	 * Posts the voice file path and both phone numbers to the voice server off the main thread.
	 * The response body is returned as the result.
	 */
	class SummaryAsyncTask extends AsyncTask<Void, Void, String> {

		String result;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			// Only a response body of exactly "success" keeps the chosen status. A null result
			// from a failed request also reports failure, and show() runs either way.
			super.onPostExecute(result);
			if (result == null || !result.matches("success"))
				statusText = "Sorry Voice not sent to";
			show();

		}

		protected String doInBackground(Void... arg0) {
			
			
		 
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost;
			httppost = new HttpPost("https://voice-app.example/app_xml.php");

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);

				nameValuePairs.add(new BasicNameValuePair("path",
						"http://voice-app.example/sounds/" + email + "/" + voiceFile
								+ ".mp3"));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("dn", number));
				nameValuePairs.add(new BasicNameValuePair("mn", "+" + phone));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity ent = response.getEntity();
				result = EntityUtils.toString(ent);

			} catch (Exception e) {

				// result stays null here, so onPostExecute reports the failure as well.
				statusText = "Sorry Voice not sent to";

			}

			return result;

		}

	}

	
	/**
	 * Opens MainActivity when tapped and clears itself once tapped. The fixed id 1 means each new
	 * reply replaces the previous notification. It then stops the service, which ends the reply
	 * cycle.
	 */
	public void show(){
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		int icon = R.drawable.small;
		
		CharSequence text = statusText + " " + number;
		
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(icon, text, when);
		
		Context context = getApplicationContext();
		
		CharSequence contentTitle = statusText;
		
		CharSequence contentText = number;
		
		Intent notificationIntent = new Intent(this, MainActivity.class);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
		
		

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		final int SERVER_DATA_RECEIVED = 1;
		
		notificationManager.notify(SERVER_DATA_RECEIVED, notification);
		
		stopSelf();
		
	}
	
}
