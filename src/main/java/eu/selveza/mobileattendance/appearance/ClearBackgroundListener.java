/*
 * Clears the saved background image path when tapped and shows a toast. loadBackgroundImage reads
 * the empty path as no image and uses a plain black background.
 */
package eu.selveza.mobileattendance.appearance;

import android.view.View;
import android.widget.Toast;

import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.AppearanceSettings;

class ClearBackgroundListener implements View.OnClickListener {
    final AppearanceActivity activity;

    ClearBackgroundListener(AppearanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppearanceSettings.setBackgroundPath("");
        Toast.makeText(activity, R.string.appearance_cleared_background, Toast.LENGTH_SHORT).show();
    }
}
