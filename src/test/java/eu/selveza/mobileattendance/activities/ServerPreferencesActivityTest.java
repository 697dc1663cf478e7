/*
 * Drives the server settings screen under Robolectric against a local stub HTTP server. Before
 * each test the cached preferences are cleared, the settings URL is pointed at a fresh stub, and a
 * state and PIN are stored, and only then is the activity built. load and update wait until the
 * progress dialog closes, so assertions run only after the request has been answered. The cases
 * are a round trip of edits through the stub, a stopped server, no active network, and a reply
 * whose JSON is cut off.
 */
package eu.selveza.mobileattendance.activities;

import static eu.selveza.mobileattendance.activities.PreferencesActivityTest.confirm;
import static eu.selveza.mobileattendance.activities.PreferencesActivityTest.message;
import static eu.selveza.mobileattendance.activities.PreferencesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.stubserver.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServerPreferencesActivityTest {
    private StubServer server;

    @Before
    public void licensedWithServer() throws Exception {
        // The static field is cleared first so that the setters below bind to this test's
        // application rather than to an earlier one.
        ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
        // Port 0 lets the system pick a free port, and execUrl carries whichever port was chosen.
        server = StubServer.start(0);
        AppPrefs.setSettingsUrl(server.execUrl());
        AppPrefs.setState(3);
        AppPrefs.setPin(4321);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ServerPreferencesActivity load() throws Exception {
        ServerPreferencesActivity activity = Robolectric.buildActivity(ServerPreferencesActivity.class).setup().get();
        // The settings request ends off the main thread, so waitFor polls until the dialog has
        // closed.
        waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    private static void update(ServerPreferencesActivity activity) throws Exception {
        // The click raises a confirmation; idling the main looper shows it, confirm accepts it,
        // and the wait then covers the save request.
        activity.findViewById(R.id.b_settings_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        waitFor(() -> !activity.progressDialog.isShowing());
    }

    private static String text(ServerPreferencesActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static int position(ServerPreferencesActivity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItemPosition();
    }

    @Test
    public void loadsEditsAndSavesTheSettings() throws Exception {
        // The map the stub serves for this device model is edited before load, which presets what
        // the screen receives.
        Map<String, Object> stored = server.settings(DeviceInfo.getDeviceModel());
        stored.put("nameId", "Card");
        stored.put("timeFormat", 2);
        stored.put("locationEnabled", true);
        stored.put("locationColumn", 9);
        ServerPreferencesActivity activity = load();
        assertEquals("Card", text(activity, R.id.e_column_id));
        // No surname was stored, so this value comes from the stub's own defaults.
        assertEquals("Surname", text(activity, R.id.e_column_surname));
        // Stored values are not spinner positions: a time format of 2 shows at position 1, and a
        // location column of 9 shows at position 2.
        assertEquals(1, position(activity, R.id.e_time_format));
        assertTrue(((CheckBox) activity.findViewById(R.id.e_enable_location)).isChecked());
        assertEquals(2, position(activity, R.id.e_column_location));

        ((EditText) activity.findViewById(R.id.e_column_name)).setText("First name");
        ((CheckBox) activity.findViewById(R.id.e_enable_exit)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.e_column_exit)).setSelection(3);
        update(activity);
        // A successful save shows this message, and confirming it finishes the screen.
        assertEquals(activity.getString(R.string.changes_saved_message), message());
        confirm();
        assertTrue(activity.isFinishing());

        // A second load reads from the same stub, so edited fields prove the save reached it and
        // untouched fields prove nothing else was lost.
        activity = load();
        assertEquals("First name", text(activity, R.id.e_column_name));
        assertEquals("Card", text(activity, R.id.e_column_id));
        assertTrue(((CheckBox) activity.findViewById(R.id.e_enable_exit)).isChecked());
        assertEquals(3, position(activity, R.id.e_column_exit));
        assertEquals(2, position(activity, R.id.e_column_location));

        activity.findViewById(R.id.b_settings_user_guide).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(activity.getString(R.string.user_guide), guide.getDataString());
        // Cancel finishes the screen directly, with no dialog to confirm.
        activity.findViewById(R.id.b_settings_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresShowTheErrorDialog() throws Exception {
        ServerPreferencesActivity activity = load();
        // The server is stopped after the screen has loaded, so only the save request fails.
        server.stop();
        update(activity);
        assertEquals(activity.getString(R.string.communication_error_occured), message());
        confirm();
        // A failed save leaves the screen open, while a failed load below closes it once the error
        // is confirmed.
        assertFalse(activity.isFinishing());

        activity = load();
        assertEquals(activity.getString(R.string.communication_error_occured), message());
        confirm();
        assertTrue(activity.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen reports this before any request, so it is built
        // directly and the looper is idled instead of waiting on the progress dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ServerPreferencesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_connection_available), message());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void truncatedAnswersShowTheErrorDialog() throws Exception {
        ServerPreferencesActivity activity = load();
        // This server answers 200 with a body whose declared length matches, so the transfer
        // completes but the JSON breaks off after a key.
        HttpServer truncated = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        truncated.createContext("/", exchange -> {
            byte[] body = "{\"status\":200,\"nameId\":".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        truncated.start();
        try {
            // The URL is switched after the first load, so the save and the next load both reach
            // the truncated reply.
            AppPrefs.setSettingsUrl("http://127.0.0.1:" + truncated.getAddress().getPort() + "/exec");
            update(activity);
            assertEquals(activity.getString(R.string.communication_error_occured), message());
            confirm();

            activity = load();
            assertEquals(activity.getString(R.string.communication_error_occured), message());
            confirm();
            assertTrue(activity.isFinishing());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            truncated.stop(0);
        }
    }
}
