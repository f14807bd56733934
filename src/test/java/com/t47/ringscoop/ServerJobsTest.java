/*
 * Exercises the app's server-bound jobs under Robolectric against StandInServer: automatic replies
 * that ask the voice server to place a call, the verification screen's trial record and the shop
 * screen's one-month record. Each test seeds preferences through Device, starts the job, then
 * idles the main looper so queued work and AsyncTask results land. It then checks what
 * StandInServer recorded against notifications, the SMS shadow, dialogs and toasts. Three of the
 * four tests end by stopping the server to check the failure path.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Seeded as the signed-in user's email; both the voice file path and the server's period
	 * record are keyed by it.
	 */
	static final String EMAIL = "ann@example.com";
	Application app;
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		app = (Application) Device.linkDataDir();
		// sign-in, which this app's sources don't hold, leaves the user's email and phone here
		Device.put("user_login_data", "email", EMAIL, "phone", "15550000");
		// AsyncTask work runs on the calling thread, so a job's network step has finished before
		// the looper is idled, and its posted results can be asserted right after.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing the last-sent record means a null record later shows that this test's replies
		// sent no text.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// StandInServer's plain port answers /app_dt.php and its TLS port answers the call
		// requests on /app_xml.php.
		server = new StandInServer(80, 443);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs one automatic reply end to end: it marks Messaging through Device.running, starts the
	 * Test service with a schedule code and caller number, and idles the looper. Every reply must
	 * end with the service stopping itself and, once it is destroyed, with the latest wake lock
	 * released.
	 */
	void reply(String code, String number) {
		Device.running(Messaging.class);
		// The fully qualified name is needed because org.junit.Test is imported under the same
		// simple name.
		Intent intent = new Intent(app, com.t47.ringscoop.Test.class).putExtra("code", code).putExtra("number", number);
		ServiceController<com.t47.ringscoop.Test> service = Robolectric
				.buildService(com.t47.ringscoop.Test.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// the reply is over: the service stops itself, and its end lets the CPU sleep again
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Each reply posts under notification id 1, so the title read here is always that of the
	 * latest reply.
	 */
	String notificationTitle() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle().toString();
	}

	@Test
	public void scheduledReplyByVoiceOption() {
		// The vo field picks the reply, as the steps below show: 1 sends only the voice call, 2
		// sends the call and the SMS, and 0 sends only the SMS.
		Device.put("schedule_2", "message", "In a meeting", "voice", "meeting", "vo", "1");
		reply("2", "+15551234");
		assertEquals(1, server.calls().size());
		Map<String, String> call = server.calls().get(0);
		assertEquals("+15551234", call.get("dn"));
		// The sender number is the stored phone with a plus sign: 15550000 becomes +15550000.
		assertEquals("+15550000", call.get("mn"));
		assertEquals(EMAIL, call.get("email"));
		// The path joins the sounds folder, the user's email and the schedule's voice name with
		// .mp3.
		assertEquals("http://voice-app.example/sounds/" + EMAIL + "/meeting.mp3", call.get("path"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("Busy voice sent to", notificationTitle());

		Device.put("schedule_2", "vo", "2");
		reply("2", "+15551234");
		assertEquals(2, server.calls().size());
		// The SMS body is the schedule's message, then a line with the site address.
		CallTest.assertSms("+15551234", "In a meeting\nwww.voice-app.example");
		assertEquals("Both busy message and voice sent to", notificationTitle());

		Device.put("schedule_2", "vo", "0");
		reply("2", "+15559999");
		// The count stays at 2 because with vo 0 no call request reaches the server.
		assertEquals(2, server.calls().size());
		CallTest.assertSms("+15559999", "In a meeting\nwww.voice-app.example");

		Device.put("schedule_2", "vo", "1");
		// With the server down the call request fails, and the notification title reports that.
		server.stop();
		reply("2", "+15551234");
		assertEquals("Sorry Voice not sent to", notificationTitle());
	}

	@Test
	public void savedCallerGetsTheContactsVoice() {
		// No schedule is seeded, so the reply under code default takes its voice, hello, from the
		// contact saved for the caller's number.
		Addcontact add = Robolectric.buildActivity(Addcontact.class).setup().get();
		((EditText) add.findViewById(R.id.editText1)).setText("Bob");
		((EditText) add.findViewById(R.id.editText2)).setText("+15551234");
		((EditText) add.findViewById(R.id.editText3)).setText("hello");
		add.findViewById(R.id.button1).performClick();
		reply("default", "+15551234");
		assertEquals("http://voice-app.example/sounds/" + EMAIL + "/hello.mp3", server.calls().get(0).get("path"));
		assertEquals("Busy voice sent to", notificationTitle());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void verificationRecordsAWeekTrial() {
		Intent intent = new Intent(app, Ver.class).putExtra("code", "4321").putExtra("number", "15550000");
		Ver ver = Robolectric.buildActivity(Ver.class, intent).setup().get();
		String text = ((TextView) ver.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text.contains("4321") && text.contains("15550000"));

		// Back is consumed and opens a dialog titled status.
		assertTrue(ver.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("status", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The image button raises a confirmation; its positive button posts the trial, and the
		// result lands once the looper idles.
		ver.findViewById(R.id.imageButton1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Builds the expected trial end: today plus seven days, carried at 30 whatever the month's
		// length, with a zero-based month. For example, the 28th of month 11 gives day 35, which
		// becomes 5 in month 12, and that carries to month 0 of the next year.
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH) + 7, month = now.get(Calendar.MONTH), year = now.get(Calendar.YEAR);
		if (day > 30) {
			day -= 30;
			month++;
		}
		if (month > 11) {
			month -= 12;
			year++;
		}
		// The trial is stored with stat 0, and the server's record for the email must carry the
		// same end.
		SharedPreferences purchase = app.getSharedPreferences("app_purchase_info", Context.MODE_PRIVATE);
		assertEquals(day + "-" + month + "-" + year, purchase.getString("etime", null));
		assertEquals("0", purchase.getString("stat", null));
		assertEquals(purchase.getString("etime", null), server.period(EMAIL).get("end"));
		assertEquals("0", server.period(EMAIL).get("stat"));
		assertTrue(ver.isFinishing());

		// With the server down, doThing raises the confirmation directly, and the failed post
		// shows a toast.
		server.stop();
		ver = Robolectric.buildActivity(Ver.class, intent).setup().get();
		ver.doThing();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error in connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseRecordsAMonth() {
		// Opening the shop screen posts a one-month period by itself; idling lets the post's
		// result land.
		Dontknow shop = Robolectric.buildActivity(Dontknow.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences purchase = app.getSharedPreferences("app_purchase_info", Context.MODE_PRIVATE);
		// Calendar.add clamps the day to the shorter month and the month stays zero-based: from
		// the 31st of month 0 it gives the 28th or 29th of month 1.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 1);
		String etime = end.get(Calendar.DATE) + "-" + end.get(Calendar.MONTH) + "-" + end.get(Calendar.YEAR);
		assertEquals(etime, purchase.getString("etime", null));
		assertEquals("1", purchase.getString("stat", null));
		assertEquals(etime, server.period(EMAIL).get("end"));
		// The posted start is the stime the app stored, so the two sides agree without the test
		// computing it.
		assertEquals(purchase.getString("stime", null), server.period(EMAIL).get("start"));

		// OK on the success dialog moves on to MainActivity.
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Purchase done", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// With the server down, the screen shows a toast and finishes.
		server.stop();
		shop = Robolectric.buildActivity(Dontknow.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error in connection", ShadowToast.getTextOfLatestToast());
		assertTrue(shop.isFinishing());
	}
}
