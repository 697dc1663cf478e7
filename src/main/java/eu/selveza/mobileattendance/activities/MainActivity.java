/*
 * Runs the attendance terminal screen. Card scans come back through onActivityResult under request
 * code 1 (arrival) or 2 (departure), may first go through a picture-capture activity under request
 * code 700, and end in handleScanResult. There the scanned value is checked for three
 * underscore-separated parts, sent as an analytics event, submitted via AttendanceSubmitter and
 * counted, then optionally shown in a full-screen dialog. A delayed message is sent to
 * dialogHandler after the configured timeout. While resumed, the activity keeps MyApp.lastLocation
 * current from GPS, and on first run it shows a localized welcome page.
 */
package eu.selveza.mobileattendance.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.TrackerType;
import eu.selveza.mobileattendance.appearance.AppearanceActivity;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;
import eu.selveza.mobileattendance.receivers.AlarmReceiver;
import eu.selveza.mobileattendance.model.ClockEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends TrackedActivity implements LocationListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private LocationManager locationManager;

    private String provider;

    boolean showEmployee;

    boolean showTime;

    /**
     * Static, so it is shared by every MainActivity instance and holds the most recent time
     * dialog.
     */
    static Dialog timeDialog;

    View.OnClickListener arrivalClickListener = new ScanButtonListener(this);

    Handler dialogHandler = new DismissDialogHandler(this);

    View.OnTouchListener leaveTouchListener = new ScanTouchListener(this);

    Runnable showAdminDialogTask = new ShowAdminDialogRunnable(this);

    private static void showWelcomeDialog(Activity parentActivity) {

        // Picks an asset page by the device language code, for example "de" gives de-welcome.html.
        // Any language not listed falls back to welcome.html.
        WebView wv = new WebView(parentActivity);

        String language = Locale.getDefault().getLanguage();
        String welcomePage = "welcome.html";
        if ("sk".equalsIgnoreCase(language))
            welcomePage = "sk-welcome.html";
        else if ("cs".equalsIgnoreCase(language))
            welcomePage = "cs-welcome.html";
        else if ("it".equalsIgnoreCase(language))
            welcomePage = "it-welcome.html";
        else if ("nb".equalsIgnoreCase(language))
            welcomePage = "nb-welcome.html";
        else if ("ru".equalsIgnoreCase(language))
            welcomePage = "ru-welcome.html";
        else if ("sv".equalsIgnoreCase(language))
            welcomePage = "sv-welcome.html";
        else if ("fr".equalsIgnoreCase(language))
            welcomePage = "fr-welcome.html";
        else if ("ro".equalsIgnoreCase(language))
            welcomePage = "ro-welcome.html";
        else if ("ja".equalsIgnoreCase(language))
            welcomePage = "ja-welcome.html";
        else if ("de".equalsIgnoreCase(language))
            welcomePage = "de-welcome.html";
        else if ("ar".equalsIgnoreCase(language))
            welcomePage = "ar-welcome.html";
        else if ("tr".equalsIgnoreCase(language))
            welcomePage = "tr-welcome.html";
        else if ("pt".equalsIgnoreCase(language))
            welcomePage = "pt-welcome.html";

        wv.loadUrl("file:///android_asset/" + welcomePage);


        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setView(wv);

        builder.setPositiveButton(android.R.string.ok, new FirstRunDoneListener());


        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog can only be closed through the OK button and its
        // FirstRunDoneListener.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void launchPictureCapture(Intent data, String timestamp, int type) {

        // Starts the capture screen through an implicit intent action and puts the scan value,
        // timestamp and type into the extras. Case 700 of onActivityResult reads these back from
        // the result Intent, so the capture activity has to return them for the scan to be
        // recorded.
        Intent intent = new Intent("eu.selveza.mobileattendance.TAKE_PICTURE");

        intent.putExtra("intent_scan_value", data.getStringExtra("SCAN_RESULT"));
        intent.putExtra("intent_scan_timestamp", timestamp);
        intent.putExtra("intent_scan_type", type);
        intent.putExtra("intent_test_camera", false);
        intent.putExtra("intent_picture_size", AppPreferences.getFacecaptureSize());

        // 700 is the request code that onActivityResult handles as the picture-taken case.
        startActivityForResult(intent, 700);
    }

    private void handleScanResult(String value, String timestamp, int type) {

        // Stops on a missing value or timestamp, or on type -1, the default used when the capture
        // result lacks "intent_scan_type".
        if (value == null || timestamp == null || type == -1)
            return;


        // String.split drops trailing empty strings, so "a_b_" yields two parts and is rejected,
        // while "a_b_c" passes. Values with more underscores, such as "a_b_c_d", are also
        // rejected.
        String[] parts = value.split("_");

        if (parts.length != 3) {
            Tracker t = ((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER);

            t.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Incorrect Card").build());
            Toast.makeText(this, getString(R.string.incorrectIDCard),
                    Toast.LENGTH_LONG).show();
            return;
        }

        Tracker t = ((MyApp) getApplication()).getTracker(TrackerType.APP_TRACKER);

        // The event keeps the timestamp taken when the scan result arrived, so a later picture
        // capture does not shift the recorded time.
        ClockEvent clockEvent = new ClockEvent(value, timestamp, type);

        HitBuilders.EventBuilder e = new HitBuilders.EventBuilder();

        e.setCategory("Attendance");

        // type 1 is an arrival, type 2 a departure
        if (type == 1) {

            e.setAction("Arrival");
            t.send(e.build());

        } else if (type == 2) {

            e.setAction("Departure");
            t.send(e.build());
        }

        AttendanceSubmitter.submit(this, clockEvent);

        AppPrefs.incrementCardsCounter();

        if (showTime || showEmployee) {

            // The dialog shows the time at display, not the stored scan timestamp, so after a
            // picture capture the two can differ.
            showTimeDialog(value, currentTime());
        }
    }

    /**
     * Shows a full-screen PIN dialog with numeric input masked as a password.
     * PinCheckClickListener gets both the inflated view and the dialog so it can read the entry
     * and close the dialog.
     */
    final void showAdminDialog() {

        View root = LayoutInflater.from(this).inflate(R.layout.admin_dialog, null);

        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog.setContentView(root);
        EditText pinInput = (EditText) root.findViewById(R.id.e_pin);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        root.findViewById(R.id.b_ok).setOnClickListener(new PinCheckClickListener(this, root, dialog));
        root.findViewById(R.id.b_cancel).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.setCancelable(true);

        dialog.show();
    }

    private String currentTime() {

        // Uses the default locale, unlike currentDateTime, which fixes Locale.ENGLISH so the
        // submitted timestamp always has Western digits in the "yyyy.MM.dd HH:mm:ss" pattern.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); // 24-hour
        Date d = new Date(System.currentTimeMillis());
        return timeFormat.format(d);
    }

    private String currentDateTime() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
        Date d = new Date(System.currentTimeMillis());
        return format.format(d);
    }

    public void showTimeDialog(String scanValue, String time) {

        View root = LayoutInflater.from(this).inflate(R.layout.time_dialog, null);

        timeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        timeDialog.setContentView(root);

        // Shows the employee line only when the setting is on and the value splits into exactly
        // three parts; parts 1 and 2 joined by a space form the shown name.
        if (showEmployee) {
            // The card value has three parts separated by "_", the last two form the name
            String[] splits = scanValue.split("_");
            if (splits.length == 3) {
                String fullName = splits[1] + " " + splits[2];
                ((TextView) root.findViewById(R.id.t_employee)).setText(fullName);
            } else {
                root.findViewById(R.id.t_employee).setVisibility(View.GONE);
            }
        } else {
            root.findViewById(R.id.t_employee).setVisibility(View.GONE);
        }

        if (showTime) {
            ((TextView) root.findViewById(R.id.t_time)).setText(time);
        } else {
            root.findViewById(R.id.t_time).setVisibility(View.GONE);
        }

        timeDialog.setCancelable(true);

        timeDialog.show();

        // Message code 202 goes to dialogHandler after getTimeoutTime() seconds, for example 5
        // gives 5000 ms.
        Message m = Message.obtain();
        m.what = 202;
        dialogHandler.sendMessageDelayed(m, AppPreferences.getTimeoutTime() * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // arrival scan
            case 1: {

                if (resultCode == RESULT_OK) {

                    // The timestamp is taken as soon as the scan result arrives, before any
                    // picture capture.
                    String timestamp = currentDateTime();

                    if (AppPreferences.isFacecaptureEnable() && AppPreferences.isFacecaptureArrivals()) {

                        launchPictureCapture(data, timestamp, 1);
                    } else {

                        // requestCode is 1 here, so it also serves as the event type for an
                        // arrival.
                        handleScanResult(data.getStringExtra("SCAN_RESULT"), timestamp, requestCode);
                    }
                } else if (resultCode == RESULT_CANCELED) {

                    Toast.makeText(this, R.string.cancelled, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // departure scan
            case 2: {

                if (resultCode == RESULT_OK) {

                    String timestamp = currentDateTime();

                    if (AppPreferences.isFacecaptureEnable() && AppPreferences.isFacecaptureDepartures()) {

                        launchPictureCapture(data, timestamp, 2);
                    } else {

                        // requestCode is 2 here, which marks the event as a departure.
                        handleScanResult(data.getStringExtra("SCAN_RESULT"), timestamp, requestCode);
                    }
                } else if (resultCode == RESULT_CANCELED) {

                    Toast.makeText(this, R.string.cancelled, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // picture taken after a scan
            case 700: {

                if (resultCode == RESULT_OK) {

                    // Restores the scan data from the returned extras. An absent type comes back
                    // as -1, which makes handleScanResult return without recording.
                    handleScanResult(data.getStringExtra("intent_scan_value"), data.getStringExtra("intent_scan_timestamp"), data.getIntExtra("intent_scan_type", -1));
                } else if (resultCode == RESULT_CANCELED) {

                    Toast.makeText(this, R.string.cancelled, Toast.LENGTH_SHORT).show();
                }
            }

            default:
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.main);

        AppearanceActivity.loadBackgroundImage(this, findViewById(R.id.main));

        // Get the location manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        provider = LocationManager.GPS_PROVIDER;

        // Seeds MyApp.lastLocation from the last GPS fix, if there is one, before live updates
        // start in onResume.
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null)
            onLocationChanged(location);

        // AlarmReceiver.ensureScheduled runs only when the stored PIN equals 1111.
        if (AppPrefs.getPin() == 1111)
            AlarmReceiver.ensureScheduled();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(Location location) {

        MyApp.lastLocation = location;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stops GPS updates while paused; onResume registers them again.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Asks for GPS updates at most every 10000 ms with no minimum distance. showEmployee and
        // showTime are re-read on each resume, so setting changes take effect on return.
        locationManager.requestLocationUpdates(provider, 10000, 0, this);

        showEmployee = AppPreferences.isShowEmployee();
        showTime = AppPreferences.isShowTime();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners and button appearance are applied on every start, so colors, heights and
        // labels changed elsewhere show on return.
        findViewById(R.id.b_arrival).setOnClickListener(arrivalClickListener);
        findViewById(R.id.b_leave).setOnTouchListener(leaveTouchListener);
        AppearanceActivity.applyButtonColors(this, (Button) findViewById(R.id.b_arrival), (Button) findViewById(R.id.b_leave));
        AppearanceActivity.setButtonHeights(this, (Button) findViewById(R.id.b_arrival), (Button) findViewById(R.id.b_leave));
        AppearanceActivity.setButtonLabels(this, (Button) findViewById(R.id.b_arrival), (Button) findViewById(R.id.b_leave));
        // The welcome dialog appears only while the first-run flag is set and the stored PIN
        // equals 1111.
        if (AppPreferences.isFirstRun() && AppPrefs.getPin() == 1111) {

            showWelcomeDialog(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
