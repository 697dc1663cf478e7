/*
 * Exercises the clock-in screen under Robolectric. Card scans for arrivals and departures become
 * records sent to a stub server; the tests also cover face capture, records kept while offline and
 * resent by the alarm, and PIN-guarded access to settings. setUp resets cached preferences, sends
 * AsyncTask work to a paused executor, starts the stub, and stores an active licence, the stub URL
 * and location settings. start() plants a GPS fix before building the activity. scan() answers the
 * scan the screen started, idles the main looper and then runs the queued tasks, so network work
 * happens only at that point in each test.
 */
package eu.selveza.mobileattendance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;
import eu.selveza.mobileattendance.receivers.AlarmReceiver;
import eu.selveza.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StubServer server;
	/**
	 * AsyncTasks posted by the app wait here until runAll() is called, which makes the moment of
	 * each send predictable.
	 */
	private final PausedExecutorService sender = new PausedExecutorService();
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The settings classes cache the preferences of an earlier test's application.
		ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
		ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
		ShadowPausedAsyncTask.overrideExecutor(sender);
		server = StubServer.start(0);
		// Behind the licence check, as activation leaves it: active with the customer PIN.
		AppPrefs.setState(3);
		AppPrefs.setPin(4321);
		// Records are sent to the settings URL, which here is the stub whose records the tests
		// read back.
		AppPrefs.setSettingsUrl(server.execUrl());
		// commit() writes synchronously, so the location, place and show-employee values exist
		// before the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("preferences_location", "Plant 1").putString("preferences_place", "Gate A")
				.putBoolean("preferences_show_employee", true).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MainActivity start() {
		// The last known fix is set before startup so every record carries 48.15 and 17.11,
		// checked with a 1e-9 tolerance later.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.15);
		fix.setLongitude(17.11);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return Robolectric.buildActivity(MainActivity.class,
				new Intent("eu.selveza.mobileattendance.MAIN")).setup().get();
	}

	/**
	 * Touches the departure button with a single event at (1,1); callers choose DOWN/UP for a tap,
	 * or DOWN and looper time for a hold.
	 */
	private static void touch(MainActivity a, int action) {
		a.findViewById(R.id.b_leave).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** Answers the scan the screen has started with the card value (null: cancelled). */
	private void scan(MainActivity a, int expectedRequest, String card) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("eu.selveza.mobileattendance.SCAN", started.intent.getAction());
		assertEquals(expectedRequest, started.requestCode);
		// A null card answers RESULT_CANCELED with no data; otherwise RESULT_OK with the card
		// under SCAN_RESULT.
		shadowOf(a).receiveResult(started.intent, card == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				card == null ? null : new Intent().putExtra("SCAN_RESULT", card));
		// Idling first lets the result be handled and any send task be queued; runAll() then runs
		// that task against the stub.
		shadowOf(Looper.getMainLooper()).idle();
		sender.runAll();
	}

	/**
	 * Arrival scans use request code 1; a tapped departure uses 2, as scan() checks.
	 */
	private void arrive(MainActivity a, String card) {
		a.findViewById(R.id.b_arrival).performClick();
		scan(a, 1, card);
	}

	@Test
	public void arrivalsAndDepartureReachServer() throws Exception {
		MainActivity a = start();
		// One second of slack because record timestamps are written to whole seconds and parsed
		// back, which can drop up to 999 ms.
		long before = System.currentTimeMillis() - 1000;
		arrive(a, "17_Jane_Doe");

		// The confirmation shows the card's name parts joined by a space and the time as hh:mm:ss,
		// and closes itself within two seconds of looper time.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("Jane Doe", ((TextView) shown.findViewById(R.id.t_employee)).getText().toString());
		assertTrue(((TextView) shown.findViewById(R.id.t_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shown.isShowing());

		arrive(a, "18_John_Roe");
		touch(a, MotionEvent.ACTION_DOWN);
		touch(a, MotionEvent.ACTION_UP);
		scan(a, 2, "17_Jane_Doe");
		long after = System.currentTimeMillis();

		// Records are fetched from the stub by the device model the app reports.
		List<Map<String, Object>> got = server.records(DeviceInfo.getDeviceModel());
		assertEquals(3, got.size());
		String[] ids = { "17_Jane_Doe", "18_John_Roe", "17_Jane_Doe" };
		// JSON numbers come back from the stub as Double, hence the double array and the casts.
		// Type 1 is an arrival and 2 a departure.
		double[] types = { 1, 1, 2 };
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
		for (int i = 0; i < 3; i++) {
			Map<String, Object> r = got.get(i);
			assertEquals(ids[i], r.get("id"));
			assertEquals(types[i], (Double) r.get("type"), 0);
			long time = format.parse((String) r.get("timestamp")).getTime();
			assertTrue(time >= before && time <= after);
			assertEquals("Plant 1", r.get("location"));
			assertEquals("Gate A", r.get("place"));
			assertEquals(48.15, (Double) r.get("lat"), 1e-9);
			assertEquals(17.11, (Double) r.get("lon"), 1e-9);
		}
		// After the sends the local queue is empty, and the card counter counts all three scans.
		assertEquals(0, AttendanceSubmitter.getRecordCount(a));
		assertEquals(3, AppPrefs.getCardsCounter());
	}

	@Test
	public void malformedCardAndCancelledScanAreRefused() {
		MainActivity a = start();
		arrive(a, "17_Jane");
		assertEquals(a.getString(R.string.incorrectIDCard), ShadowToast.getTextOfLatestToast());
		arrive(a, "17_Jane_Doe_X");
		assertEquals(a.getString(R.string.incorrectIDCard), ShadowToast.getTextOfLatestToast());
		arrive(a, null);
		assertEquals(a.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());

		assertEquals(0, AttendanceSubmitter.getRecordCount(a));
		assertTrue(server.records(DeviceInfo.getDeviceModel()).isEmpty());
		assertEquals(0, AppPrefs.getCardsCounter());
	}

	@Test
	public void stoppedServerKeepsRecordsUntilAlarm() throws Exception {
		MainActivity a = start();
		// With the server stopped, the arrival is kept locally as one record.
		server.stop();
		arrive(a, "5_Ann_Lee");
		assertEquals(1, AttendanceSubmitter.getRecordCount(a));

		// A new stub and URL replace the old ones. A 60 s interval is stored and the repeating
		// alarm checked at 60000 ms. Firing it and running the queued task resends the kept record
		// and empties the queue.
		server = StubServer.start(0);
		AppPrefs.setSettingsUrl(server.execUrl());
		AppPrefs.setInterval(60);
		AlarmReceiver.scheduleRepeating(a, System.currentTimeMillis() + 60000);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		sender.runAll();

		List<Map<String, Object>> got = server.records(DeviceInfo.getDeviceModel());
		assertEquals(1, got.size());
		assertEquals("5_Ann_Lee", got.get(0).get("id"));
		assertEquals(0, AttendanceSubmitter.getRecordCount(a));
	}

	@Test
	public void faceCaptureRunsBeforeTheEventIsKept() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("preferences_facecapture_enable", true).commit();
		MainActivity a = start();
		arrive(a, "17_Jane_Doe");
		assertEquals(0, AttendanceSubmitter.getRecordCount(a));
		IntentForResult photo = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("eu.selveza.mobileattendance.TAKE_PICTURE", photo.intent.getAction());
		assertEquals(700, photo.requestCode);
		// The photo screen hands the scan extras back unchanged.
		shadowOf(a).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtras(photo.intent));
		shadowOf(Looper.getMainLooper()).idle();
		sender.runAll();

		List<Map<String, Object>> got = server.records(DeviceInfo.getDeviceModel());
		assertEquals(1, got.size());
		assertEquals("17_Jane_Doe", got.get(0).get("id"));
		assertEquals(photo.intent.getStringExtra("intent_scan_timestamp"), got.get(0).get("timestamp"));
		assertEquals(1.0, (Double) got.get(0).get("type"), 0);
	}

	/**
	 * Holds departure for three seconds of looper time to open the PIN dialog, types the PIN and
	 * presses OK. The dialog is returned so the caller can check whether it stayed open.
	 */
	private Dialog holdDeparture(MainActivity a, String pin) {
		touch(a, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.e_pin)).setText(pin);
		dialog.findViewById(R.id.b_ok).performClick();
		return dialog;
	}

	@Test
	public void holdOnDepartureAsksAdminPin() {
		MainActivity a = start();
		// A wrong PIN keeps the dialog open, shows the customer-PIN toast and starts nothing; 4321
		// closes it and opens the settings screen.
		Dialog dialog = holdDeparture(a, "1234");
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.incorrect_customer_pin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		dialog = holdDeparture(a, "4321");
		assertFalse(dialog.isShowing());
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trialRunWelcomesSchedulesAlarmAndTakesTrialPin() {
		// With PIN 1111 stored, startup shows a welcome dialog and schedules exactly one alarm. In
		// this state 4321 is refused with a different toast and 7172 opens settings.
		AppPrefs.setPin(1111);
		MainActivity a = start();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

		assertTrue(holdDeparture(a, "4321").isShowing());
		assertEquals(a.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
		assertFalse(holdDeparture(a, "7172").isShowing());
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
