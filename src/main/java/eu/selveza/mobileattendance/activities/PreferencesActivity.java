/*
 * Builds the settings screen from an XML resource, then removes or greys out entries to match the
 * device and the current values, attaches click listeners and fills read-only info entries with
 * counts and the version code. While the screen is resumed, each preference change is sent as an
 * analytics event, and rules keep dependent entries in step: the picture-size list follows the
 * chosen camera, and face capture stays consistent with its arrival and departure flags. Two
 * results come back through onActivityResult: request code 1 returns a picture path that is handed
 * to PicasaUploadService, and request code 1000 returns the account picker's choice. The change
 * listener is registered in onResume and removed in onPause. The upload receiver is registered in
 * onResume and removed in onDestroy.
 */
package eu.selveza.mobileattendance.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.AccountPicker;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.TrackerType;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;
import eu.selveza.mobileattendance.services.PicasaUploadService;

import java.io.File;
import java.util.List;

public final class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so it is reachable without this instance; it is assigned when an upload is started
     * from onActivityResult and is not dismissed anywhere in this class.
     */
    static ProgressDialog progressDialog;
    public static final String TAG = PreferencesActivity.class.getSimpleName();

    /**
     * Path from the last successful request-code-1 result, also passed to the upload service as
     * its data URI.
     */
    String imagePath;

    /**
     * One receiver per instance, listening for the upload-complete action while registered.
     */
    private BroadcastReceiver uploadReceiver = new PicasaUploadReceiver(this);

    /**
     * Counts .jpg files in the app's external pictures directory, skipping names ending in
     * "test.jpg". Example: a.jpg, b.jpg and test.jpg give 2. Returns -1 when the directory does
     * not exist, is not a directory or storage is unavailable.
     */
    private int countPicturesOnSdCard() {
        // -1 marks a missing or unusable directory, unlike 0 for an empty one; onCreate shows it
        // as "-1" and, because it is not above 0, disables the delete-pictures entry.
        int res = -1;
        File directory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory != null && directory.exists() && directory.isDirectory()) {
            res = 0;
            for (File file : directory.listFiles()) {
                if (file.getName().endsWith(".jpg") && !file.getName().endsWith("test.jpg")) {
                    res += 1;
                }
            }
        }
        return res;
    }

    /**
     * DeletePicturesTask runs on a new plain thread, never on the UI thread.
     */
    final void deleteAllPictures() {
        DeletePicturesTask task = new DeletePicturesTask(this);
        // Each call starts its own thread, so two quick calls run two deletions side by side.
        new Thread(task).start();
    }

    final void startAccountPicker() {
        // Limits the chooser to "com.google" accounts and always shows it; the choice returns to
        // onActivityResult under request code 1000.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[] { "com.google" }, true, null, null, null, null);
        startActivityForResult(intent, 1000);
    }

    public void showError(Exception e) {
        // Callers on any thread can report an error here; the runnable then runs on the UI thread.
        runOnUiThread(new PlayServicesErrorRunnable(this, e));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than RESULT_OK for request 1 is ignored, and the stored path stays
        // as it was.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                imagePath = intent.getStringExtra("path");

                Intent picasaIntent = new Intent(this, PicasaUploadService.class);
                // The picture path is carried as the intent's data URI, which is how the service
                // learns which file to upload.
                picasaIntent.setData(Uri.parse(imagePath));
                startService(picasaIntent);
                // Shown only after the service has started, and stored in the static field so it
                // can be closed from outside this method.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.working));
            }
        }
        else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen account name is stored before PicasaTokenTask starts.
                AppPreferences.setPicasaAuthAccount(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                new PicasaTokenTask(this).execute();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the stored account is cleared, and a toast asks the user to pick one.
                AppPreferences.setPicasaAuthAccount(null);
                Toast.makeText(this, R.string.choose_account, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below, since the entries come from this
        // resource.
        addPreferencesFromResource(R.xml.preferences);

        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        
        // With exactly one camera there is nothing to choose, so the camera entry is removed from
        // the general category; with zero or several cameras it stays.
        if (Camera.getNumberOfCameras() == 1) {
            PreferenceCategory cameraCategory = (PreferenceCategory) findPreference("category_general");
            Preference cameraPref = preferenceScreen.findPreference("preferences_camera");
            cameraCategory.removePreference(cameraPref);
        }

        // Arrivals and departures start greyed out while face capture is off;
        // onSharedPreferenceChanged keeps them in sync after that.
        if (!((CheckBoxPreference) findPreference("preferences_facecapture_enable")).isChecked()) {
            Preference arrivals = findPreference("preferences_facecapture_arrivals");
            arrivals.setEnabled(false);

            Preference departures = findPreference("preferences_facecapture_departures");
            departures.setEnabled(false);
        }

        findPreference("preferences_picasa_auth").setOnPreferenceClickListener(new PicasaAccountClickListener(this));
        
        Preference picasaTestPref = findPreference("preferences_picasa_upload");
        picasaTestPref.setOnPreferenceClickListener(new TestUploadClickListener(this));
        
        Preference fcPictureTestPref = findPreference("preferences_facecapture_test");
        fcPictureTestPref.setOnPreferenceClickListener(new PictureTakeClickListener(this));

        // Read-only info entries: stored records, pictures, version and card count
        int numOfRecords = AttendanceSubmitter.getRecordCount(this);
        Preference infoPref = findPreference("info_num_of_records");
        infoPref.setSummary(getString(R.string.num_of_records_in_db, String.valueOf(numOfRecords)));
        // Disabling makes the info entries display-only, so tapping them does nothing.
        infoPref.setEnabled(false);

        int numOfPictures = countPicturesOnSdCard();
        Preference numOfPicturesPref = findPreference("info_num_of_files");
        numOfPicturesPref.setSummary(getString(R.string.num_of_pictures_on_sd, String.valueOf(numOfPictures)));
        numOfPicturesPref.setEnabled(false);

        // If the package lookup throws, the error is only logged and the version entry keeps its
        // XML summary.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            infoPref = findPreference("info_version_code");
            infoPref.setSummary(String.valueOf(pInfo.versionCode));
            infoPref.setEnabled(false);
        } catch (Exception e) {            
            e.printStackTrace();
        }
        
        infoPref = findPreference("info_number_of_id_cards");
        infoPref.setSummary(getString(R.string.number_of_cards, String.valueOf(AppPrefs.getCardsCounter())));
        infoPref.setEnabled(false);

        // A delete entry gets a listener only when there is something to delete; a count of 0 (or
        // -1 for pictures) disables it instead.
        if (numOfRecords > 0) {
            Preference deleteRecordsPref = findPreference("info_delete_all_records");
            deleteRecordsPref.setOnPreferenceClickListener(new DeleteRecordsPreferenceListener(this));
        }
        else {
            findPreference("info_delete_all_records").setEnabled(false);
        }

        if (numOfPictures > 0) {
            Preference deletePicturesPref = findPreference("info_delete_all_pictures");
            deletePicturesPref.setOnPreferenceClickListener(new DeletePicturesPreferenceListener(this));
        }
        else {
            findPreference("info_delete_all_pictures").setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onResume; the change listener is also dropped
        // here in case onPause did not run.
        unregisterReceiver(this.uploadReceiver);
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No change events are handled while the screen is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the picture-size list from the sizes of camera 0 or camera 1, with the first size
        // as the default; an empty list disables the entry, and any other camera value leaves it
        // unchanged. Example: back sizes "1280x720" and "640x480" give two entries, with default
        // "1280x720".
        if (AppPreferences.getCamera() == 0) {
            List<String> backSizes = AppPreferences.getBackCameraSizes();
            if (!backSizes.isEmpty()) {
                findPreference("preferences_facecapture_picture_sizes").setEnabled(true);
                ListPreference sizesPref = (ListPreference) findPreference("preferences_facecapture_picture_sizes");
                // Entries and entry values are the same array, so the stored value is the size
                // text itself.
                CharSequence[] sizes = backSizes.toArray(new CharSequence[backSizes.size()]);
                sizesPref.setEntries(sizes);
                sizesPref.setDefaultValue(sizes[0]);
                sizesPref.setEntryValues(sizes);
            }
            else {
                findPreference("preferences_facecapture_picture_sizes").setEnabled(false);
            }
        }
        else if (AppPreferences.getCamera() == 1){
            List<String> frontSizes = AppPreferences.getFrontCameraSizes();
            if (!frontSizes.isEmpty()) {
                findPreference("preferences_facecapture_picture_sizes").setEnabled(true);
                ListPreference sizesPref = (ListPreference) findPreference("preferences_facecapture_picture_sizes");
                CharSequence[] sizes = frontSizes.toArray(new CharSequence[frontSizes.size()]);
                sizesPref.setEntries(sizes);
                sizesPref.setDefaultValue(sizes[0]);
                sizesPref.setEntryValues(sizes);
            }
            else {
                findPreference("preferences_facecapture_picture_sizes").setEnabled(false);
            }        
        }

        IntentFilter intentFilter = new IntentFilter("eu.selveza.mobileattendance.PICASA_UPLOAD_COMPLETE");
        registerReceiver(uploadReceiver, intentFilter);
        
        // Registered after the size list is rebuilt, so that rebuild does not trigger the handler.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        ((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction(key).build());

        // Switching cameras rebuilds the size list in the same way as onResume, so the list never
        // shows sizes from the other camera.
        if (key.equals("preferences_camera")) {
            if (AppPreferences.getCamera() == 0) {
                List<String> backSizes = AppPreferences.getBackCameraSizes();
                if (!backSizes.isEmpty()) {
                    findPreference("preferences_facecapture_picture_sizes").setEnabled(true);
                    ListPreference sizesPref = (ListPreference) findPreference("preferences_facecapture_picture_sizes");
                    CharSequence[] sizes = backSizes.toArray(new CharSequence[backSizes.size()]);
                    sizesPref.setEntries(sizes);
                    sizesPref.setDefaultValue(sizes[0]);
                    sizesPref.setEntryValues(sizes);
                }
                else {
                    findPreference("preferences_facecapture_picture_sizes").setEnabled(false);
                }
            }
            else if (AppPreferences.getCamera() == 1){
                List<String> frontSizes = AppPreferences.getFrontCameraSizes();
                if (!frontSizes.isEmpty()) {
                    findPreference("preferences_facecapture_picture_sizes").setEnabled(true);
                    ListPreference sizesPref = (ListPreference) findPreference("preferences_facecapture_picture_sizes");
                    CharSequence[] sizes = frontSizes.toArray(new CharSequence[frontSizes.size()]);
                    sizesPref.setEntries(sizes);
                    sizesPref.setDefaultValue(sizes[0]);
                    sizesPref.setEntryValues(sizes);
                }
                else {
                    findPreference("preferences_facecapture_picture_sizes").setEnabled(false);
                }
            }        
        }
        if (key.equals("preferences_facecapture_picture_sizes")) {
            // Copies the chosen size text into AppPreferences.
            AppPreferences.setFacecaptureSize(((ListPreference) findPreference(key)).getValue());
        }
        if (key.equals("preferences_facecapture_detect_faces")) {
            // The one-face-only option can be changed only while face detection is checked.
            if (((CheckBoxPreference) findPreference(key)).isChecked()) {
                findPreference("preferences_facecapture_one_face_only").setEnabled(true);
            }
            else {
                findPreference("preferences_facecapture_one_face_only").setEnabled(false);
            }
        }
        if (key.equals("preferences_facecapture_enable")) {
            if (((CheckBoxPreference) findPreference(key)).isChecked()) {
                CheckBoxPreference arrivals = (CheckBoxPreference) findPreference("preferences_facecapture_arrivals");
                arrivals.setEnabled(true);
                // Turning face capture on also checks arrivals, so at least one of the two flags
                // is set and the rule below does not switch it off again.
                arrivals.setChecked(true);
                findPreference("preferences_facecapture_departures").setEnabled(true);
            }
            else {
                findPreference("preferences_facecapture_arrivals").setEnabled(false);
                findPreference("preferences_facecapture_departures").setEnabled(false);
            }
        }
        if (key.equals("preferences_facecapture_arrivals") || key.equals("preferences_facecapture_departures")) {
            CheckBoxPreference arrivals = (CheckBoxPreference) findPreference("preferences_facecapture_arrivals");
            CheckBoxPreference departures = (CheckBoxPreference) findPreference("preferences_facecapture_departures");
            // If both flags are cleared, face capture is unchecked. That change fires this
            // listener again with the enable key, which then greys out both flags. Example:
            // arrivals on, departures off, the user clears arrivals, enable becomes false, and
            // both entries are disabled.
            if (!arrivals.isChecked() && !departures.isChecked()) {
                CheckBoxPreference enabled = (CheckBoxPreference) findPreference("preferences_facecapture_enable");
                enabled.setChecked(false);
            }
        }
        if (key.equals("preferences_picasa_album_name")) {
            // A new album name clears the stored album id, so no id from the previous name stays
            // stored.
            AppPreferences.setPicasaAlbumId(null);
        }
    }
}
