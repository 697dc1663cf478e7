/*
 * Sends the values currently in the ServerPreferencesActivity form back to the server and tells
 * the user whether they were saved. onPreExecute shows a non-cancelable progress dialog stored in
 * the activity's progressDialog field, doInBackground gathers every form field into a
 * SettingsRequest and writes it as a json parameter in the request body, and onPostExecute
 * dismisses the dialog and shows a success or error dialog. It is the write counterpart of
 * LoadSettingsTask, using the same views, the same response type and the same index offsets.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.UrlHelper;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.SettingsRequest;
import eu.selveza.mobileattendance.model.response.ServerResponse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SaveSettingsTask extends AsyncTask<String, Integer, ServerResponse> {

    /**
     * Package-visible so SaveSuccessClickListener can finish the activity.
     */
    final ServerPreferencesActivity activity;

    SaveSettingsTask(ServerPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getText(R.string.updating_server_settings));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    protected ServerResponse doInBackground(String... uri) {
        ServerResponse sr = null;

        try {
            // Besides the identity fields used for loading, the request carries the command
            // "setSettings" and every form value, in an order that must match the SettingsRequest
            // constructor. Spinner positions become server values by adding 1 for the time format
            // and 7 for each column, so time format position 0 sends 1 and column position 2 sends
            // 9, the inverse of LoadSettingsTask.
            SettingsRequest settingsRequest = new SettingsRequest(
                    DeviceInfo.getDeviceId(),
                    DeviceInfo.getDeviceModel(),
                    AppPrefs.getEmail(),
                    AppPrefs.getState(),
                    AppPrefs.getPin(),
                    "setSettings",
                    ((CheckBox) activity.findViewById(R.id.e_night_shifts)).isChecked(),
                    ((Spinner) activity.findViewById(R.id.e_time_format)).getSelectedItemPosition() + 1,
                    ((EditText) activity.findViewById(R.id.e_column_id)).getText().toString(),
                    ((EditText) activity.findViewById(R.id.e_column_name)).getText().toString(),
                    ((EditText) activity.findViewById(R.id.e_column_surname)).getText().toString(),
                    ((EditText) activity.findViewById(R.id.e_column_arrival)).getText().toString(),
                    ((EditText) activity.findViewById(R.id.e_column_departure)).getText().toString(),
                    ((EditText) activity.findViewById(R.id.e_column_duration)).getText().toString(),
                    ((CheckBox) activity.findViewById(R.id.e_enable_location)).isChecked(),
                    ((EditText) activity.findViewById(R.id.e_name_location)).getText().toString(),
                    ((Spinner) activity.findViewById(R.id.e_column_location)).getSelectedItemPosition() + 7,
                    ((CheckBox) activity.findViewById(R.id.e_enable_entrance)).isChecked(),
                    ((EditText) activity.findViewById(R.id.e_name_entrance)).getText().toString(),
                    ((Spinner) activity.findViewById(R.id.e_column_entrance)).getSelectedItemPosition() + 7,
                    ((CheckBox) activity.findViewById(R.id.e_enable_exit)).isChecked(),
                    ((EditText) activity.findViewById(R.id.e_name_exit)).getText().toString(),
                    ((Spinner) activity.findViewById(R.id.e_column_exit)).getSelectedItemPosition() + 7,
                    ((CheckBox) activity.findViewById(R.id.e_enable_gps_arrival)).isChecked(),
                    ((EditText) activity.findViewById(R.id.e_name_gps_arrival)).getText().toString(),
                    ((Spinner) activity.findViewById(R.id.e_column_gps_arrival)).getSelectedItemPosition() + 7,
                    ((CheckBox) activity.findViewById(R.id.e_enable_gps_departure)).isChecked(),
                    ((EditText) activity.findViewById(R.id.e_name_gps_departure)).getText().toString(),
                    ((Spinner) activity.findViewById(R.id.e_column_gps_departure)).getSelectedItemPosition() + 7
            );

            Gson gson = new Gson();

            // Unlike loading, the URL is used as given with no query string; the data goes in the
            // body.
            URL url = new URL(uri[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = null;

            try {
                // Same 10-second read and connect limits as loading; a timeout becomes an
                // IOException and a null result.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(10000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                // Enables writing a request body; the body below is written before the response
                // code is read.
                urlConnection.setDoOutput(true);

                // A single json pair; UrlHelper.encodeParams turns the list into the encoded text
                // written to the body.
                List<NameValuePair> postParams = new ArrayList<>(1);
                postParams.add(new BasicNameValuePair("json", gson.toJson(settingsRequest)));

                OutputStream dos = urlConnection.getOutputStream();
                // A UTF-8 writer keeps non-ASCII text intact; flushing and closing it and the
                // stream end the body before the reply is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
                writer.write(UrlHelper.encodeParams(postParams));
                writer.flush();
                writer.close();
                dos.close();

                urlConnection.connect();
                // Only a 200 reply is parsed; otherwise sr stays null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();
                    Reader reader = new InputStreamReader(in);
                    sr = gson.fromJson(reader, ServerResponse.class);
                }

            } finally {
                // Closes the stream and releases the connection even when writing or parsing
                // throws.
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

        // Saved only when the parsed body reports status 200; the Ok button then finishes the
        // activity via SaveSuccessClickListener.
        if (sr != null && sr.status == HttpURLConnection.HTTP_OK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.changes_saved));

            builder.setMessage(activity.getString(R.string.changes_saved_message))
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SaveSuccessClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // On any failure the Ok button uses SaveErrorClickListener, which leaves the form open
            // with the values the user entered.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.communication_error));

            builder.setMessage(activity.getString(R.string.communication_error_occured))
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SaveErrorClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
