package eu.selveza.mobileattendance.device;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogHelper {

	/**
	 * A message with one button that closes it.
	 */
	public static void showMessage(Context context, int title, int message,
			int button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}
}
