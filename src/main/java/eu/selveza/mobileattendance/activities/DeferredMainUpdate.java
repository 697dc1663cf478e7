package eu.selveza.mobileattendance.activities;

class DeferredMainUpdate implements Runnable {
	final MainActivity activity;

	DeferredMainUpdate(final MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showAdminDialog();
	}
}
