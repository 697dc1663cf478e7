/*
 * Checks the PIN typed into a dialog before opening PreferencesActivity. When the stored PIN is
 * anything other than 1111, the input must match that stored PIN as text. When it is 1111, the
 * input must match a fixed four-digit string instead. A match dismisses the dialog and opens the
 * preferences screen; a mismatch shows a long toast.
 */
package eu.selveza.mobileattendance.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;

class PinCheckClickListener implements View.OnClickListener {
	final MainActivity activity;
	final View view;
	final Dialog dialog;

	PinCheckClickListener(final MainActivity activity, final View view,
			final Dialog dialog) {
		this.activity = activity;
		this.view = view;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		if (AppPrefs.getPin() != 1111) {
			// The stored number is turned into text, so a PIN stored as 123 needs the input "123";
			// typing "0123" does not match.
			if (String.valueOf(AppPrefs.getPin()).equals(
					((EditText) view.findViewById(R.id.e_pin)).getText()
							.toString())) {
				dialog.dismiss();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// CLEAR_WHEN_TASK_RESET drops the preferences screen from the task when the task
				// is reset from the launcher.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setClassName(activity, PreferencesActivity.class.getName());
				activity.startActivity(intent);
			} else {
				// The literal 1 equals Toast.LENGTH_LONG.
				Toast.makeText(activity, R.string.incorrect_customer_pin, 1).show();
			}
		} else {
			if ("7172".equals(((EditText) view.findViewById(R.id.e_pin))
					.getText().toString())) {
				dialog.dismiss();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setClassName(activity, PreferencesActivity.class.getName());
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, R.string.incorrect_pin, 1).show();
			}
		}
	}
}
