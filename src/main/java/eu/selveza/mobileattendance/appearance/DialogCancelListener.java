/*
 * Closes the color dialog without saving or repainting anything. The activity reference is kept
 * but never read.
 */
package eu.selveza.mobileattendance.appearance;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final AppearanceActivity activity;
    final Dialog dialog;

    DialogCancelListener(AppearanceActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
