/*
 * Robolectric tests for the call-handling services. They cover the Blocksetting screen starting
 * and stopping Callstate with its notification, Callstate ending a ringing call, and wake-lock
 * handling when a service is restarted. They also cover the busy-message path from Busymsg through
 * Messaging to the Test service that sends the SMS. Call states are driven through the shadow
 * TelephonyManager, and Device decides which services ActivityManager reports as running.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	Context app;

	@Before
	public void setUp() throws Exception {
		// Links the app's hard-coded /data/data path to the Robolectric data folder before any
		// screen looks for preference files.
		app = Device.linkDataDir();
		// Clears the shadow's last sent SMS so assertSms and the null checks see only this test's
		// message.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/**
	 * Setting the shadow's call state is how these tests reach the services' call-state listeners.
	 */
	void callState(int state, String number) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
	}

	@Test
	public void blocksettingRunsCallBlockingWithItsNotification() {
		Blocksetting screen = Robolectric.buildActivity(Blocksetting.class).setup().get();
		CheckBox box = (CheckBox) screen.findViewById(R.id.checkBox1);
		assertFalse(box.isChecked());
		box.performClick();
		Intent started = shadowOf(screen).getNextStartedService();
		assertEquals(Callstate.class.getName(), started.getComponent().getClassName());
		// Blocksetting passes the code "default" rather than a schedule number.
		assertEquals("default", started.getStringExtra("code"));

		ServiceController<Callstate> callstate = Robolectric.buildService(Callstate.class, started).create()
				.startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 1103 is the id the running Callstate posts its notification under; destroy must cancel
		// it, as checked below.
		Notification running = shadowOf(notifications).getNotification(1103);
		assertEquals("Call blocking is Running", shadowOf(running).getContentTitle().toString());

		box.performClick();
		assertEquals(Callstate.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		callstate.destroy();
		assertNull(shadowOf(notifications).getNotification(1103));

		// With Callstate reported as running, a fresh Blocksetting shows the box checked and the
		// stop hint, and starts nothing on creation.
		Device.running(Callstate.class);
		screen = Robolectric.buildActivity(Blocksetting.class).setup().get();
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
		assertEquals("Call Blocking is running to stop this please uncheck",
				((TextView) screen.findViewById(R.id.textView09)).getText().toString());
		assertNull(shadowOf(screen).getNextStartedService());
	}

	@Test
	@Config(sdk = 28)
	public void ringingCallIsEndedWhileCallBlockingRuns() {
		Device.running(Callstate.class);
		Intent code = new Intent(app, Callstate.class).putExtra("code", "default");
		ServiceController<Callstate> callstate = Robolectric.buildService(Callstate.class, code).create()
				.startCommand(0, 1);
		// A ringing call while the service lives is logged under the tag "blocked from here".
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertFalse(ShadowLog.getLogsForTag("blocked from here").isEmpty());

		callstate.destroy();
		ShadowLog.clear();
		// IDLE comes first so the following RINGING is a new change of state, which must log
		// nothing once the service is destroyed.
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertTrue(ShadowLog.getLogsForTag("blocked from here").isEmpty());
	}

	@Test
	public void servicesStartedAgainOrWithoutTheirIntentHoldOneWakeLockAndListenUntilDestroyed() {
		// Gives Manager0, the third service below, a schedule_1 file to read.
		Device.put("schedule_1", "ftime", "00:00", "utime", "00:00", "day", "none");
		Device.running(Messaging.class);
		for (Class<? extends Service> type : List.of(Callstate.class, Messaging.class, Manager0.class)) {
			ServiceController<? extends Service> service = Robolectric
					.buildService(type, new Intent(app, type).putExtra("code", "default")).create();
			// the system's restart of a sticky service
			service.get().onStartCommand(null, 0, 1);
			// Kept to check that the lock taken on the intent-less start is released; the second
			// start must not leave a second lock held.
			PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
			service.startCommand(0, 2);
			service.destroy();
			assertFalse(first.isHeld());
			// After destroy, neither the first lock nor the latest one may still be held.
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		// A ring followed by idle after all three services are destroyed must start nothing, so no
		// listener outlives its service.
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNull(shadowOf((android.app.Application) app).getNextStartedService());
	}

	@Test
	public void missedCallGetsTheBusyMessage() {
		Busymsg screen = Robolectric.buildActivity(Busymsg.class).setup().get();
		((CheckBox) screen.findViewById(R.id.checkBox11)).performClick();
		Intent started = shadowOf(screen).getNextStartedService();
		assertEquals(Messaging.class.getName(), started.getComponent().getClassName());

		Device.running(Messaging.class);
		Robolectric.buildService(Messaging.class, started).create().startCommand(0, 1);
		// RINGING then IDLE is a missed call; Messaging answers it by starting the Test service
		// with the caller's number and its own code.
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		Intent reply = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals(com.t47.ringscoop.Test.class.getName(), reply.getComponent().getClassName());
		assertEquals("default", reply.getStringExtra("code"));
		assertEquals("5551234", reply.getStringExtra("number"));

		Robolectric.buildService(com.t47.ringscoop.Test.class, reply).create().startCommand(0, 1);
		// The default busy text is followed by a newline and the link line.
		assertSms("5551234", "Hi i am busy right now, i will call you later bye...\nwww.voice-app.example");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification sent = shadowOf(notifications).getNotification(1);
		assertEquals("Busy message sent to", shadowOf(sent).getContentTitle().toString());
		assertEquals("5551234", shadowOf(sent).getContentText().toString());

		// Saving a custom text in Busymsgs changes what the next send uses, while the link line
		// stays.
		Busymsgs messages = Robolectric.buildActivity(Busymsgs.class).setup().get();
		((EditText) messages.findViewById(R.id.editText1)).setText("Driving");
		messages.findViewById(R.id.button2).performClick();
		Robolectric.buildService(com.t47.ringscoop.Test.class, reply).create().startCommand(0, 1);
		assertSms("5551234", "Driving\nwww.voice-app.example");
	}

	@Test
	public void noReplyWhenMessagingIsNotRunningOrNoRingCameFirst() {
		Intent code = new Intent(app, Messaging.class).putExtra("code", "default");
		Device.running(Messaging.class);
		Robolectric.buildService(Messaging.class, code).create().startCommand(0, 1);
		// IDLE with no RINGING before it is not a missed call.
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNull(shadowOf((android.app.Application) app).getNextStartedService());

		// With no services listed as running, the Test service sends no SMS even with a number.
		Device.running();
		Intent reply = new Intent(app, Test.class).putExtra("code", "default").putExtra("number", "5551234");
		Robolectric.buildService(com.t47.ringscoop.Test.class, reply).create().startCommand(0, 1);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	static void assertSms(String to, String text) {
		assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(to, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(text, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
