/*
 * Tests the settings screen under Robolectric: record and picture counts and their deletion,
 * entries whose enabled state follows other settings, links to sub-screens, and the album account
 * and test-upload flow. Before each test the cached preference stores are cleared and the app is
 * marked active with PIN 4321. The package-visible static helpers waitFor, confirm and message
 * deal with asynchronous results and alert dialogs.
 */
package eu.selveza.mobileattendance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.appearance.AppearanceActivity;
import eu.selveza.mobileattendance.model.ClockEvent;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Before
    public void licensed() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
        AppPrefs.setState(3);
        AppPrefs.setPin(4321);
    }

    private static PreferencesActivity start() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    /**
     * Polls the condition and idles the main looper between tries so posted results land; it fails
     * with "timed out" after 15 s of wall time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Calls the entry's click listener directly, with no view click, so the entry need not be laid
     * out; the idle then shows any dialog it posted.
     */
    private static void click(PreferencesActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest alert dialog and lets its handler run.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void deletesRecordsAndPictures() throws Exception {
        // Built but not set up; it serves only as a Context to store two records and create four
        // files before the real screen starts and counts them.
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).get();
        AttendanceSubmitter.submit(activity, new ClockEvent("1_Jane_Doe", "2026-01-05 08:00:00", 1));
        AttendanceSubmitter.submit(activity, new ClockEvent("1_Jane_Doe", "2026-01-05 16:00:00", 2));
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only a.jpg and b.jpg are expected to count: the .txt file is not a picture, and test.jpg
        // is left out, so the summary says 2 and test.jpg survives deletion.
        for (String name : new String[] { "a.jpg", "b.jpg", "a.txt", "test.jpg" }) {
            new File(dir, name).createNewFile();
        }

        activity = start();
        Preference records = activity.findPreference("info_num_of_records");
        Preference pictures = activity.findPreference("info_num_of_files");
        // Both summaries take the count as a string argument.
        assertEquals(activity.getString(R.string.num_of_records_in_db, "2"), records.getSummary());
        assertEquals(activity.getString(R.string.num_of_pictures_on_sd, "2"), pictures.getSummary());

        click(activity, "info_delete_all_records");
        confirm();
        assertEquals(0, AttendanceSubmitter.getRecordCount(activity));
        assertEquals(activity.getString(R.string.num_of_records_in_db, "0"), records.getSummary());
        // With nothing left to delete, the delete entry disables itself.
        assertFalse(activity.findPreference("info_delete_all_records").isEnabled());

        click(activity, "info_delete_all_pictures");
        confirm();
        // Picture deletion finishes asynchronously, so the test waits until both files are gone.
        waitFor(() -> !new File(dir, "a.jpg").exists() && !new File(dir, "b.jpg").exists());
        assertTrue(new File(dir, "test.jpg").exists());
        assertEquals(activity.getString(R.string.num_of_pictures_on_sd, "0"), pictures.getSummary());
        assertFalse(activity.findPreference("info_delete_all_pictures").isEnabled());

        // Opened again, there is nothing to delete.
        activity = start();
        // A fresh instance reads the counts again and starts both delete entries disabled.
        assertEquals(activity.getString(R.string.num_of_pictures_on_sd, "0"),
                activity.findPreference("info_num_of_files").getSummary());
        assertFalse(activity.findPreference("info_delete_all_records").isEnabled());
        assertFalse(activity.findPreference("info_delete_all_pictures").isEnabled());
    }

    @Test
    public void dependentEntriesFollowTheSettings() {
        // The back camera offers two sizes and the front none, and an album id is stored so its
        // clearing can be observed.
        AppPreferences.setBackCameraSizes(new ArrayList<>(Arrays.asList("1280x720", "640x480")));
        AppPreferences.setFrontCameraSizes(new ArrayList<>());
        AppPreferences.setPicasaAlbumId("album-1");
        PreferencesActivity activity = start();
        CheckBoxPreference enable = (CheckBoxPreference) activity.findPreference("preferences_facecapture_enable");
        CheckBoxPreference arrivals = (CheckBoxPreference) activity.findPreference("preferences_facecapture_arrivals");
        Preference departures = activity.findPreference("preferences_facecapture_departures");
        // With face capture off, the arrival and departure entries start disabled.
        assertFalse(arrivals.isEnabled());
        assertFalse(departures.isEnabled());

        // Checking the main switch enables both entries and checks arrivals. Unchecking arrivals
        // turns the main switch off again, and AppPreferences reads it as off.
        enable.setChecked(true);
        assertTrue(arrivals.isEnabled() && arrivals.isChecked() && departures.isEnabled());
        arrivals.setChecked(false);
        assertFalse(enable.isChecked());
        assertFalse(arrivals.isEnabled());
        assertFalse(AppPreferences.isFacecaptureEnable());

        ((CheckBoxPreference) activity.findPreference("preferences_facecapture_detect_faces")).setChecked(true);
        // One-face-only is enabled while face detection is checked and disabled when it is not.
        assertTrue(activity.findPreference("preferences_facecapture_one_face_only").isEnabled());
        ((CheckBoxPreference) activity.findPreference("preferences_facecapture_detect_faces")).setChecked(false);
        assertFalse(activity.findPreference("preferences_facecapture_one_face_only").isEnabled());

        // Size choices come from the back-camera list, and a chosen size is stored. Selecting
        // camera 1, whose list is empty here, disables the size entry.
        ListPreference sizes = (ListPreference) activity.findPreference("preferences_facecapture_picture_sizes");
        assertTrue(sizes.isEnabled());
        assertEquals("640x480", sizes.getEntries()[1]);
        sizes.setValue("640x480");
        assertEquals("640x480", AppPreferences.getFacecaptureSize());
        ((ListPreference) activity.findPreference("preferences_camera")).setValue("1");
        assertFalse(sizes.isEnabled());

        ((EditTextPreference) activity.findPreference("preferences_picasa_album_name")).setText("Staff");
        // Renaming the album clears the stored album id.
        assertNull(AppPreferences.getPicasaAlbumId());

        // Each top-level child is cast to a group, and every entry with an intent is resolved to
        // an activity class. Exactly appearance and then server settings must be found, in that
        // order.
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < activity.getPreferenceScreen().getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) activity.getPreferenceScreen().getPreference(i);
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                Intent intent = group.getPreference(j).getIntent();
                if (intent != null) {
                    screens.add(activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
                }
            }
        }
        assertEquals(Arrays.asList(AppearanceActivity.class.getName(), ServerPreferencesActivity.class.getName()), screens);
    }

    @Test
    public void albumAccountAndTestUploadOutcome() throws Exception {
        PreferencesActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the account and upload entries both show the network-problem
        // alert. The saved network is then put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, "preferences_picasa_auth");
        assertEquals(activity.getString(R.string.network_problem), message());
        click(activity, "preferences_picasa_upload");
        assertEquals(activity.getString(R.string.network_problem), message());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        click(activity, "preferences_picasa_auth");
        // The account picker uses request code 1000. Returning an account name leads the screen to
        // fetch a token asynchronously, which the test waits for before checking the stored
        // account.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "staff@example.com"));
        waitFor(() -> AppPreferences.getPicasaAuthToken() != null);
        assertEquals("staff@example.com", AppPreferences.getPicasaAuthAccount());

        ((EditTextPreference) activity.findPreference("preferences_picasa_album_name")).setText("Staff");
        String path = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "test.jpg").getPath();
        List<String> outcomes = new ArrayList<>();
        // The same upload runs twice. The picture screen is started in test-camera mode, and its
        // returned path is passed to a started service as the intent's data path. A progress
        // dialog then waits for the completion broadcast.
        for (String code : new String[] { "403", "201" }) {
            click(activity, "preferences_picasa_upload");
            ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("eu.selveza.mobileattendance.TAKE_PICTURE", take.intent.getAction());
            assertTrue(take.intent.getBooleanExtra("intent_test_camera", false));
            shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
            assertEquals(path, shadowOf(activity).getNextStartedService().getData().getPath());
            assertTrue(PreferencesActivity.progressDialog.isShowing());

            // The broadcast carries the path, the response code and a message. Idling delivers it,
            // which closes the progress dialog and shows the outcome alert.
            activity.sendBroadcast(new Intent("eu.selveza.mobileattendance.PICASA_UPLOAD_COMPLETE")
                    .putExtra("path", path).putExtra("code", code).putExtra("message", "Forbidden"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(PreferencesActivity.progressDialog.isShowing());
            outcomes.add(message());
        }
        // Code 403 gives the failure text followed by the code and message; 201 gives the success
        // text naming the album.
        assertEquals(Arrays.asList(activity.getString(R.string.picasa_upload_failure) + "Code: 403 Message: Forbidden",
                activity.getString(R.string.picasa_upload_success, "Staff")), outcomes);
        // The picture-upload entry must be enabled at the end.
        assertTrue(activity.findPreference("preferences_facecapture_upload_pictures").isEnabled());
    }
}
