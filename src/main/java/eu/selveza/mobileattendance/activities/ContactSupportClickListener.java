/*
 * On click, appends "contact" to the help base URL and starts an ACTION_VIEW intent for it.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import eu.selveza.mobileattendance.UrlHelper;

/**
 * Opens the vendor's contact page in the browser.
 */
class ContactSupportClickListener implements View.OnClickListener {
	final ActivationActivity activity;

	ContactSupportClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Any failure, such as no app being able to handle the intent, is only printed.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(UrlHelper.getHelpBaseUrl() + "contact")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
