/*
 * New-schedule form that writes a schedule_N preferences file and then broadcasts to Smsreceiver.
 * onCreate fills the day spinner with weekday names, puts both time pickers in 24-hour mode and
 * enables saving only once the name is non-blank. A click takes the first N from 1 to 10 whose
 * file does not exist. It stores the name, both times, the texts, the voice option, the frequency
 * and the day as strings, commits, broadcasts and clears the name.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * New schedule form. Save writes the first free schedule_1 to schedule_10, then brings the
 * managers in line with the files.
 */
@SuppressWarnings("deprecation")
public class Tab1 extends Activity implements View.OnClickListener {
	EditText nameEdit, messageEdit, voiceEdit;
	TimePicker fromPicker, untilPicker;
	RadioGroup voiceOptionGroup, frequencyGroup;
	Spinner daySpinner;
	Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab1);
		nameEdit = (EditText) findViewById(R.id.editText1);
		messageEdit = (EditText) findViewById(R.id.editText2);
		voiceEdit = (EditText) findViewById(R.id.editText3);
		fromPicker = (TimePicker) findViewById(R.id.timePicker1);
		untilPicker = (TimePicker) findViewById(R.id.timePicker2);
		// 24-hour mode only changes the display; timeText reads hours 0 to 23 either way.
		fromPicker.setIs24HourView(true);
		untilPicker.setIs24HourView(true);
		voiceOptionGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		frequencyGroup = (RadioGroup) findViewById(R.id.radioGroup2);
		daySpinner = (Spinner) findViewById(R.id.spinner1);
		// the weekday names as the managers' SimpleDateFormat("EEEE") writes them
		List<String> days = new ArrayList<String>();
		// getWeekdays leaves index 0 empty because Calendar counts Sunday as 1, so the length
		// check keeps just the seven names of the default locale.
		for (String weekday : DateFormatSymbols.getInstance().getWeekdays()) {
			if (weekday.length() > 0)
				days.add(weekday);
		}
		daySpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, days));
		saveButton = (Button) findViewById(R.id.button1);
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the name is required; the message and voice fields may stay empty.
				saveButton.setEnabled(nameEdit.getText().toString().trim().length() > 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		for (int l = 1; l < 11; l++) {
			File file = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_" + l + ".xml");
			if (!file.exists()) {
				SharedPreferences.Editor edit = getSharedPreferences("schedule_" + l, MODE_PRIVATE).edit();
				edit.putString("name", nameEdit.getText().toString().trim());
				edit.putString("ftime", timeText(fromPicker));
				edit.putString("utime", timeText(untilPicker));
				edit.putString("message", messageEdit.getText().toString().trim());
				edit.putString("voice", voiceEdit.getText().toString().trim());
				int vo = voiceOptionGroup.getCheckedRadioButtonId();
				// With no button checked the id is -1, which falls to "0" like any id other than
				// radio1 and radio2.
				edit.putString("vo", vo == R.id.radio1 ? "1" : vo == R.id.radio2 ? "2" : "0");
				int frequency = frequencyGroup.getCheckedRadioButtonId();
				if (frequency == R.id.radio5) {
					edit.putString("frequency", "week");
					edit.putString("day", (String) daySpinner.getSelectedItem());
				} else {
					// radio4 is stored as "all"; any other choice, or none, is stored as "1", and
					// such schedules keep day "0".
					edit.putString("frequency", frequency == R.id.radio4 ? "all" : "1");
					edit.putString("day", "0");
				}
				// Committed before the broadcast so the receiver sees the new file.
				edit.commit();
				sendBroadcast(new Intent(getBaseContext(), Smsreceiver.class));
				// Clearing the name makes the watcher disable save again.
				nameEdit.setText("");
				Toast.makeText(this, "Schedule " + l + " saved", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Toast.makeText(this, "All 10 schedules are in use", Toast.LENGTH_SHORT).show();
	}

	// "HH:mm", the form that the managers read back
	private static String timeText(TimePicker picker) {
		int hour = picker.getCurrentHour();
		int minute = picker.getCurrentMinute();
		// Each part is zero-padded to two digits; for example 9 and 5 give "09:05".
		return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
	}
}
