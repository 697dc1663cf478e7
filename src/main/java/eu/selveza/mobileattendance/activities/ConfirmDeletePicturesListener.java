/*
 * Runs when the user confirms deleting all pictures. It asks the preferences activity to delete
 * them, updates the two related preference entries, then shows a toast.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import eu.selveza.mobileattendance.R;

class ConfirmDeletePicturesListener implements
		DialogInterface.OnClickListener {
	final DeletePicturesPreferenceListener parentListener;
	
	ConfirmDeletePicturesListener(final DeletePicturesPreferenceListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		parentListener.activity.deleteAllPictures();
		// With nothing left to delete, the delete entry is disabled and the count summary is set
		// to 0 directly, not recounted from storage.
		parentListener.activity
				.findPreference("info_delete_all_pictures")
				.setEnabled(false);
		parentListener.activity
				.findPreference("info_num_of_files")
				.setSummary(
						parentListener.activity.getString(R.string.num_of_pictures_on_sd,
								String.valueOf(0)));
		Toast.makeText(parentListener.activity, R.string.all_pictures_deleted,
				Toast.LENGTH_LONG).show();
	}
}
