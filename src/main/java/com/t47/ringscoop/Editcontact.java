/*
 * Edit screen built on Addcontact's form: onCreate loads the contact_N file named by the "code"
 * extra into the three fields, and a click saves straight back to that file, with no free-slot
 * scan, and then closes.
 */
package com.t47.ringscoop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Edits contact_N, N given as the extra "code", on Addcontact's form.
 */
public class Editcontact extends Addcontact {
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code = getIntent().getStringExtra("code");
		SharedPreferences prefs = getSharedPreferences("contact_" + code, MODE_PRIVATE);
		nameEdit.setText(prefs.getString("name", ""));
		numberEdit.setText(prefs.getString("number", ""));
		voiceEdit.setText(prefs.getString("voice", ""));
	}

	@Override
	public void onClick(View v) {
		save("contact_" + code);
	}
}
