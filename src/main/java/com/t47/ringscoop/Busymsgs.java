/*
 * Manages a list of busy messages, each kept in its own private preferences file busymsg_N under
 * the key "msg". Adding writes the trimmed text into the lowest N whose XML file does not yet
 * exist, copies it into the "message" preferences file, then calls onResume to rebuild the list.
 * onResume scans the same files in order of N and shows each as its number followed by the text.
 * It also sets a long-click handler that deletes the file behind an item after a confirm dialog.
 * The add button stays disabled while the edit field is empty.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Busymsgs extends Activity implements View.OnClickListener {
	Button backButton, addButton;
	ArrayAdapter<Spannable> adapter;
	EditText messageEdit;
	ListView li;
	int pos;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busymsgs);
		backButton = (Button) findViewById(R.id.button1);
		addButton = (Button) findViewById(R.id.button2);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		messageEdit = (EditText) findViewById(R.id.editText1);
		RelativeLayout backbblayout = (RelativeLayout) findViewById(R.id.backbb);
		backbblayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		li = (ListView) findViewById(R.id.listView1);
		// Disabled until the text watcher added in onResume sees a non-empty field.
		addButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
		if (v == addButton) {
			// Because of the trim, a field of only spaces enables the button yet adds nothing.
			String m = messageEdit.getText().toString().trim();
			if (m.length() > 0) {
				// store the message in the first free busymsg_N preferences file
				for (int l = 1; l < 99; l++) {
					File file = new File(
							"/data/data/com.t47.ringscoop/shared_prefs/busymsg_"
									+ l + ".xml");
					if (file.exists()) {
					} else {
						SharedPreferences prefs = getSharedPreferences(
								"busymsg_" + l, MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("msg", m);
						edit.commit();
						// The "message" file holds only the most recently added text, overwritten
						// on each add.
						getSharedPreferences("message", MODE_PRIVATE).edit()
								.putString("message", m).commit();
						messageEdit.setText("");
						// Calling onResume directly reloads the list so the new item appears at
						// once.
						onResume();
						break;
					}

				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			private void handleText() {
				if (messageEdit.getText().length() == 0) {
					addButton.setEnabled(false);
				} else {
					addButton.setEnabled(true);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				handleText();
			}

		});
		ArrayList<Spannable> sp = new ArrayList<Spannable>();
		for (int l = 1; l < 118; l++) {
			File file = new File(
					"/data/data/com.t47.ringscoop/shared_prefs/busymsg_" + l
							+ ".xml");
			if (file.exists()) {
				SharedPreferences prefs = getSharedPreferences("busymsg_" + l,
						MODE_PRIVATE);
				String msgg = prefs.getString("msg", "");
				// The number prefix is what the long-click handler reads back to find the file,
				// e.g. "12 Call later" for busymsg_12.
				String ms = l + " " + msgg;
				Spannable sv = new SpannableString(ms);
				// Color 0 is fully transparent, so the first two characters (a digit and its
				// space, or two digits) are drawn invisible while staying in the text.
				sv.setSpan(new ForegroundColorSpan(0), 0, 2, 0);
				sp.add(sv);
			}
		}
		adapter = new ArrayAdapter<Spannable>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, sp) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text = (TextView) view
						.findViewById(android.R.id.text1);
				// Gray applies to the whole row, but the transparent span still overrides it for
				// the prefix.
				text.setTextColor(Color.GRAY);
				return view;
			}
		};
		li.setAdapter(adapter);
		li.setBackgroundColor(Color.TRANSPARENT);
		li.setCacheColorHint(Color.TRANSPARENT);

		li.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String text = li.getItemAtPosition(position).toString();
				// the item starts with its file number (one or two digits)
				final String fileNumber = String.valueOf(text.charAt(0)) + String.valueOf(text.charAt(1)).trim();
				pos = position + 1;

				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(20);
				final AlertDialog ad = new AlertDialog.Builder(Busymsgs.this)
						.create();
				ad.setTitle("Delele");
				ad.setMessage("Do you want to delete this?");
				ad.setButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(
								"/data/data/com.t47.ringscoop/shared_prefs/busymsg_"
										+ fileNumber + ".xml");
						// Deleting the XML file frees that number for the next add; onResume then
						// rebuilds the list without it.
						file.delete();
						onResume();
					}
				});
				ad.setButton2("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				ad.show();
				return false;
			}

		});

	}
}
