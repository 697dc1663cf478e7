package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class CameraCancelDialogListener implements DialogInterface.OnClickListener {
    final CameraPreferenceClickListener parentListener;


    CameraCancelDialogListener(final CameraPreferenceClickListener parentListener) {
        this.parentListener = parentListener;
    }


    public void onClick(final DialogInterface dialog, final int id) {
        // do nothing
    }
}
