/*
 * Runnable that opens MainActivity's admin dialog when run, for posting to a handler.
 */
package eu.selveza.mobileattendance.activities;

class ShowAdminDialogRunnable implements Runnable {
	final MainActivity activity;

	ShowAdminDialogRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showAdminDialog();
	}
}
