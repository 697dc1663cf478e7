/*
 * Fetches the server-side settings for ServerPreferencesActivity and fills its form with them.
 * onPreExecute shows a progress dialog on the UI thread, doInBackground sends an HTTP GET carrying
 * the request as a JSON query parameter and parses the reply with Gson, and onPostExecute
 * dismisses the dialog and either copies each field into its view or shows an error. The task
 * holds the activity and writes its progressDialog field, which SaveSettingsTask writes as well.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.GetSettingsRequest;
import eu.selveza.mobileattendance.model.response.ServerResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LoadSettingsTask extends AsyncTask<String, Integer, ServerResponse> {

    /**
     * Package-visible so LoadSettingsErrorClickListener can finish this activity from the error
     * dialog.
     */
    final ServerPreferencesActivity activity;

    LoadSettingsTask(ServerPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user cannot use the form until onPostExecute dismisses this
        // dialog.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getText(R.string.loading_server_settings));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    protected ServerResponse doInBackground(String... uri) {
        ServerResponse sr = null;

        try {
            // Identity for the request comes from the device and stored preferences: device id and
            // model, email, state and pin.
            GetSettingsRequest gsr = new GetSettingsRequest(
                    DeviceInfo.getDeviceId(),
                    DeviceInfo.getDeviceModel(),
                    AppPrefs.getEmail(),
                    AppPrefs.getState(),
                    AppPrefs.getPin());
            Gson gson = new Gson();

            // The JSON is URL-encoded as UTF-8 so characters such as quotes, braces and spaces
            // survive as the value of the json query parameter.
            URL url = new URL(uri[0] + "?json=" + URLEncoder.encode(gson.toJson(gsr), "UTF-8"));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = null;

            try {
                // Both timeouts are 10 seconds, so a stalled server ends in a
                // SocketTimeoutException, which is an IOException and thus a null result.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(10000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                // Any status other than 200 skips parsing and leaves sr null, which onPostExecute
                // treats as a failure.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();
                    Reader reader = new InputStreamReader(in);
                    sr = gson.fromJson(reader, ServerResponse.class);
                }

            } finally {
                // Runs even when parsing throws, so the stream is closed and the connection
                // released before the catch below sets sr to null.
                if (in != null) {
                    in.close();
                }
                urlConnection.disconnect();
            }
        } catch (IOException | JsonParseException io) {
            // any I/O failure or unreadable answer is reported as a missing response
            sr = null;
        }

        return sr;
    }

    @Override
    protected void onPostExecute(ServerResponse sr) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Success needs a parsed body whose own status field is 200; an HTTP 200 whose JSON
        // carries another status still shows the error dialog.
        if (sr != null && sr.status == HttpURLConnection.HTTP_OK) {
            CheckBox nightShifts = (CheckBox) activity.findViewById(R.id.e_night_shifts);
            nightShifts.setChecked(sr.nightShifts);

            Spinner timeFormat = (Spinner) activity.findViewById(R.id.e_time_format);
            // Spinner choices come from the timeFormats array; adding or reordering entries there
            // changes which server value each position means.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                    R.array.timeFormats, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            timeFormat.setAdapter(adapter);
            // Server time formats start at 1 and positions at 0, so a timeFormat of 2 selects the
            // second entry; SaveSettingsTask adds the 1 back.
            timeFormat.setSelection(sr.timeFormat - 1);

            EditText idColumn = (EditText) activity.findViewById(R.id.e_column_id);
            idColumn.setText(sr.nameId);

            EditText nameColumn = (EditText) activity.findViewById(R.id.e_column_name);
            nameColumn.setText(sr.nameName);

            EditText surnameColumn = (EditText) activity.findViewById(R.id.e_column_surname);
            surnameColumn.setText(sr.nameSurname);

            EditText arrivalColumn = (EditText) activity.findViewById(R.id.e_column_arrival);
            arrivalColumn.setText(sr.nameArrival);

            EditText departureColumn = (EditText) activity.findViewById(R.id.e_column_departure);
            departureColumn.setText(sr.nameDeparture);

            EditText durationColumn = (EditText) activity.findViewById(R.id.e_column_duration);
            durationColumn.setText(sr.nameDuration);

            EditText nameLocation = (EditText) activity.findViewById(R.id.e_name_location);
            nameLocation.setText(sr.nameLocation);

            CheckBox enableLocation = (CheckBox) activity.findViewById(R.id.e_enable_location);
            enableLocation.setChecked(sr.locationEnabled);

            Spinner locationColumn = (Spinner) activity.findViewById(R.id.e_column_location);
            // One adapter built from the columns array is shared by this spinner and the four
            // after it, so they all offer the same choices.
            adapter = ArrayAdapter.createFromResource(activity,
                    R.array.columns, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            locationColumn.setAdapter(adapter);
            // Column numbers start at 7 on the server, so locationColumn 9 selects position 2;
            // SaveSettingsTask maps positions back by adding 7.
            locationColumn.setSelection(sr.locationColumn - 7);

            EditText nameEntrance = (EditText) activity.findViewById(R.id.e_name_entrance);
            nameEntrance.setText(sr.nameEntrance);

            CheckBox enableEntrance = (CheckBox) activity.findViewById(R.id.e_enable_entrance);
            enableEntrance.setChecked(sr.entranceEnabled);

            Spinner entranceColumn = (Spinner) activity.findViewById(R.id.e_column_entrance);
            entranceColumn.setAdapter(adapter);
            entranceColumn.setSelection(sr.entranceColumn - 7);

            EditText nameExit = (EditText) activity.findViewById(R.id.e_name_exit);
            nameExit.setText(sr.nameExit);

            CheckBox enableExit = (CheckBox) activity.findViewById(R.id.e_enable_exit);
            enableExit.setChecked(sr.exitEnabled);

            Spinner exitColumn = (Spinner) activity.findViewById(R.id.e_column_exit);
            exitColumn.setAdapter(adapter);
            exitColumn.setSelection(sr.exitColumn - 7);

            EditText nameGpsArrival = (EditText) activity.findViewById(R.id.e_name_gps_arrival);
            nameGpsArrival.setText(sr.nameArrivalGPS);

            CheckBox enableGpsArrival = (CheckBox) activity.findViewById(R.id.e_enable_gps_arrival);
            enableGpsArrival.setChecked(sr.gpsArrivalEnabled);

            Spinner gpsArrivalColumn = (Spinner) activity.findViewById(R.id.e_column_gps_arrival);
            gpsArrivalColumn.setAdapter(adapter);
            gpsArrivalColumn.setSelection(sr.gpsArrivalColumn - 7);

            EditText nameGpsDeparture = (EditText) activity.findViewById(R.id.e_name_gps_departure);
            nameGpsDeparture.setText(sr.nameDepartureGPS);

            CheckBox enableGpsDeparture = (CheckBox) activity.findViewById(R.id.e_enable_gps_departure);
            enableGpsDeparture.setChecked(sr.gpsDepartureEnabled);

            Spinner gpsDepartureColumn = (Spinner) activity.findViewById(R.id.e_column_gps_departure);
            gpsDepartureColumn.setAdapter(adapter);
            gpsDepartureColumn.setSelection(sr.gpsDepartureColumn - 7);

        } else {
            // Failure path for null, unparsed or non-200 replies: the non-cancelable dialog's Ok
            // finishes the activity through LoadSettingsErrorClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.communication_error));

            builder.setMessage(activity.getString(R.string.communication_error_occured))
                    .setCancelable(false)
                    .setPositiveButton("Ok", new LoadSettingsErrorClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
