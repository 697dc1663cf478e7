package eu.selveza.mobileattendance.activities;

import android.os.AsyncTask;

import eu.selveza.mobileattendance.xml.PriceListXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class PriceListLoadTask extends AsyncTask<String, Void, List> {
	final SelectPriceActivity activity;
	
	PriceListLoadTask(final SelectPriceActivity activity) {
		this.activity = activity;
	}

	private List loadPriceList(String url) throws IOException,
			XmlPullParserException {
		InputStream stream = null;
		final PriceListXmlParser priceListParser = new PriceListXmlParser();
		List priceList = null;
		try {
			stream = activity.openUrlStream(url);
			priceList = priceListParser.parse(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return priceList;
	}

	protected List loadPriceListsInBackground(String... urls) {
		try {
			return loadPriceList(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void deliverPriceList(List priceList) {
		activity.saveExchangeRate(priceList);
	}

	@Override
	protected List doInBackground(String... params) {
		return loadPriceListsInBackground(params);
	}

	protected void onPostExecute(List priceList) {
		deliverPriceList(priceList);
	}
	
}
