/*
 * Records a one-month purchase period and reports it to a web endpoint as soon as the screen
 * opens. done writes the start and end dates and a status of "1" into app_purchase_info, reads the
 * stored email from user_login_data, and starts SummaryAsyncTask. The task shows a progress dialog
 * and posts the email, dates and status as a URL-encoded form. On a non-empty reply it shows a
 * "Purchase done" dialog that returns to MainActivity; a failure shows a toast and closes the
 * screen.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Dontknow extends Activity {
	String stime, etime, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dontknow);
		done();
	}

	public void done() {
		
		Calendar calander = Calendar.getInstance();
		calander.setTime(new Date());
		calander.add(Calendar.MONTH, 0);
		int sdate = (calander.get(Calendar.DATE));
		int smonth = (calander.get(Calendar.MONTH));
		int syear = (calander.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based and written as is, so the third month gives a month field
		// of 2; the day comes first, then month, then year.
		stime = sdate + "-" + smonth + "-" + syear;
		
		Calendar calanderr = Calendar.getInstance();
		calanderr.setTime(new Date());
		// Calendar.add clamps the day when the next month is shorter, e.g. the 31st becomes the
		// 30th.
		calanderr.add(Calendar.MONTH, 1);
		int edate = (calanderr.get(Calendar.DATE));
		int emonth = (calanderr.get(Calendar.MONTH));
		int eyear = (calanderr.get(Calendar.YEAR));
		etime = edate + "-" + emonth + "-" + eyear;

		SharedPreferences prefff = getSharedPreferences("user_login_data",
				MODE_PRIVATE);
		email = prefff.getString("email", "");
		SharedPreferences prefs = getSharedPreferences("app_purchase_info",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("stime", stime);
		edit.putString("stat", "1");
		edit.putString("etime", etime);
		// The period and status are saved before the request, so they stay stored even if posting
		// fails.
		edit.commit();

		new SummaryAsyncTask().execute((Void) null);
	}

	class SummaryAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built when done creates the task on the UI thread, so the dialog is showing before
		 * doInBackground starts.
		 */
		ProgressDialog dialog = ProgressDialog.show(Dontknow.this, "",
				"Processing payment ...", true);
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpclient;
			httpclient = new DefaultHttpClient();

			HttpPost httppost;
			String url = "http://shop.example/app_dt.php";
			httppost = new HttpPost(url);
			try {
				List<NameValuePair> nvp = new ArrayList<NameValuePair>(4);
				nvp.add(new BasicNameValuePair("Email", email));
				nvp.add(new BasicNameValuePair("start", stime));
				nvp.add(new BasicNameValuePair("end", etime));
				nvp.add(new BasicNameValuePair("stat", "1"));

				httppost.setEntity(new UrlEncodedFormEntity(nvp));
				HttpResponse response = httpclient.execute(httppost);
				result = EntityUtils.toString(response.getEntity());
				// matches("") is true only for an empty body, so any reply text counts as success;
				// an empty reply only dismisses the progress dialog.
				if (!result.matches("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog ad = new AlertDialog.Builder(
									Dontknow.this).create();
							ad.setMessage("Purchase done");
							ad.setCancelable(false);
							ad.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent in = new Intent(
													getApplicationContext(),
													MainActivity.class);
											// CLEAR_TOP removes activities above an existing
											// MainActivity instead of stacking another one.
											in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											dialog.dismiss();
											startActivity(in);
											finish();
										}
									});
							ad.show();

						}
					});

				}
			} catch (Exception e) {
				// doInBackground runs off the UI thread, so the toast and finish are posted to it.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"error in connection", Toast.LENGTH_SHORT)
								.show();
						finish();

					}
				});
			}

			return result;

		}
	}
}
