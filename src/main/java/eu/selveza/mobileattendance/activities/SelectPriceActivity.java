/*
 * Shows a pricing screen with a reversed seek bar for processing speed and an employee-count
 * field, and resets both to their defaults on every start. The seek bar and the cancel and
 * continue buttons hand their events to listener classes. For non-euro currencies a second
 * monthly-fee label stays visible, and a stale cached rate starts ExchangeRateLoadTask.
 * openUrlStream and saveExchangeRate are package-visible helpers for fetching the rate and caching
 * it.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.model.ExchangeRate;
import eu.selveza.mobileattendance.widgets.ReverseSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SelectPriceActivity extends TrackedActivity {
	private static final String TAG = SelectPriceActivity.class.getSimpleName();

	private ReverseSeekBar processingSpeedBar;
	EditText numberOfEmployees;
	
	TextView speedLabel;
	TextView priceLabel;
	TextView monthlyFeeEuroLabel;
	TextView monthlyFeeOtherLabel;
	
	int priceTier;
	
	/**
	 * Set once, when the instance is built; a currency change made while this activity exists is
	 * not seen.
	 */
	boolean isEuroCurrency = AppPrefs.getCurrency().equalsIgnoreCase("EUR");
	
	/**
	 * Opens a GET request with a 15 s connect timeout and a 10 s read timeout; IOException goes to
	 * the caller, which owns the returned stream.
	 */
	InputStream openUrlStream(String url) throws IOException {
		URL exchangeRateUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) exchangeRateUrl.openConnection();
		connection.setReadTimeout(10000);
		connection.setConnectTimeout(15000);
		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.connect();

		return connection.getInputStream();
	}

	/**
	 * Stores only the first rate whose currency matches, ignoring case. A null list or no match
	 * leaves both the rate and the last-check time unchanged, so the next onStart tries again.
	 */
	void saveExchangeRate(List<ExchangeRate> rates) {
		if (rates != null) {
			String currency = AppPrefs.getCurrency();
			for (ExchangeRate rate : rates) {
				if (rate.getCurrency().equalsIgnoreCase(currency)) {
					AppPrefs.setExchangeRate(rate.getRate());
					AppPrefs.setExchangeRateLastCheck(System.currentTimeMillis());
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_price);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		TextView pricingDetailsTextView = (TextView) findViewById(R.id.pricingDetails);
		pricingDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());

		processingSpeedBar = (ReverseSeekBar) findViewById(R.id.processingSpeed);
		// These defaults are reapplied in onStart, so a value chosen earlier is reset whenever the
		// activity comes back to the foreground.
		processingSpeedBar.setProgress(4);

		numberOfEmployees = (EditText) findViewById(R.id.numberOfEmployees);
		numberOfEmployees.setText("30");

		speedLabel = (TextView) findViewById(R.id.speed);
		speedLabel.setText(getResources().getString(R.string.buy_speed5));
		priceLabel = (TextView) findViewById(R.id.price);
		priceLabel.setText(getResources().getString(R.string.buy_price5));
		monthlyFeeEuroLabel = (TextView) findViewById(R.id.monthlyFeeInEURO);
		monthlyFeeOtherLabel = (TextView) findViewById(R.id.monthlyFeeInOtherCurrency);

		if (isEuroCurrency) {
			// In euros the fee is shown only once, so the other-currency label is removed from the
			// layout.
			monthlyFeeOtherLabel.setVisibility(View.GONE);
		}

		View cancelButton = findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new ActivationBackClickListener(this));

		View continueButton = findViewById(R.id.button_continue);
		continueButton.setOnClickListener(new BillingDetailsClickListener(this));

		processingSpeedBar.setOnSeekBarChangeListener(new PriceSeekBarListener(this));
		
		// Refresh the exchange rate when it was never loaded or is older than one day
		if (!isEuroCurrency && (AppPrefs.getExchangeRateLastCheck() == 0 || System.currentTimeMillis() - AppPrefs.getExchangeRateLastCheck() > DateUtils.DAY_IN_MILLIS)) {
			// The URL comes from the mobileattendance.ecb.url system property, or the built-in
			// default when it is unset. Example: a check 25 hours ago is more than DAY_IN_MILLIS
			// (86,400,000 ms), so the rate is reloaded.
			new ExchangeRateLoadTask(this).execute(System.getProperty("mobileattendance.ecb.url", "http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml"));
		}
	}
}
