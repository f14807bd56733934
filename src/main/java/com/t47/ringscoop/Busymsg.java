/*
 * Lets the user turn busy messaging on or off with one check box that starts or stops the
 * Messaging service. onCreate ticks the box when Messaging appears among the running services, and
 * only then attaches the listener. Checking updates the status text, vibrates for 500 ms and
 * starts Messaging with the code "default". Unchecking does the same feedback and stops it.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

public class Busymsg extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	CheckBox checkBox;
	TextView statusText;
	ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busymsg);
		checkBox = (CheckBox) findViewById(R.id.checkBox11);
		statusText = (TextView) findViewById(R.id.textView99);
		back = (ImageButton) findViewById(R.id.imageButton1);
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// tick the box if the messaging service is already running
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (Messaging.class.getName()
					.equals(service.service.getClassName())) {
				checkBox.setChecked(true);
				statusText.setText("Busy messaging is running to stop this please uncheck");
			}
		}
		// listened to only after the box shows the running service, so that showing it starts
		// nothing
		checkBox.setOnCheckedChangeListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the screen leaves Messaging in whatever state the box last set.
				finish();

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener is called after the box has changed, so checkBox.isChecked() here equals
		// isChecked.
		if (checkBox.isChecked()) {
			String value = "default";
			statusText.setText("Busy messaging is running to stop this please uncheck");
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(500);

			Intent in = new Intent(getBaseContext(), Messaging.class);
			in.putExtra("code", value);

			startService(in);
		} else {
			statusText.setText("Busy messaging is not running to start this please check");
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(500);
			// stopService does nothing when Messaging is not running, so this branch needs no
			// running check.
			stopService(new Intent(getBaseContext(), Messaging.class));
		}

	}
}
