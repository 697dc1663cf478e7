/*
 * Shows the integer passed in the "pin" extra as text and returns to the main screen when close is
 * pressed.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Bundle;
import android.widget.TextView;

import eu.selveza.mobileattendance.R;

public class ConfirmationActivity extends TrackedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_confirmation);

		TextView pinView = (TextView) findViewById(R.id.customerPIN);
		// Without a "pin" extra this yields -1, which is displayed as "-1".
		int pin = getIntent().getIntExtra("pin", -1);
		pinView.setText(String.valueOf(pin));

		findViewById(R.id.button_close).setOnClickListener(new ReturnToMainListener(this));
	}
}
