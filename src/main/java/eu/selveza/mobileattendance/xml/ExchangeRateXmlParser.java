/*
 * A pull parser walks the stream one event at a time until the end of the document. Each
 * qualifying start tag appends a rate in document order, so a feed with none of them gives an
 * empty list.
 */
package eu.selveza.mobileattendance.xml;

import android.util.Xml;

import eu.selveza.mobileattendance.model.ExchangeRate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the daily euro reference rates feed: every Cube element with currency and rate
 * attributes gives one ExchangeRate.
 */
public class ExchangeRateXmlParser {

	public List<ExchangeRate> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser take it from the XML declaration.
		parser.setInput(in, null);
		List<ExchangeRate> rates = new ArrayList<ExchangeRate>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "Cube".equals(parser.getName())) {
				String currency = parser.getAttributeValue(null, "currency");
				String rate = parser.getAttributeValue(null, "rate");
				// Elements without both attributes are skipped; a rate that is not a number makes
				// Float.parseFloat throw NumberFormatException.
				if (currency != null && rate != null) {
					rates.add(new ExchangeRate(currency, Float.parseFloat(rate)));
				}
			}
		}
		return rates;
	}
}
