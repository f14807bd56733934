/*
 * Stores a contact's name, number and voice text as string entries in a private preferences file
 * named contact_N. The save button stays disabled until both name and number hold non-blank text.
 * A click scans N from 1 to 98 for a file that does not exist yet and passes the first free name
 * to save, which commits the entries and closes the screen. Editcontact reuses the same fields and
 * save with a fixed file name.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Saves a contact with its own voice message into the first free contact_1 to contact_98.
 */
public class Addcontact extends Activity implements View.OnClickListener {
	EditText nameEdit, numberEdit, voiceEdit;
	Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontact);
		nameEdit = (EditText) findViewById(R.id.editText1);
		numberEdit = (EditText) findViewById(R.id.editText2);
		voiceEdit = (EditText) findViewById(R.id.editText3);
		saveButton = (Button) findViewById(R.id.button1);
		saveButton.setOnClickListener(this);
		// Disabled at start because the watcher only runs after an edit; the trim below means
		// spaces alone, such as "  ", still count as empty.
		saveButton.setEnabled(false);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				saveButton.setEnabled(nameEdit.getText().toString().trim().length() > 0
						&& numberEdit.getText().toString().trim().length() > 0);
			}
		};
		nameEdit.addTextChangedListener(watcher);
		numberEdit.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		for (int l = 1; l < 99; l++) {
			File file = new File("/data/data/com.t47.ringscoop/shared_prefs/contact_" + l + ".xml");
			if (!file.exists()) {
				save("contact_" + l);
				return;
			}
		}
		// Reached only when all 98 files exist; the screen stays open.
		Toast.makeText(this, "All 98 contacts are in use", Toast.LENGTH_SHORT).show();
	}

	void save(String name) {
		SharedPreferences.Editor edit = getSharedPreferences(name, MODE_PRIVATE).edit();
		edit.putString("name", nameEdit.getText().toString().trim());
		// Every plus sign is dropped, so "+1 555" is stored as "1 555".
		edit.putString("number", numberEdit.getText().toString().trim().replace("+", ""));
		edit.putString("voice", voiceEdit.getText().toString().trim());
		edit.commit();
		finish();
	}
}
