/*
 * Opens the system content picker for a background image for AppearanceActivity.
 */
package eu.selveza.mobileattendance.appearance;

import android.content.Intent;
import android.view.View;

class BackgroundButtonListener implements View.OnClickListener {
    final AppearanceActivity activity;

    BackgroundButtonListener(AppearanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The chosen image comes back to AppearanceActivity.onActivityResult as request 0.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Restricts the picker to images of any format.
        intent.setType("image/*");
        activity.startActivityForResult(intent, 0);
    }
}
