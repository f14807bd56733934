/*
 * Shows the verification code and number from the intent beside a running chronometer, and records
 * today's date as a start date. The button and the Back key both open a non-cancelable status
 * dialog. Its OK button saves an end date one week ahead and a "0" status in app_purchase_info,
 * then posts the email, start, end and status to the server on a background task. That task
 * finishes the activity once a reply arrives and shows a toast on a connection error.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class Ver extends Activity implements OnClickListener {

	ImageButton imageButton;
	Chronometer chronometer;
	TextView textView;
	/**
	 * stime and etime are written as day-month-year with Calendar's zero-based month, so January
	 * appears as 0.
	 */
	String stime, etime, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver);

		imageButton = (ImageButton) findViewById(R.id.imageButton1);
		imageButton.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.textView1);
		chronometer = (Chronometer) findViewById(R.id.chronometer1);

		Intent i = getIntent();
		String code = i.getStringExtra("code");
		
		String number = i.getStringExtra("number");

		textView.setTextColor(Color.WHITE);
		((Chronometer) findViewById(R.id.chronometer1)).setText("00:00");
		chronometer.setTextColor(Color.WHITE);
		((Chronometer) findViewById(R.id.chronometer1))
				.setBase(SystemClock.elapsedRealtime());
		((Chronometer) findViewById(R.id.chronometer1)).start();

		textView.setText("Your verification code is " + code
				+ "\nNow you will get call from us to number " + number
				+ "\nConfirm your verification number there.");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Adding zero months leaves the calendar at the current time.
		calendar.add(Calendar.MONTH, 0);

		int sdate = calendar.get(Calendar.DAY_OF_MONTH);
		int smonth = calendar.get(Calendar.MONTH);
		int syear = calendar.get(Calendar.YEAR);

		stime = sdate + "-" + smonth + "-" + syear;

		SharedPreferences perf = getSharedPreferences("user_login_data", 0);
		email = perf.getString("email", "");

	}

	@Override
	public void onClick(View arg0) {

		doThing();

	}

	public void doThing() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Ver.this);
		View v = LayoutInflater.from(Ver.this).inflate(
				R.layout.layout, null);
		builder.setCancelable(false).setView(v).setTitle("status")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						SharedPreferences spg = getSharedPreferences(
								"app_purchase_info", 0);
						Editor editor = spg.edit();

						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date());
						calendar.add(Calendar.MONTH, 0);

						int ndate = calendar.get(Calendar.DAY_OF_MONTH);
						int nmonth = calendar.get(Calendar.MONTH);
						int nyear = calendar.get(Calendar.YEAR);

						// end date is a week ahead, counting 30-day months
						ndate = ndate + 7;

						// Example: day 28 plus 7 gives 35, which becomes day 5 of the next month.
						// A month index past 11 then rolls to 0 in the next year.
						if (ndate > 30) {

							ndate = ndate - 30;
							nmonth++;
							
						}
						
						if (nmonth > 11) {

							nmonth = nmonth - 12;
							nyear++;
							
						}

						// The same string is stored and kept in etime. The task reads etime, so it
						// must start after this assignment.
						editor.putString("etime", ndate + "-" + nmonth + "-"
								+ nyear);
						editor.putString("stat", "0");
						editor.commit();

						etime = ndate + "-" + nmonth + "-" + nyear;

						new SummaryAsyncTask().execute((Void) null);

					}
				});
		AlertDialog alert = builder.create();
		// -2 is WRAP_CONTENT for both width and height.
		alert.getWindow().setLayout(-2, -2);

		alert.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyreturn = true;

		// Back opens the status dialog instead of leaving. Returning true stops the default back
		// handling.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			doThing();
			break;
		default:
			keyreturn = super.onKeyDown(keyCode, event);
			break;

		}

		return keyreturn;

	}

	class SummaryAsyncTask extends AsyncTask<Void, Void, String> {

		String result;
		/**
		 * The progress dialog is created and shown as soon as the task object is constructed on
		 * the UI thread. onPreExecute shows it again.
		 */
		ProgressDialog dialog = ProgressDialog.show(Ver.this,
				"Please wait ...", "Connecting ...", true);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is also dismissed in doInBackground after a response, so on success it is
			// dismissed twice.
			dialog.dismiss();

		}

		protected String doInBackground(Void... arg0) {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost;
			// The status sent is always "0", the same value saved as "stat" in the OK handler.
			String status = "0";

			httppost = new HttpPost("http://voice-app.example/app_dt.php");

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);

				nameValuePairs.add(new BasicNameValuePair("Email", email));
				nameValuePairs.add(new BasicNameValuePair("start", stime));
				nameValuePairs.add(new BasicNameValuePair("end", etime));
				nameValuePairs.add(new BasicNameValuePair("stat", status));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity ent = response.getEntity();
				result = EntityUtils.toString(ent);
				
				dialog.dismiss();
				// finish() runs only after a response has been read. On an exception the activity
				// stays open.
				finish();
				
			} catch (Exception e) {
				
				
				// The toast is posted to the UI thread because doInBackground runs off it.
				Ver.this.runOnUiThread(new Runnable() {
					  public void run() {
						  Toast.makeText(getApplicationContext(), "error in connection", Toast.LENGTH_SHORT).show();
					  }
					});
				

			}

			// On failure result is still null. onPostExecute ignores it and only dismisses the
			// dialog.
			return result;

		}

	}
}
