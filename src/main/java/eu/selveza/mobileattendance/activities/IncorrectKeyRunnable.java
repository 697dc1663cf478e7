/*
 * Shows the incorrect_key error dialog through the activity field of the stored
 * ActivationSubmitListener when run, so this can be posted as a task.
 */
package eu.selveza.mobileattendance.activities;

import eu.selveza.mobileattendance.R;

class IncorrectKeyRunnable implements Runnable {

    private final ActivationSubmitListener activity;

    IncorrectKeyRunnable(ActivationSubmitListener activity) {
        this.activity = activity;
    }

    public void run() {
        activity.activity.showErrorDialog(R.string.incorrect_key);
    }
}
