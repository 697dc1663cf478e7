/*
 * Covers the purchase screens under Robolectric. It checks fees on the price screen in euro and in
 * another currency read from a locally served rate feed, the billing form's stored values, and the
 * vendor's unpaid and paid answers. It also covers the confirmation, notification and discount
 * screens. setUp clears the cached settings stores and stores an active licence with PIN 4321.
 * Tests point system properties at local HTTP servers, and await() polls while asynchronous work
 * finishes.
 */
package eu.selveza.mobileattendance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.ContactSettings;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.model.CountryItem;
import eu.selveza.stubserver.StubServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
	/**
	 * A minimal rate feed in the central bank's reference-rate format, with USD and CZK rates per
	 * euro; the test expects CZK at 25.0.
	 */
	private static final String FEED = "<gesmes:Envelope xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\""
			+ " xmlns=\"http://www.ecb.int/vocabulary/2002-08-01/eurofxref\"><Cube><Cube time=\"2026-12-15\">"
			+ "<Cube currency=\"USD\" rate=\"1.05\"/><Cube currency=\"CZK\" rate=\"25.0\"/></Cube></Cube></gesmes:Envelope>";

	@Before
	public void setUp() {
		// The settings classes cache the preferences of an earlier test's application.
		ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
		// ContactSettings caches its preferences as well and needs the same reset.
		ReflectionHelpers.setStaticField(ContactSettings.class, "prefs", null);
		AppPrefs.setState(3);
		AppPrefs.setPin(4321);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Idles and sleeps until done or 20 s of wall time pass, then asserts done, so a timeout
		// fails with the final state.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Sets the employee count, then the speed bar, and returns the fee texts. */
	private static String fee(SelectPriceActivity a, int employees, int speed) {
		((EditText) a.findViewById(R.id.numberOfEmployees)).setText(String.valueOf(employees));
		((SeekBar) a.findViewById(R.id.processingSpeed)).setProgress(speed);
		// Reads both fee views after the inputs change. When the second view is hidden its text is
		// empty, which leaves a trailing " / " in the result.
		return ((TextView) a.findViewById(R.id.monthlyFeeInEURO)).getText() + " / "
				+ ((TextView) a.findViewById(R.id.monthlyFeeInOtherCurrency)).getText();
	}

	@Test
	public void feeInEuro() {
		AppPrefs.setCurrency("EUR");
		SelectPriceActivity a = Robolectric.buildActivity(SelectPriceActivity.class).setup().get();
		// With EUR the second fee line is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.monthlyFeeInOtherCurrency).getVisibility());
		// Expected fees: 100 employees at speeds 0, 3 and 8 give 30, 60 and 90, and 10 employees
		// at speed 4 give 15.
		assertEquals("Monthly fee: 30.00 (EUR) / ", fee(a, 100, 0));
		assertEquals(a.getString(R.string.buy_speed1), ((TextView) a.findViewById(R.id.speed)).getText());
		assertEquals("Monthly fee: 60.00 (EUR) / ", fee(a, 100, 3));
		assertEquals("Monthly fee: 90.00 (EUR) / ", fee(a, 100, 8));
		assertEquals("Monthly fee: 15.00 (EUR) / ", fee(a, 10, 4));
		a.findViewById(R.id.button_continue).performClick();
		assertEquals("eu.selveza.mobileattendance.BILLING_DETAILS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void feeInOtherCurrencyFromServedFeed() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Port 0 picks a free port. The handler counts requests so the test can show that a second
		// screen does not fetch again.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/rates.xml", exchange -> {
			requests.incrementAndGet();
			byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		System.setProperty("mobileattendance.ecb.url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/rates.xml");
		try {
			AppPrefs.setCurrency("CZK");
			// A last-check time of 0 makes the screen fetch the rate at startup; the wait ends
			// once a check time has been stored.
			AppPrefs.setExchangeRateLastCheck(0);
			SelectPriceActivity a = Robolectric.buildActivity(SelectPriceActivity.class).setup().get();
			await(() -> AppPrefs.getExchangeRateLastCheck() != 0);
			assertEquals(25.0f, AppPrefs.getExchangeRate(), 0f);
			// 750.00 CZK is the 30.00 EUR fee times the 25.0 rate.
			assertEquals("Monthly fee: 30.00 (EUR) / Monthly fee: 750.00 (CZK)", fee(a, 100, 0));
			// A rate checked within the last day is not fetched again.
			Robolectric.buildActivity(SelectPriceActivity.class).setup();
			// The sleep gives any second fetch time to reach the server before the count is read.
			Thread.sleep(300);
			assertEquals(1, requests.get());
		} finally {
			feed.stop(0);
		}
	}

	private static void fill(BillingDetailsActivity a, String street) {
		// The seven field ids and values match by position; only the street varies, so an empty
		// street makes the form incomplete.
		int[] ids = {R.id.company, R.id.street, R.id.city, R.id.zip, R.id.companyId, R.id.vatId, R.id.email1};
		String[] values = {"Acme", street, "Bratislava", "81101", "12345678", "SK2020", "boss@acme.example"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Test
	public void billingFormKeepsValuesRefusesEmptyFieldsAndIsAnsweredUnpaid() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("mobileattendance.vendor.url", server.execUrl());
		try {
			ActivityController<BillingDetailsActivity> first = Robolectric.buildActivity(BillingDetailsActivity.class).setup();
			fill(first.get(), "Main 1");
			// The filled screen is destroyed, and the new one must show the street again, so
			// values persist across instances. The country spinner defaults to US.
			first.pause().stop().destroy();
			BillingDetailsActivity a = Robolectric.buildActivity(BillingDetailsActivity.class).setup().get();
			assertEquals("Main 1", ((EditText) a.findViewById(R.id.street)).getText().toString());
			assertEquals("US", ((CountryItem) a.countriesSpinner.getSelectedItem()).getCode());

			fill(a, "");
			a.findViewById(R.id.button_continue).performClick();
			// With the street empty, the form is refused with the missing-fields toast.
			assertEquals(a.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());

			fill(a, "Main 1");
			a.findViewById(R.id.button_continue).performClick();
			// The vendor answers asynchronously. While the stub is unpaid the answer is the unpaid
			// alert, and no screen is started.
			await(() -> a.alertDialog != null);
			assertEquals(a.getString(R.string.billing_unpaid), shadowOf(a.alertDialog).getMessage());
			assertNull(shadowOf(a).getNextStartedActivity());

			// Only the server's own paid answer brings the customer PIN.
			server.setPaid(true);
			a.findViewById(R.id.button_continue).performClick();
			// A paid answer starts the confirmation with a positive pin extra, which the
			// confirmation screen shows. Its close button leads to the main screen.
			await(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent confirmation = shadowOf(a).getNextStartedActivity();
			ConfirmationActivity c = Robolectric.buildActivity(ConfirmationActivity.class, confirmation).setup().get();
			assertEquals(String.valueOf(confirmation.getIntExtra("pin", -1)), ((TextView) c.findViewById(R.id.customerPIN)).getText());
			assertTrue(confirmation.getIntExtra("pin", -1) > 0);
			c.findViewById(R.id.button_close).performClick();
			assertEquals("eu.selveza.mobileattendance.MAIN", shadowOf(c).getNextStartedActivity().getAction());
		} finally {
			server.stop();
		}
	}

	/**
	 * The url extra decides what the notification screen offers.
	 */
	private static ShowNotificationActivity notification(String url) {
		return Robolectric.buildActivity(ShowNotificationActivity.class,
				new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * Clicks a view and returns the action of the activity it started.
	 */
	private static String click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getAction();
	}

	@Test
	public void notificationAndDiscountScreensOpenWithButtons() {
		// "discount01" gives Buy now and Later, leading to price selection and activation.
		// "idcard" gives Scan card to the main screen. "other" gives a single Continue to
		// activation, with button 2 hidden.
		ShowNotificationActivity n = notification("discount01");
		assertEquals("Buy now", ((Button) n.findViewById(R.id.button1)).getText());
		assertEquals("Later", ((Button) n.findViewById(R.id.button2)).getText());
		assertEquals("eu.selveza.mobileattendance.SELECT_PRICE", click(n, R.id.button1));
		assertEquals("eu.selveza.mobileattendance.ACTIVATION", click(n, R.id.button2));

		n = notification("idcard");
		assertEquals("Scan card", ((Button) n.findViewById(R.id.button1)).getText());
		assertEquals("eu.selveza.mobileattendance.MAIN", click(n, R.id.button1));

		n = notification("other");
		assertEquals("Continue", ((Button) n.findViewById(R.id.button1)).getText());
		assertEquals(View.GONE, n.findViewById(R.id.button2).getVisibility());
		assertEquals("eu.selveza.mobileattendance.ACTIVATION", click(n, R.id.button1));

		// The discount screen shows its text; Continue opens billing details and Cancel finishes
		// the screen.
		ShowDiscountActivity d = Robolectric.buildActivity(ShowDiscountActivity.class).setup().get();
		assertEquals(d.getString(R.string.discount), ((TextView) d.findViewById(R.id.discount)).getText().toString());
		assertEquals("eu.selveza.mobileattendance.BILLING_DETAILS", click(d, R.id.button_continue));
		d.findViewById(R.id.button_cancel).performClick();
		assertTrue(d.isFinishing());
	}
}
