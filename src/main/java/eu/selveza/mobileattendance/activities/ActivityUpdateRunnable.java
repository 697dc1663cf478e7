/*
 * Wraps ActivationActivity.showRequestDeviceDialog as a Runnable, so code that posts or schedules
 * tasks can show that dialog.
 */
package eu.selveza.mobileattendance.activities;

class ActivityUpdateRunnable implements Runnable {

    private final ActivationActivity activity;

    ActivityUpdateRunnable(ActivationActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showRequestDeviceDialog();
    }
}
