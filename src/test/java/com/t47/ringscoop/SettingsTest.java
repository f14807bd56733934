/*
 * Checks the app's settings screens and their services under Robolectric: saved busy messages, the
 * ongoing-notification toggle with NotificationService, and the dial shortcut that reacts to
 * outgoing calls. Tests seed and inspect state through Device and shared preferences, click views
 * by id, and idle the main looper so dialog actions and ordered broadcasts finish before the
 * checks.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = (Application) Device.linkDataDir();
	}

	@Test
	public void busymsgsAddsListsAndDeletesMessages() {
		// The add button stays disabled while the message field is empty and turns off again after
		// each save.
		Busymsgs screen = Robolectric.buildActivity(Busymsgs.class).setup().get();
		Button add = (Button) screen.findViewById(R.id.button2);
		EditText message = (EditText) screen.findViewById(R.id.editText1);
		assertFalse(add.isEnabled());
		message.setText("Driving now");
		assertTrue(add.isEnabled());
		add.performClick();
		// The first message is saved in busymsg_1 under msg, and the list shows it as its number,
		// a space and the text.
		assertEquals("Driving now", app.getSharedPreferences("busymsg_1", Context.MODE_PRIVATE).getString("msg", null));
		assertFalse(add.isEnabled());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("1 Driving now", list.getItemAtPosition(0).toString());

		// A long press on a row asks for confirmation; the positive button removes busymsg_1 and
		// empties the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.exists("busymsg_1"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void ongoingNotiTogglesByBoxRowAndLabel() {
		// A named schedule is seeded so that the service started below has one alongside the
		// ongoing flag, and it posts notification 1101.
		Device.put("schedule_1", "name", "Work");
		OngoingNoti screen = Robolectric.buildActivity(OngoingNoti.class).setup().get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The click sets the ongoing flag and asks for NotificationService; Robolectric only
		// records that start, so the test builds the service from the recorded intent itself.
		screen.findViewById(R.id.checkBox1).performClick();
		assertTrue(Device.exists("ongoing"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
				.create().startCommand(0, 1);
		assertNotNull(shadowOf(notifications).getNotification(1101));

		// Clicking the row toggles it off: the flag goes, the box unchecks and a stop is
		// requested, but the notification disappears only once the service is destroyed.
		screen.findViewById(R.id.rel1).performClick();
		assertFalse(Device.exists("ongoing"));
		assertFalse(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertNull(shadowOf(notifications).getNotification(1101));

		// The label toggles it back on as well.
		screen.findViewById(R.id.textView1).performClick();
		assertTrue(Device.exists("ongoing"));
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void notificationServicePostsOnlyWithOngoingAndASchedule() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing flag alone posts nothing.
		Device.put("ongoing", "val", "ok");
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertNull(shadowOf(notifications).getNotification(1101));

		// Deleting the file drops the ongoing flag; a schedule alone then posts nothing either.
		new java.io.File(Device.PREFS + "ongoing.xml").delete();
		Device.put("schedule_10", "name", "Late");
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertNull(shadowOf(notifications).getNotification(1101));
	}

	@Test
	public void dialShortcutOpensTheAppOnlyWhileOn() {
		// With the shortcut on, dialing the code opens MainActivity and comes back with a null
		// result, which drops the outgoing call; other numbers pass through unchanged. After the
		// label turns the shortcut off, the code still comes back null but nothing opens.
		Shortcut screen = Robolectric.buildActivity(Shortcut.class).setup().get();
		screen.findViewById(R.id.checkBox1).performClick();
		assertTrue(Device.exists("shortcut"));
		assertNull(dial("*#*#1234*#*#"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		assertEquals("5551234", dial("5551234"));
		assertNull(shadowOf(app).getNextStartedActivity());

		screen.findViewById(R.id.textView1).performClick();
		assertFalse(Device.exists("shortcut"));
		assertNull(dial("*#*#1234*#*#"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Places an outgoing call through the app's receivers; gives the number the call goes on with. */
	String dial(String number) {
		// The one-element array lets the anonymous receiver hand its result out.
		final String[] result = new String[1];
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// The final receiver runs after the app's receivers and reads the result data they leave;
		// the initial data is the dialed number, so an untouched broadcast returns it unchanged.
		app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// Ordered broadcasts are delivered on the main looper, so it must be idled before
		// result[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}
}
