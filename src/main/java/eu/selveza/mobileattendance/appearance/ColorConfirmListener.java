/*
 * Confirms the RGB dialog by reading the three channel labels from the activity, repainting the
 * chosen color box, saving the color under that box's id and closing the dialog.
 */
package eu.selveza.mobileattendance.appearance;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

class ColorConfirmListener implements View.OnClickListener {
    final AppearanceActivity activity;
    final int buttonId;
    final Dialog dialog;

    ColorConfirmListener(AppearanceActivity activity, int buttonId, Dialog dialog) {
        this.activity = activity;
        this.buttonId = buttonId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // The labels hold the seek bar values as text, so "255", "128" and "0" give the opaque
            // color 0xFFFF8000.
            int c = Color.rgb(Integer.parseInt(activity.progressRed.getText().toString()),
                    Integer.parseInt(activity.progressGreen.getText().toString()),
                    Integer.parseInt(activity.progressBlue.getText().toString()));
            activity.findViewById(buttonId).setBackgroundColor(c);
            activity.saveColor(buttonId, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the dialog closes even when parsing or saving fails.
        dialog.dismiss();
    }
}
