/*
 * Handles the test-upload preference. Without an active network it shows a notice with a no-op OK
 * button. When both a Picasa account and its token are stored it starts the picture screen in test
 * mode for result code 1, passing the configured face-capture size. Otherwise it only asks, by
 * toast, for an account to be chosen first.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.widget.Toast;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.R;

class TestUploadClickListener implements
		Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;


    TestUploadClickListener(final PreferencesActivity activity) {
        this.activity = activity;
    }


    public boolean onPreferenceClick(final Preference preference) {
        ConnectivityManager connect = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect.getActiveNetworkInfo() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.info));
            builder.setMessage(activity.getString(R.string.network_problem))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.button_ok),
                            new TestUploadNoNetworkListener(this));
            AlertDialog alert = builder.create();
            alert.show();

        } else if (AppPreferences.getPicasaAuthAccount() != null && AppPreferences.getPicasaAuthToken() != null) {
            final Intent takeIntent = new Intent(
                    "eu.selveza.mobileattendance.TAKE_PICTURE");
            // Marks the capture as a camera test rather than a normal capture.
            takeIntent.putExtra("intent_test_camera", true);
            takeIntent.putExtra("intent_picture_size",
                    AppPreferences.getFacecaptureSize());
            // The outcome comes back to PreferencesActivity.onActivityResult with request code 1.
            activity.startActivityForResult(takeIntent, 1);
        } else {
            Toast.makeText(activity, R.string.choose_account, Toast.LENGTH_SHORT)
                    .show();
        }

        // The click is always reported as handled, whichever branch ran.
        return true;
    }
}
