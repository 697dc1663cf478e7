/*
 * Checks how the start screen routes. Without a pending crash report it opens the activation
 * action at once and finishes. With a report it stays open on a dialog, and either button clears
 * the report and then opens activation; OK also starts a send intent carrying the stack trace.
 * crash() creates the report by initialising CrashReporter on the test application and letting an
 * exception escape a thread.
 */
package eu.selveza.mobileattendance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import eu.selveza.mobileattendance.device.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** A crash on a thread of the app, as the reporter sees it once the app has started. */
	private static void crash() throws InterruptedException {
		// The reporter is initialised before the thread starts, so it is in place when the
		// exception escapes.
		CrashReporter.getInstance().init(RuntimeEnvironment.getApplication());
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		t.start();
		// join returns only after the thread has ended, and that includes the handling of its
		// uncaught exception, so the report exists before hasCrashReport is asserted.
		t.join();
	}

	private static StartActivity startWithReport() throws InterruptedException {
		crash();
		assertTrue(CrashReporter.getInstance().hasCrashReport());
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@Test
	public void withoutReportOpensActivation() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("eu.selveza.mobileattendance.ACTIVATION", shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void okSendsTheReportThenOpensActivation() throws Exception {
		StartActivity a = startWithReport();
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button, which starts the two activities.
		shadowOf(Looper.getMainLooper()).idle();
		// The latest start comes first.
		assertEquals("eu.selveza.mobileattendance.ACTIVATION", shadowOf(a).getNextStartedActivity().getAction());
		// The earlier start wraps the mail intent under EXTRA_INTENT, as a chooser does, and its
		// text includes the exception class and message.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
		assertFalse(CrashReporter.getInstance().hasCrashReport());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelDropsTheReportThenOpensActivation() throws Exception {
		StartActivity a = startWithReport();
		assertFalse(a.isFinishing());
		// Cancel also clears the report and moves on to activation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("eu.selveza.mobileattendance.ACTIVATION", shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(CrashReporter.getInstance().hasCrashReport());
		assertTrue(a.isFinishing());
	}
}
