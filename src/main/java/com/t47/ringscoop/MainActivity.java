/*
 * Launcher screen holding three tabs, each showing its own activity started from an intent, and an
 * options menu with five handled items, each of which opens one settings screen.
 */
package com.t47.ringscoop;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * The launcher: tabs for a new schedule, the saved schedules and the contacts. Its options menu
 * opens the settings screens.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// The tags tab1 to tab3 identify the specs; the indicator strings are what the user sees.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("New schedule")
				.setContent(new Intent(this, Tab1.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Schedules")
				.setContent(new Intent(this, Tab2.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Contacts")
				.setContent(new Intent(this, Tab3.class)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each handled item returns true so the event stops here; ids not listed go to the
		// superclass.
		case R.id.blocksetting:
			startActivity(new Intent(this, Blocksetting.class));
			return true;
		case R.id.busymsg:
			startActivity(new Intent(this, Busymsg.class));
			return true;
		case R.id.busymsgs:
			startActivity(new Intent(this, Busymsgs.class));
			return true;
		case R.id.ongoingnoti:
			startActivity(new Intent(this, OngoingNoti.class));
			return true;
		case R.id.shortcut:
			startActivity(new Intent(this, Shortcut.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
