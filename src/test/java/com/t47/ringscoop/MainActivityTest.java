/*
 * Robolectric tests that MainActivity builds its three tabs with the expected activities and that
 * each options-menu item starts its settings screen. A further test checks that MainActivityuu
 * shows its layout text.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Linked first, since the tab and settings screens may read preference files at the device
		// path.
		Device.linkDataDir();
	}

	@Test
	public void launcherOpensThreeTabsAndMenuOpensSettings() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MainActivity activity = controller.get();
		TabHost tabHost = activity.getTabHost();
		String[] tags = { "tab1", "tab2", "tab3" };
		Class<?>[] tabs = { Tab1.class, Tab2.class, Tab3.class };
		for (int i = 0; i < tags.length; i++) {
			// Each tab's spec is looked up by tag, and its content intent is checked for the tab
			// class.
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
			// Building each tab from its intent shows that the tab activity itself starts without
			// error.
			Robolectric.buildActivity(tabs[i].asSubclass(Activity.class), content).setup();
		}

		int[] items = { R.id.blocksetting, R.id.busymsg, R.id.busymsgs, R.id.ongoingnoti, R.id.shortcut };
		Class<?>[] screens = { Blocksetting.class, Busymsg.class, Busymsgs.class, OngoingNoti.class, Shortcut.class };
		for (int i = 0; i < items.length; i++) {
			// Clicking an item must start exactly the matching screen, which is then built from
			// that intent.
			shadowOf(activity).clickMenuItem(items[i]);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertEquals(screens[i], screen.getClass());
		}
	}

	@Test
	public void mainActivityuuShowsItsLayout() {
		MainActivityuu activity = Robolectric.buildActivity(MainActivityuu.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The layout's first child is the text view reading "Ringscoop".
		assertEquals("Ringscoop", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
