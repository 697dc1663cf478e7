/*
 * OK-button handler for the no-network notice; the alert closes itself after this runs, so nothing
 * else is needed here.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class PicasaAccountNoNetworkListener implements DialogInterface.OnClickListener {
	final PicasaAccountClickListener parentListener;
	
	PicasaAccountNoNetworkListener(final PicasaAccountClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(DialogInterface dialog, int id) {
		// do nothing
	}
}
