/*
 * Robolectric tests for schedules. They cover Tab1 saving into the first free schedule_N file,
 * Tab2 listing, showing and deleting schedules, and the receivers starting ManagerN-1 for each
 * existing schedule_N and stopping the rest. They also cover the managers starting and stopping
 * Callstate and Messaging around their time window, and Callstate deleting a one-time schedule
 * after it ends. Time-sensitive tests move the default time zone with clockReads so the clock
 * reads a chosen minute, and tearDown restores it.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	Application app;
	/**
	 * The default zone is saved before any test moves it, for tearDown to put back.
	 */
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = (Application) Device.linkDataDir();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Moves the default time zone so that the clock reads hhmm there now. */
	private static void clockReads(int hhmm) {
		// Minutes since midnight UTC, in whole minutes only, so a minute boundary passing during a
		// test moves the reading along.
		int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
		// Minutes to shift from UTC, folded into -720 to 719. For example, hhmm 1 with utc 600
		// (10:00): (1 - 600) % 1440 = -599, + 1440 + 720 = 1561, % 1440 = 121, - 720 = -599, so
		// local time is 600 - 599 = 1, which is 00:01.
		int offset = ((hhmm / 100 * 60 + hhmm % 100 - utc) % 1440 + 1440 + 720) % 1440 - 720;
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "clock"));
	}

	@Test
	public void tab1SavesIntoFirstFreeScheduleAndSyncsManagers() {
		Tab1 tab1 = Robolectric.buildActivity(Tab1.class).setup().get();
		Button save = (Button) tab1.findViewById(R.id.button1);
		assertFalse(save.isEnabled());
		((EditText) tab1.findViewById(R.id.editText1)).setText("Work");
		TimePicker from = (TimePicker) tab1.findViewById(R.id.timePicker1);
		from.setCurrentHour(9);
		from.setCurrentMinute(5);
		TimePicker until = (TimePicker) tab1.findViewById(R.id.timePicker2);
		until.setCurrentHour(17);
		until.setCurrentMinute(30);
		((EditText) tab1.findViewById(R.id.editText2)).setText("In a meeting");
		((EditText) tab1.findViewById(R.id.editText3)).setText("meeting");
		((RadioButton) tab1.findViewById(R.id.radio2)).setChecked(true);
		((RadioButton) tab1.findViewById(R.id.radio5)).setChecked(true);
		Spinner day = (Spinner) tab1.findViewById(R.id.spinner1);
		// Monday is picked by name, matching the weekday list Tab1 built from the default locale.
		for (int i = 0; i < day.getCount(); i++)
			if ("Monday".equals(day.getItemAtPosition(i)))
				day.setSelection(i);
		assertTrue(save.isEnabled());
		save.performClick();
		// Idled so the broadcast from save is delivered before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences schedule = app.getSharedPreferences("schedule_1", Context.MODE_PRIVATE);
		assertEquals("Work", schedule.getString("name", null));
		assertEquals("09:05", schedule.getString("ftime", null));
		assertEquals("17:30", schedule.getString("utime", null));
		assertEquals("In a meeting", schedule.getString("message", null));
		assertEquals("meeting", schedule.getString("voice", null));
		// radio2 is stored as vo "2"; radio5 stores frequency "week" together with the spinner's
		// day.
		assertEquals("2", schedule.getString("vo", null));
		assertEquals("week", schedule.getString("frequency", null));
		assertEquals("Monday", schedule.getString("day", null));
		// Smsreceiver got the sync and started schedule_1's manager
		assertEquals(Manager0.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		((EditText) tab1.findViewById(R.id.editText1)).setText("Gym");
		((RadioButton) tab1.findViewById(R.id.radio3)).setChecked(true);
		// radio3 is neither radio4 nor radio5, so this second save is one-time with day "0".
		save.performClick();
		assertTrue(Device.exists("schedule_2"));
		SharedPreferences second = app.getSharedPreferences("schedule_2", Context.MODE_PRIVATE);
		assertEquals("1", second.getString("frequency", null));
		assertEquals("0", second.getString("day", null));

		for (int n = 3; n <= 10; n++)
			Device.put("schedule_" + n, "name", "s" + n);
		Device.put("schedule_1", "name", "Work");
		((EditText) tab1.findViewById(R.id.editText1)).setText("Late");
		save.performClick();
		// With all ten files present, nothing is written and schedule_1 keeps its name.
		assertEquals("All 10 schedules are in use", ShadowToast.getTextOfLatestToast());
		assertEquals("Work", schedule.getString("name", null));
	}

	@Test
	public void tab2ListsShowsDetailsDeletesAndNeedsTwoBacks() {
		Device.put("schedule_1", "name", "Night", "ftime", "22:00", "utime", "23:00", "message", "Asleep",
				"voice", "", "vo", "0", "frequency", "1", "day", "0");
		Device.put("schedule_2", "name", "Gym", "ftime", "18:00", "utime", "19:00", "message", "",
				"voice", "gym", "vo", "1", "frequency", "all", "day", "0");
		Device.put("schedule_3", "name", "Team", "ftime", "10:00", "utime", "11:00", "message", "Meeting",
				"voice", "team", "vo", "2", "frequency", "week", "day", "Monday");
		Tab2 tab2 = Robolectric.buildActivity(Tab2.class).setup().get();
		ListView list = (ListView) tab2.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		// Frequencies "1", "all" and "week" are shown as Once, Everyday and Weekly.
		assertEquals("Once", ((RowItem) list.getItemAtPosition(0)).getType());
		assertEquals("Everyday", ((RowItem) list.getItemAtPosition(1)).getType());
		assertEquals("Weekly", ((RowItem) list.getItemAtPosition(2)).getType());

		list.performItemClick(null, 1, 1);
		// The details end with the voice text when vo is 1, with the text, voice and day when vo
		// is 2 on a weekly schedule, and with the text alone when vo is 0.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("Voice message is : gym"));
		list.performItemClick(null, 2, 2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("Text message is : Meeting\nVoice message is : team\nDay : Monday"));
		list.performItemClick(null, 0, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("Text message is : Asleep"));

		// Long-clicking row 1 and confirming deletes schedule_2 and stops Manager1, its manager.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1));
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.exists("schedule_2"));
		assertTrue(stopped(shadowOf(app)).contains(Manager1.class.getName()));
		assertEquals(2, list.getAdapter().getCount());

		tab2.onBackPressed();
		// The first back only shows a hint; a second one finishes the tab.
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(tab2.isFinishing());
		tab2.onBackPressed();
		assertTrue(tab2.isFinishing());
	}

	@Test
	public void receiversBringManagersInLineWithTheFiles() {
		Device.put("schedule_1", "name", "a");
		Device.put("schedule_3", "name", "c");
		ShadowApplication shadowApp = shadowOf(app);

		// An ordered outgoing-call broadcast, an SMS_RECEIVED broadcast and a boot broadcast each
		// bring the managers in line.
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234");
		app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		}, null, Activity.RESULT_OK, "5551234", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertManagersMatch(started(shadowApp), stopped(shadowApp));

		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertManagersMatch(started(shadowApp), stopped(shadowApp));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = started(shadowApp);
		// Boot also starts NotificationService and Autoanswer, which are removed here so the
		// manager lists can be compared.
		assertTrue(started.remove(NotificationService.class.getName()));
		assertTrue(started.remove(Autoanswer.class.getName()));
		assertManagersMatch(started, stopped(shadowApp));
	}

	private static void assertManagersMatch(List<String> started, List<String> stopped) {
		List<String> expectedStopped = new ArrayList<String>();
		// With schedule_1 and schedule_3 present, Manager0 and Manager2 start in that order, and
		// Manager1 and Manager3 to Manager9 are stopped in order.
		for (int n = 0; n < 10; n++)
			if (n != 0 && n != 2)
				expectedStopped.add("com.t47.ringscoop.Manager" + n);
		assertEquals(List.of(Manager0.class.getName(), Manager2.class.getName()), started);
		assertEquals(expectedStopped, stopped);
	}

	private static List<String> started(ShadowApplication shadowApp) {
		List<String> names = new ArrayList<String>();
		// Drains the shadow's queue of started services, so each call sees only what came after
		// the previous one.
		for (Intent i; (i = shadowApp.getNextStartedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	private static List<String> stopped(ShadowApplication shadowApp) {
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = shadowApp.getNextStoppedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	/** The current time as the managers compare it: HHmm digits. */
	private static int now() {
		Calendar c = Calendar.getInstance();
		// For example, 14:05 gives 1405, the same HHmm form used for utime below.
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}

	@Test
	public void managerStartsServicesInsideItsWindowAndStopsThemJustAfter() throws Exception {
		Device.put("schedule_1", "ftime", "00:00", "utime", "23:59", "day", "0");
		ServiceController<Manager0> inside = Robolectric.buildService(Manager0.class).create().startCommand(0, 1);
		// The manager's starts are polled for up to five seconds rather than read at once.
		List<Intent> started = awaitStarted(2);
		inside.destroy();
		assertEquals(Callstate.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals("1", started.get(0).getStringExtra("code"));
		assertEquals(Messaging.class.getName(), started.get(1).getComponent().getClassName());
		assertEquals("1", started.get(1).getStringExtra("code"));
		// Both queues are drained so the second part sees only its own starts and stops.
		stopped(shadowOf(app));
		started(shadowOf(app));

		// a window that ended at 23:59, two minutes before the clock's 00:01
		clockReads(1);
		// Manager9 reads schedule_10; once past its window it must stop both services and start
		// none.
		Device.put("schedule_10", "ftime", "23:00", "utime", "23:59", "day", "0");
		ServiceController<Manager9> after = Robolectric.buildService(Manager9.class).create().startCommand(0, 1);
		List<String> stopped = new ArrayList<String>();
		// Polls for up to five seconds, 20 ms apart, until two stops arrive.
		for (long end = System.currentTimeMillis() + 5000; stopped.size() < 2 && System.currentTimeMillis() < end;) {
			stopped.addAll(stopped(shadowOf(app)));
			Thread.sleep(20);
		}
		after.destroy();
		assertEquals(List.of(Callstate.class.getName(), Messaging.class.getName()), stopped.subList(0, 2));
		assertNull(shadowOf(app).getNextStartedService());
	}

	private List<Intent> awaitStarted(int count) throws InterruptedException {
		List<Intent> started = new ArrayList<Intent>();
		for (long end = System.currentTimeMillis() + 5000; started.size() < count && System.currentTimeMillis() < end;) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null)
				Thread.sleep(20);
			else
				started.add(next);
		}
		return started;
	}

	@Test
	public void endedOneTimeScheduleIsDeletedAndItsManagerStopped() {
		// utime is one less than now() as HHmm digits, for example 1429 at 14:30, so the schedule
		// has already ended.
		Device.put("schedule_4", "frequency", "1", "utime", Integer.toString(now() - 1));
		Intent code = new Intent(app, Callstate.class).putExtra("code", "4");
		Robolectric.buildService(Callstate.class, code).create().startCommand(0, 1).destroy();
		assertFalse(Device.exists("schedule_4"));
		// After deleting the file, Callstate starts Llc.
		Intent llc = shadowOf(app).getNextStartedActivity();
		assertEquals(Llc.class.getName(), llc.getComponent().getClassName());

		// Llc's broadcast stops Manager3, schedule_4's manager, and starts nothing, since no
		// schedule file is left.
		Robolectric.buildActivity(Llc.class, llc).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stopped(shadowOf(app)).contains(Manager3.class.getName()));
		assertNull(shadowOf(app).getNextStartedService());

		// one that ended at 23:59 and is stopped just after midnight
		clockReads(1);
		Device.put("schedule_5", "frequency", "1", "utime", "23:59");
		code = new Intent(app, Callstate.class).putExtra("code", "5");
		Robolectric.buildService(Callstate.class, code).create().startCommand(0, 1).destroy();
		assertFalse(Device.exists("schedule_5"));
	}
}
