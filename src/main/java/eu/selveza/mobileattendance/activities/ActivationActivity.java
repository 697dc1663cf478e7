/*
 * Shows the activation screen for the state number kept in AppPrefs. onStart refreshes the locale
 * language and currency and fills a missing email from device accounts. For the trial PIN 1111 it
 * also loads a WebView page and checks trial expiry. It then schedules the repeating alarm, and
 * dispatchState picks the buttons or dialog for states 1 to 5. Server calls go through the static
 * helpers postForm and requestInBackground, which starts a ServerRequestRunnable on a new thread.
 * The static fields language, dialog and progressDialog are shared by these methods and by the
 * listener objects that receive this activity.
 */
package eu.selveza.mobileattendance.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.TrackerType;
import eu.selveza.mobileattendance.UrlHelper;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.device.DialogHelper;
import eu.selveza.mobileattendance.receivers.AlarmReceiver;

import java.io.InputStream;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ActivationActivity extends TrackedActivity {

	private static final String TAG = ActivationActivity.class.getSimpleName();

	/**
	 * Language code of the default locale, set on every onStart; cancelPending and
	 * showRequestTrialDialog read it, so they must run after onStart has set it.
	 */
	static String language;
	private static String currencyCode;

	/**
	 * Holds the most recently shown full-screen dialog; each of the three dialog methods replaces
	 * it.
	 */
	static Dialog dialog;

	/**
	 * Set only by a foreground requestInBackground call; showErrorDialog dismisses it, so it
	 * expects such a call to have run first.
	 */
	static ProgressDialog progressDialog;

	final ActivationResponseHandler statusTask = new ActivationResponseHandler(this);

	private WebView webView;
	static boolean checkedOnce = false;
	private static boolean trialExpired = false;

	/**
	 * Posts the parameters as a UTF-8 form and returns the response body stream only for status
	 * 200. Any other status shuts the client's connection manager down and returns null, and any
	 * exception aborts the request and returns null.
	 */
	public static InputStream postForm(String url, List postParameters) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// The connect and read timeouts are each 30000 ms, i.e. 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		InputStream in = null;
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		post.setParams(httpParameters);
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					postParameters, "UTF-8");
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == 200)
				in = response.getEntity().getContent();
			else
				client.getConnectionManager().shutdown();

		} catch (Exception e) {
			post.abort();
		}
		return in;
	}

	View.OnTouchListener touchListener = new HoldToActivateTouchListener(this);

	void showErrorDialog(int stringId) {
		progressDialog.dismiss();
		DialogHelper.showMessage(this, R.string.info, stringId,
				android.R.string.ok);
	}

	private View.OnClickListener supportListener = new ContactSupportClickListener(
			this);

	private View.OnClickListener renewListener = new ActivationRequestClickListener(
			this);

	private void scheduleAlarm(Context context) {
		// The stored interval is in seconds and is turned into a millisecond time from now; for
		// example 900 gives now plus 900000 ms. The product is computed in int arithmetic.
		int interval = AppPrefs.getInterval();
		AlarmReceiver.scheduleRepeating(context, System.currentTimeMillis()
				+ interval * 1000);
	}

	/**
	 * Without an active network nothing is sent, and only a foreground call (background false)
	 * shows a toast. Otherwise a foreground call also shows the progress dialog before the request
	 * thread starts, and the url, parameters, runNo and handler go to ServerRequestRunnable.
	 */
	static void requestInBackground(Context context, Handler h, String url,
			List postParameters, int runNo, boolean background) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null) {
			if (!background)
				Toast.makeText(context, R.string.network_problem,
						Toast.LENGTH_LONG).show();
			return;
		}
		if (!background) {
			progressDialog = ProgressDialog.show(context, "",
					context.getString(R.string.working));
		}
		new Thread(new ServerRequestRunnable(url, postParameters, runNo, h))
				.start();
	}

	Runnable connectionTask = new ActivityUpdateRunnable(this);

	/**
	 * Points the WebView at a page chosen from the stored state: the expired or suspended help
	 * page for states 4 and 5, otherwise a site picked by language (sk, cs, or a default).
	 */
	private void cancelPending() {
		webView = (WebView) findViewById(R.id.wv);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		ActivationWebViewClient vc = new ActivationWebViewClient(this);
		webView.setWebViewClient(vc);
		String url = null;
		switch (AppPrefs.getState()) {
		default:
			url = "sk".equalsIgnoreCase(language) ? "http://m.worktime-sk.example"
					: "cs".equalsIgnoreCase(language) ? "http://m.worktime-cs.example"
							: "http://m.worktime.example";
			break;
		case 4:
			url = UrlHelper.getHelpBaseUrl() + "expired";
			break;
		case 5:
			url = UrlHelper.getHelpBaseUrl() + "suspended";
			break;
		}

		// When there is no connected network, a bundled no-connection page for sk, cs or any other
		// language replaces whatever URL was chosen above.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			if (language.equals("sk")) {
				url = "file:///android_asset/sk-no-connection.html";
			} else if (language.equals("cs")) {
				url = "file:///android_asset/cs-no-connection.html";
			} else {
				url = "file:///android_asset/en-no-connection.html";
			}
		}
		webView.loadUrl(url);
	}

	/**
	 * Sends a "States" analytics event named after the current state and shows that state's UI; a
	 * state outside 1 to 5 leaves the screen as laid out.
	 */
	final void dispatchState() {
		switch (AppPrefs.getState()) {
		case 1:
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
					.send(
							new HitBuilders.EventBuilder().setCategory(
									"States")
									.setAction("Default").build());
			showActivateButton();
			break;
		case 2:
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
					.send(
							new HitBuilders.EventBuilder()
									.setCategory("States").setAction("Device Requested").build());
			showActivateDeviceDialog();
			break;
		case 3:
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
					.send(
							new HitBuilders.EventBuilder()
									.setCategory("States").setAction("Active")
									.build());
			// 1111 is the trial PIN
			if (AppPrefs.getPin() == 1111) {
				showTrialButtons();
			} else {
				// A non-trial PIN in state 3 means the device is active: the main screen opens,
				// and finish() removes this activity from the back stack.
				startActivity(new Intent("eu.selveza.mobileattendance.MAIN"));
				finish();
			}
			break;
		case 4:
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
					.send(
							new HitBuilders.EventBuilder()
									.setCategory("States").setAction("Expired")
									.build());
			showContactSupport();
			break;
		case 5:
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
					.send(
							new HitBuilders.EventBuilder()
									.setCategory("States").setAction("Suspended").build());
			showRenew();
			break;
		}
	}

	private void showActivateButton() {
		findViewById(R.id.trial).setVisibility(View.GONE);
		((Button) findViewById(R.id.b_button1)).setText(R.string.activate);
		findViewById(R.id.b_button1).setVisibility(View.VISIBLE);
		findViewById(R.id.b_button2).setVisibility(View.GONE);
		// The activate button reacts to touches through HoldToActivateTouchListener rather than to
		// clicks.
		findViewById(R.id.b_button1).setOnTouchListener(touchListener);
	}

	private void showTrialButtons() {
		// A timestamp of -1 marks no recorded activation, so no days-left text can be computed and
		// the trial panel is hidden instead.
		if (AppPrefs.getActivationTimestamp() != -1) {
			TextView t = (TextView) findViewById(R.id.days);
			t.setText(String.format(getResources().getString(R.string.trialEnds),
					String.valueOf((UrlHelper.getTrialDaysLeft()))));
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.trial);
			ll.setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.b_button1)).setText(R.string.buy);
		((Button) findViewById(R.id.b_button2)).setText(R.string.continue_trial);
		findViewById(R.id.b_button1).setOnClickListener(
				new ActivationButtonListener(this));
		findViewById(R.id.b_button2).setOnClickListener(
				new MainClickListener(this));
	}

	private void showContactSupport() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.trial);
		ll.setVisibility(View.GONE);
		((Button) findViewById(R.id.b_button1)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.b_button2)).setVisibility(View.GONE);
		((Button) findViewById(R.id.b_button1))
				.setText(R.string.contactSuport);
		findViewById(R.id.b_button1).setOnClickListener(supportListener);
	}

	/**
	 * Only hides the second button and relabels the first; the trial panel keeps whatever
	 * visibility the layout or an earlier call gave it.
	 */
	private void showRenew() {
		findViewById(R.id.b_button2).setVisibility(View.GONE);
		((Button) findViewById(R.id.b_button1)).setText(R.string.renew);
		findViewById(R.id.b_button1).setOnClickListener(renewListener);
	}

	final void showRequestTrialDialog() {
		((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER).send(
				new HitBuilders.EventBuilder().setCategory("Dialogs")
						.setAction("Request Trial").build());
		LayoutInflater factory = LayoutInflater.from(this);
		final View contentView = factory.inflate(R.layout.dialog_activate_trial,
				null);

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(contentView);
		final EditText name = (EditText) contentView
				.findViewById(R.id.e_activation_name);
		final EditText surname = (EditText) contentView
				.findViewById(R.id.e_activation_surname);
		final EditText phone = (EditText) contentView
				.findViewById(R.id.e_activation_phone);
		TextView el = (TextView) contentView
				.findViewById(R.id.e_activation_email_summary);
		el.setText(String.format(getResources().getString(R.string.activation_email_summary),
				String.valueOf(AppPrefs.getEmail())));
		final Spinner timeFormat = (Spinner) contentView
				.findViewById(R.id.e_activation_time_format);
		ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter
				.createFromResource(this, R.array.timeFormats,
						android.R.layout.simple_spinner_item);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeFormat.setAdapter(spinnerArrayAdapter);
		final CheckBox nightShift = (CheckBox) contentView
				.findViewById(R.id.e_activation_night_shifts);
		SpannableString content = new SpannableString(
				getText(R.string.privacy_policy_2));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		TextView ppLink = (TextView) contentView
				.findViewById(R.id.url_privacy_policy);
		ppLink.setText(content);
		name.setText(AppPrefs.getName());
		surname.setText(AppPrefs.getSurname());
		// Fields are prefilled from AppPrefs; an empty stored phone is seeded with the dialling
		// prefix for sk (+421) or cs (+420), or else just "+".
		if (AppPrefs.getPhone().equals("")) {
			if (language.equalsIgnoreCase("sk")) {
				phone.setText("+421");
			} else if (language.equalsIgnoreCase("cs")) {
				phone.setText("+420");
			} else {
				phone.setText("+");
			}
		} else {
			phone.setText(AppPrefs.getPhone());
		}
		contentView.findViewById(R.id.checkbox_privacy_policy)
				.setOnClickListener(privacyListener);
		contentView.findViewById(R.id.url_privacy_policy)
				.setOnClickListener(privacyListener);
		contentView.findViewById(R.id.b_button1).setOnClickListener(
				new TrialCancelClickListener(this, name, surname, phone));
		contentView.findViewById(R.id.b_button2).setOnClickListener(
				new TrialOkClickListener(this, name, surname, phone,
						timeFormat, nightShift));
		// Not cancelable, so the back key cannot dismiss it; only the listeners on its two buttons
		// act on it.
		dialog.setCancelable(false);
		dialog.show();
	}

	private View.OnClickListener privacyListener = new PrivacyPolicyClickListener(
			this);

	/**
	 * Dialog for entering a PIN: button 1 dismisses it through DismissDialogClickListener, and
	 * button 2 submits the pin field through PinSubmitClickListener.
	 */
	final void showRequestDeviceDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View contentView = factory.inflate(R.layout.dialog_request_device,
				null);

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(contentView);
		final EditText pin = (EditText) contentView.findViewById(R.id.e_pin);
		contentView.findViewById(R.id.b_button1).setOnClickListener(
				new DismissDialogClickListener(this));
		contentView.findViewById(R.id.b_button2).setOnClickListener(
				new PinSubmitClickListener(this, pin));

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The device-key dialog's single button submits the key through ActivationSubmitListener; like
	 * the other dialogs, it cannot be cancelled with back.
	 */
	private void showActivateDeviceDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View contentView = factory.inflate(R.layout.dialog_activate_device,
				null);

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(contentView);
		final EditText activate = (EditText) contentView
				.findViewById(R.id.e_activate_device_key);
		contentView.findViewById(R.id.b_button1).setOnClickListener(
				new ActivationSubmitListener(this, activate));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Sets the layout whose views (wv, trial, days, b_button1, b_button2) onStart and the show
	 * methods later look up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Locale-derived values are refreshed on every start. Currency.getInstance throws if the
		// default locale has no supported country; that currency is then unsupported below.
		language = Locale.getDefault().getLanguage();
		try {
			currencyCode = Currency.getInstance(Locale.getDefault())
					.getCurrencyCode();
		} catch (IllegalArgumentException e) {
			currencyCode = "";
		}
		// Only the trial PIN 1111 reports the device currency and stores it. A code not found in
		// DeviceInfo.SUPPORTED_CURRENCIES becomes EUR with exchange rate 1.0; for example, a
		// locale giving USD falls back to EUR unless USD is listed.
		if (AppPrefs.getPin() == 1111) {
			((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER).send(
					new HitBuilders.EventBuilder()
							.setCategory("Currencies").setAction("Currency")
							.setLabel(currencyCode).build());
			boolean supported = false;
			for (String code : DeviceInfo.SUPPORTED_CURRENCIES) {
				if (currencyCode.equalsIgnoreCase(code)) {
					supported = true;
					break;
				}
			}
			if (!supported) {
				currencyCode = "EUR";
				AppPrefs.setExchangeRate(1.0f);
			}
			AppPrefs.setCurrency(currencyCode);
		}
		// Only when no email is stored, the first device account name that matches the email
		// pattern is saved.
		if (AppPrefs.getEmail().equals("")) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(this).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					AppPrefs.setEmail(account.name);
					break;
				}
			}
		}
		// For the trial PIN the WebView is loaded. A recorded activation with zero or fewer trial
		// days left moves the state to 4 before dispatchState runs, so the same start already
		// shows the contact-support UI.
		if (AppPrefs.getPin() == 1111) {
			cancelPending();
			if (AppPrefs.getActivationTimestamp() != -1
					&& UrlHelper
							.getTrialDaysLeft() <= 0) {
				trialExpired = true;
				AppPrefs.setState(4);
			}
		}
		// The alarm is rescheduled on every start, before the UI for the state is shown.
		scheduleAlarm(this);
		dispatchState();
	}

}
