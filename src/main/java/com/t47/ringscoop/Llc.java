package com.t47.ringscoop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by Callstate after it deletes an ended one-time schedule. It brings the managers in
 * line with the schedule files and closes without showing a screen.
 */
public class Llc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent(getBaseContext(), Smsreceiver.class));
		finish();
	}
}
