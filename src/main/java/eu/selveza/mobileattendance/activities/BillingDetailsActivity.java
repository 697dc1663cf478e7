/*
 * Collects billing details (company, address, country, company and VAT IDs, payment method,
 * processing speed and three email addresses) and keeps them in ContactSettings through its static
 * accessors. onCreate binds the views and fills the country spinner from a Base64-encoded JSON
 * string resource, sorted by name with the activity itself as the Comparator. onResume copies
 * stored values into the fields, and onPause writes every field back, so ContactSettings holds the
 * form state whenever the activity is not in front. Spinner choices are stored as list positions,
 * not as values. The cancel and continue buttons go to CloseClickListener and
 * BillingSubmitClickListener, which both receive this activity.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.ContactSettings;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.adapters.CountryAdapter;
import eu.selveza.mobileattendance.model.CountryItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BillingDetailsActivity extends TrackedActivity implements Comparator {

	private static final String TAG = BillingDetailsActivity.class.getSimpleName();

	EditText companyField;

	EditText streetField;

	EditText cityField;

	EditText zipField;

	Spinner countriesSpinner;

	EditText companyIdField;

	EditText vatIdField;

	Spinner paymentMethodSpinner;

	Spinner processingSpeedSpinner;

	EditText email1Field;

	EditText email2Field;

	EditText email3Field;

	CountryAdapter countryAdapter;

	ArrayAdapter adapter;

	ArrayAdapter processingSpeedAdapter;

	ArrayAdapter paymentMethodAdapter;

	ArrayAdapter processingSpeedValuesAdapter;

	ProgressDialog progressDialog;

	AlertDialog alertDialog;

	/**
	 * Reads the countries string resource, Base64-decodes it and interprets the bytes as UTF-8 to
	 * get the JSON text that loadCountryList parses.
	 */
	private static String loadCountriesJson(Context context) throws UnsupportedEncodingException {
		String encodedData = context.getResources().getString(R.string.countries);
		byte[] dataDec = Base64.decode(encodedData, Base64.DEFAULT);
		String decodedString = new String(dataDec, "UTF-8");
		return decodedString;
	}

	/**
	 * Builds one CountryItem per key of the JSON object, with the key as code and its string value
	 * as name, then sorts the list by name. Any failure while decoding or parsing is printed and
	 * makes the method return null instead of a list.
	 */
	private List loadCountryList() {
		try {
            List<CountryItem> countryList = new ArrayList<CountryItem>();
            String currentCountry = Locale.getDefault().getCountry();

            String json = loadCountriesJson(this);

            JSONObject countriesJSON = new JSONObject(json);

            Iterator<String> iterator = countriesJSON.keys();
            while (iterator.hasNext()) {
                String currentKey = iterator.next();
                CountryItem item = new CountryItem();
                item.setCode(currentKey);
                item.setName(countriesJSON.getString(currentKey));
                countryList.add(item);
            }
            // Sorting must come before the preselection below, because the stored country is a
            // position in this sorted list and not a code.
            Collections.sort(countryList, this);

            // Preselect the device's country when none has been stored yet
            if (ContactSettings.getCountry() == -1) {
                // idx tracks the position of each item in the sorted list, and the loop stops at
                // the first code that matches the device country, ignoring case. For example, if
                // that code sits at sorted position 5, 5 is stored. If nothing matches, the stored
                // country stays -1.
                int idx = 0;
                for (CountryItem item: countryList) {
                    if (item.getCode().equalsIgnoreCase(currentCountry)) {
                        ContactSettings.setCountry(idx);
                        break;
                    }
                    idx++;
                }
            }

			return countryList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Orders countries by String.compareTo on their names. This is case-sensitive and compares
	 * UTF-16 code units, so names starting with a lowercase or accented letter sort after all
	 * names starting with A to Z.
	 */
	public int compareByCountryName(CountryItem country1, CountryItem country2) {
		return country1.getName().compareTo(country2.getName());
	}

	@Override
	public int compare(Object object1, Object object2) {

        CountryItem country1 = (CountryItem) object1;
        CountryItem country2 = (CountryItem)object2;

        return compareByCountryName(country1, country2);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details);

        companyField = (EditText) findViewById(R.id.company);
        streetField = (EditText) findViewById(R.id.street);
        cityField = (EditText) findViewById(R.id.city);
        zipField = (EditText)findViewById(R.id.zip);
        paymentMethodSpinner = (Spinner)findViewById(R.id.paymentMethod);

        countriesSpinner = (Spinner) findViewById(R.id.countries);
        // loadCountryList runs while the adapter is built, before setSelection below, so a country
        // it preselects on first use is already stored when the spinner reads
        // ContactSettings.getCountry().
        countryAdapter = new CountryAdapter(this, loadCountryList());
        countriesSpinner.setAdapter(countryAdapter);
        // Country is restored here only, not in onResume, so its stored position must match the
        // sorted order produced by loadCountryList.
        countriesSpinner.setSelection(ContactSettings.getCountry());
        countriesSpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

        companyIdField = (EditText) findViewById(R.id.companyId);
        vatIdField = (EditText) findViewById(R.id.vatId);
        processingSpeedSpinner = (Spinner)findViewById(R.id.processingSpeed);

        processingSpeedAdapter = ArrayAdapter.createFromResource(this, R.array.processingSpeed, android.R.layout.simple_spinner_item);
        processingSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processingSpeedSpinner.setAdapter(processingSpeedAdapter);

        paymentMethodAdapter = ArrayAdapter.createFromResource(this, R.array.paymentMethodsValues, android.R.layout.simple_spinner_item);

        processingSpeedValuesAdapter = ArrayAdapter.createFromResource(this, R.array.processingSpeedValues, android.R.layout.simple_spinner_item);

        email1Field = (EditText) findViewById(R.id.email1);
        email2Field = (EditText) findViewById(R.id.email2);
        email3Field = (EditText) findViewById(R.id.email3);

        findViewById(R.id.button_cancel).setOnClickListener(new CloseClickListener(this));

        findViewById(R.id.button_continue).setOnClickListener(new BillingSubmitClickListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();

		// Runs on every pause, so whatever is in the fields, even empty text, overwrites the
		// stored values.
		ContactSettings.setCompany(companyField.getText().toString());
		ContactSettings.setStreet(streetField.getText().toString());
		ContactSettings.setCity(cityField.getText().toString());
		ContactSettings.setZip(zipField.getText().toString());
		// Country, payment method and processing speed are saved as spinner positions. Reordering
		// the country JSON's names or the array resources changes which entry a stored position
		// points to.
		ContactSettings.setCountry(countriesSpinner.getSelectedItemPosition());
		ContactSettings.setCompanyId(companyIdField.getText().toString());
		ContactSettings.setVatId(vatIdField.getText().toString());
		ContactSettings.setPaymentMethod(paymentMethodSpinner.getSelectedItemPosition());
		ContactSettings.setProcessingSpeed(processingSpeedSpinner.getSelectedItemPosition());
		ContactSettings.setEmail1(email1Field.getText().toString());
		ContactSettings.setEmail2(email2Field.getText().toString());
		ContactSettings.setEmail3(email3Field.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();

		companyField.setText(ContactSettings.getCompany());
		streetField.setText(ContactSettings.getStreet());
		cityField.setText(ContactSettings.getCity());
		zipField.setText(ContactSettings.getZip());
		companyIdField.setText(ContactSettings.getCompanyId());
		vatIdField.setText(ContactSettings.getVatId());
		// Processing speed is restored here as a position into the processingSpeed array; payment
		// method and country are not restored in this method.
		processingSpeedSpinner.setSelection(ContactSettings.getProcessingSpeed());
		// An empty stored first address falls back to the email from AppPrefs. Once the user saves
		// any non-empty value, that value is used instead.
		if (ContactSettings.getEmail1().equals("")) {
			email1Field.setText(AppPrefs.getEmail());
		} else {
			email1Field.setText(ContactSettings.getEmail1());
		}
		email2Field.setText(ContactSettings.getEmail2());
		email3Field.setText(ContactSettings.getEmail3());

	}
}
