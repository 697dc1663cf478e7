/*
 * OK-button handler for the test-upload no-network notice; the alert closes itself, so the click
 * needs no further action.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class TestUploadNoNetworkListener implements DialogInterface.OnClickListener {
    final TestUploadClickListener parentListener;


    TestUploadNoNetworkListener(final TestUploadClickListener parentListener) {
        this.parentListener = parentListener;
    }


    public void onClick(final DialogInterface dialog, final int id) {
        // do nothing
    }
}
