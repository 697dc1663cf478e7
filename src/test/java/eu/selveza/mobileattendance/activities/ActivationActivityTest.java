/*
 * Drives the activation screen under Robolectric against a local stub vendor server. The tests
 * cover trial requests by tap, device requests by long press, key checks, the trial countdown,
 * expiry and a renewal with no server. setUp resets the cached preferences and the activity's
 * static dialog fields, starts a fresh stub and points the vendor URL system property at it; each
 * test then builds the screen with start(). The helpers send touches and clicks to views and drain
 * the main looper so posted work runs. answer() polls until the progress dialog closes and returns
 * the latest alert's message.
 */
package eu.selveza.mobileattendance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.stubserver.StubServer;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
	/**
	 * One day in milliseconds, 86,400,000; the L suffix makes the product a long, so multiples
	 * such as 20 * DAY are computed in long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Nulling the cached preferences field makes AppPrefs open the storage of this test's
		// application instead of keeping one from an earlier test.
		ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
		// These dialogs and the checked-once flag are static, so they outlive each activity
		// instance; every test has to start from null and false.
		ActivationActivity.dialog = null;
		ActivationActivity.progressDialog = null;
		ActivationActivity.checkedOnce = false;
		// Port 0 lets the system pick a free port, and execUrl() gives the address the property
		// below hands to the app.
		server = StubServer.start(0);
		System.setProperty("mobileattendance.vendor.url", server.execUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the property keeps a later test from reaching this stopped server.
		System.clearProperty("mobileattendance.vendor.url");
	}

	/**
	 * setup() takes the activity through create, start, resume and visible with the activation
	 * action, so its startup logic has run before any assertion.
	 */
	private static ActivationActivity start() {
		return Robolectric.buildActivity(ActivationActivity.class,
				new Intent("eu.selveza.mobileattendance.ACTIVATION")).setup().get();
	}

	/**
	 * Clicks a view inside a dialog's window, then idles the main looper so that whatever the
	 * click posted, such as toasts or dialog changes, has happened.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Same as above for views in the activity's own layout.
	 */
	private static void click(ActivationActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Sends one raw touch at (1,1) to the main button, with down time equal to event time. DOWN
	 * then UP at once reads as a tap. DOWN followed by three seconds of looper time reads as a
	 * hold.
	 */
	private static void touch(ActivationActivity a, int action) {
		long now = SystemClock.uptimeMillis();
		a.findViewById(R.id.b_button1).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/**
	 * Dialog views belong to the dialog's window, not the activity, so lookups go through its
	 * decor view.
	 */
	private static View dialogView() {
		return ActivationActivity.dialog.getWindow().getDecorView();
	}

	/** Waits for the request's answer and gives the message shown for it. */
	private static String answer() throws InterruptedException {
		// The answer arrives asynchronously from a real HTTP exchange, so this loop sleeps and
		// idles against up to ten seconds of wall time until the progress dialog closes.
		long deadline = System.currentTimeMillis() + 10000;
		while (ActivationActivity.progressDialog.isShowing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the deadline passed with the progress dialog still up, this fails instead of
		// returning an older alert's message.
		assertFalse(ActivationActivity.progressDialog.isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void tapAsksTrialWhichTheServerRefuses() throws Exception {
		// A tap opens the trial form. The first OK with only a name stores it and closes the form.
		// The second round checks that the name comes back, that missing fields and an unticked
		// privacy box are refused with toasts while the form stays open, and that a refused
		// request leaves state 1, the surname stored and the timestamp at -1.
		ActivationActivity a = start();
		assertEquals("Activate", ((Button) a.findViewById(R.id.b_button1)).getText().toString());
		touch(a, MotionEvent.ACTION_DOWN);
		touch(a, MotionEvent.ACTION_UP);
		// A new form starts its phone field with only a plus sign.
		assertEquals("+", ((EditText) dialogView().findViewById(R.id.e_activation_phone)).getText().toString());
		type(dialogView(), R.id.e_activation_name, "Jane");
		click(dialogView(), R.id.b_button1);
		assertFalse(ActivationActivity.dialog.isShowing());
		assertEquals("Jane", AppPrefs.getName());

		touch(a, MotionEvent.ACTION_DOWN);
		touch(a, MotionEvent.ACTION_UP);
		View d = dialogView();
		assertEquals("Jane", ((EditText) d.findViewById(R.id.e_activation_name)).getText().toString());
		// Button 2 sends the request; button 1, as used above, only stores and closes.
		click(d, R.id.b_button2);
		assertEquals(a.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());
		type(d, R.id.e_activation_surname, "Doe");
		type(d, R.id.e_activation_phone, "+421900123456");
		click(d, R.id.b_button2);
		assertEquals(a.getString(R.string.privacy_policy_required), ShadowToast.getTextOfLatestToast());
		assertTrue(ActivationActivity.dialog.isShowing());
		click(d, R.id.checkbox_privacy_policy);
		click(d, R.id.b_button2);
		assertEquals(a.getString(R.string.request_refused), answer());
		assertEquals(1, AppPrefs.getState());
		assertEquals("Doe", AppPrefs.getSurname());
		assertEquals(-1, AppPrefs.getActivationTimestamp());
	}

	@Test
	public void holdAsksForDeviceWhichTheServerRefuses() throws Exception {
		// Holding for three seconds of looper time opens the device dialog. The first is closed
		// with button 1; the second gets a PIN and sends with button 2. After the refusal the
		// state is 1 and the stored PIN is still 1111, not the typed 4321.
		ActivationActivity a = start();
		touch(a, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(dialogView(), R.id.b_button1);
		assertFalse(ActivationActivity.dialog.isShowing());

		touch(a, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		type(dialogView(), R.id.e_pin, "4321");
		click(dialogView(), R.id.b_button2);
		assertEquals(a.getString(R.string.request_refused), answer());
		assertEquals(1, AppPrefs.getState());
		assertEquals(1111, AppPrefs.getPin());
	}

	@Test
	public void activationKeyIsCheckedThenRefused() throws Exception {
		// State 2 with a PIN stored makes startup open the key dialog at once.
		AppPrefs.setState(2);
		AppPrefs.setPin(4321);
		ActivationActivity a = start();
		View d = dialogView();
		click(d, R.id.b_button1);
		assertEquals(a.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());

		type(d, R.id.e_activate_device_key, "1234");
		click(d, R.id.b_button1);
		// A key failing the local check keeps the progress dialog up for five seconds of looper
		// time: still showing at 4900 ms and gone 100 ms later, when the incorrect-key alert
		// appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertTrue(ActivationActivity.progressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(ActivationActivity.progressDialog.isShowing());
		assertEquals(a.getString(R.string.incorrect_key),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(d, R.id.e_activate_device_key, "1068"); // 1068 % 97 == 1
		click(d, R.id.b_button1);
		// A key passing the local check is sent to the stub, and its refusal leaves state 2 with
		// the key dialog still open for another try.
		assertEquals(a.getString(R.string.request_refused), answer());
		assertEquals(2, AppPrefs.getState());
		assertTrue(ActivationActivity.dialog.isShowing());
	}

	@Test
	public void activeTrialShowsDaysAndButtonsOtherPinOpensMain() {
		AppPrefs.setState(3);
		// An activation a day and a second ago must show 13 days left.
		AppPrefs.setActivationTimestamp(System.currentTimeMillis() - DAY - 1000);
		ActivationActivity a = start();
		assertEquals("Days left in your trial: 13", ((TextView) a.findViewById(R.id.days)).getText().toString());
		// Button 1 opens price selection and button 2 the main screen.
		click(a, R.id.b_button1);
		assertEquals("eu.selveza.mobileattendance.SELECT_PRICE", shadowOf(a).getNextStartedActivity().getAction());
		click(a, R.id.b_button2);
		assertEquals("eu.selveza.mobileattendance.MAIN", shadowOf(a).getNextStartedActivity().getAction());

		// With PIN 4321 stored, a new instance starts the main screen on its own and finishes
		// itself.
		AppPrefs.setPin(4321);
		a = start();
		assertEquals("eu.selveza.mobileattendance.MAIN", shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void localeWithoutCountryPricesInEuro() {
		Locale before = Locale.getDefault();
		// A locale with a language but no country must still store EUR as the currency at startup.
		// The default locale is restored in finally so other tests are not affected.
		Locale.setDefault(new Locale("sk"));
		try {
			start();
			assertEquals("EUR", AppPrefs.getCurrency());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void trialPastItsLastDayExpires() {
		AppPrefs.setState(3);
		// Twenty days after activation is past the trial, so startup moves the state to 4,
		// relabels button 1, hides button 2 and makes button 1 fire a view intent.
		AppPrefs.setActivationTimestamp(System.currentTimeMillis() - 20 * DAY);
		ActivationActivity a = start();
		assertEquals(4, AppPrefs.getState());
		assertEquals("Contact support", ((Button) a.findViewById(R.id.b_button1)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.b_button2).getVisibility());
		click(a, R.id.b_button1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void suspendedRenewWithoutAnswerShowsCommunicationError() throws Exception {
		AppPrefs.setState(5);
		AppPrefs.setPin(4321);
		ActivationActivity a = start();
		assertEquals("Renew", ((Button) a.findViewById(R.id.b_button1)).getText().toString());
		// Starting and stopping a second stub gives an address with nothing listening, so the
		// renew request fails with the communication error and state 5 is kept.
		StubServer gone = StubServer.start(0);
		gone.stop();
		System.setProperty("mobileattendance.vendor.url", gone.execUrl());
		click(a, R.id.b_button1);
		assertEquals(a.getString(R.string.communication_error_occured), answer());
		assertEquals(5, AppPrefs.getState());
	}
}
