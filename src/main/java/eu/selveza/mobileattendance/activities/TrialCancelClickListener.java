/*
 * Cancel handler for the trial form. It stores the three fields in app preferences as typed,
 * untrimmed and possibly empty, then closes the shared activation dialog.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;
import android.widget.EditText;

import eu.selveza.mobileattendance.AppPrefs;

/**
 * Closes the trial dialog, keeping what was typed for the next time it opens.
 */
class TrialCancelClickListener implements View.OnClickListener {
	final ActivationActivity activity;
	final EditText name;
	final EditText surname;
	final EditText phone;

	TrialCancelClickListener(ActivationActivity activity, EditText name,
			EditText surname, EditText phone) {
		this.activity = activity;
		this.name = name;
		this.surname = surname;
		this.phone = phone;
	}

	public void onClick(View v) {
		AppPrefs.setName(name.getText().toString());
		AppPrefs.setSurname(surname.getText().toString());
		AppPrefs.setPhone(phone.getText().toString());
		ActivationActivity.dialog.dismiss();
	}
}
