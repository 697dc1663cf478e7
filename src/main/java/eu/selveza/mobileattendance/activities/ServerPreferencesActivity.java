/*
 * Shows the server settings screen and, on each start, wires its cancel, user-guide and update
 * buttons. It then loads settings from AppPrefs' settings URL through LoadSettingsTask, but only
 * when a network is connected.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;

public class ServerPreferencesActivity extends TrackedActivity {
	private static final String TAG = ServerPreferencesActivity.class.getSimpleName();
	
	/**
	 * Not assigned in this class; being package-visible, other classes in this package can reach
	 * it.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_settings_layout);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		View cancelButton = findViewById(R.id.b_settings_cancel);
		cancelButton.setOnClickListener(new ServerFinishClickListener(this));

		View userGuideButton = findViewById(R.id.b_settings_user_guide);
		userGuideButton.setOnClickListener(new UserGuideClickListener(this));

		View updateButton = findViewById(R.id.b_settings_update);
		updateButton.setOnClickListener(new ServerSettingsUpdateListener(this));
		
		ConnectivityManager connMgr = (ConnectivityManager) 
		        getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Without an active connection, a dialog that cannot be cancelled is shown instead, and
		// its OK button goes to ServerFinishDialogListener, so the user cannot skip past it.
		if (networkInfo != null && networkInfo.isConnected()) {
			new LoadSettingsTask(this).execute(AppPrefs.getSettingsUrl());
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.no_connection));
			builder.setMessage(getString(R.string.no_connection_available))
			.setCancelable(false)
			.setPositiveButton("Ok", new ServerFinishDialogListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} 
	}
}
