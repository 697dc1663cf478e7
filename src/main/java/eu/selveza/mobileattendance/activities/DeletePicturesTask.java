/*
 * Deletes the .jpg files in the app's external pictures directory, keeping those whose names end
 * in "test.jpg".
 */
package eu.selveza.mobileattendance.activities;

import android.os.Environment;

import java.io.File;

class DeletePicturesTask implements Runnable {
	final PreferencesActivity activity;

	DeletePicturesTask(final PreferencesActivity activity) {
		this.activity = activity;
	}

	public void run() {
		File directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (directory.isDirectory()) {
			for (File file : directory.listFiles()) {
				// A name such as "mytest.jpg" also ends in "test.jpg", so it is kept.
				if (file.getName().endsWith(".jpg") && !file.getName().endsWith("test.jpg")) {
					file.delete();
				}
			}
		}
	}
}
