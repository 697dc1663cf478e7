/*
 * Loads a list of exchange rates off the main thread and hands it to SelectPriceActivity.
 * doInBackground opens the first URL through the activity, parses the stream with
 * ExchangeRateXmlParser and closes it. onPostExecute passes the list, or null on any failure, to
 * saveExchangeRate.
 */
package eu.selveza.mobileattendance.activities;

import android.os.AsyncTask;

import eu.selveza.mobileattendance.xml.ExchangeRateXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class ExchangeRateLoadTask extends AsyncTask<String, Void, List> {
	final SelectPriceActivity activity;
	
	ExchangeRateLoadTask(final SelectPriceActivity activity) {
		this.activity = activity;
	}

	private List loadRates(String url) throws IOException,
			XmlPullParserException {
		InputStream stream = null;
		final ExchangeRateXmlParser parser = new ExchangeRateXmlParser();
		List rates = null;
		try {
			stream = activity.openUrlStream(url);
			rates = parser.parse(stream);
		} finally {
			// The stream is closed even when parsing throws, and the exception still propagates to
			// the caller.
			if (stream != null) {
				stream.close();
			}
		}
		return rates;
	}

	protected List loadRatesInBackground(String... urls) {
		try {
			// Only the first URL is read; an empty array throws here, is caught below, and so
			// yields null like any other failure.
			return loadRates(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void deliverRates(List rates) {
		// Runs on the main thread after the background load, so saveExchangeRate must accept a
		// null list.
		activity.saveExchangeRate(rates);
	}

	@Override
	protected List doInBackground(String... params) {
		return loadRatesInBackground(params);
	}

	protected void onPostExecute(List rates) {
		deliverRates(rates);
	}
	
}
