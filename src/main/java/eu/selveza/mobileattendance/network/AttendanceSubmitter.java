/*
 * Each event handed to submit becomes a row of the records table and then triggers send, which
 * starts a SendTask. In the background the task reads all rows as one batch. It wraps them with
 * device, account, place and last-location data and posts the request as Gson JSON in the form
 * field json. On status 200 it deletes the rows up to the batch id. The database methods are
 * static synchronized, so they take turns on the class lock, but the post runs outside that lock,
 * so new events can be inserted meanwhile.
 */
package eu.selveza.mobileattendance.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.activities.ActivationActivity;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.ClockEvent;
import eu.selveza.mobileattendance.model.RecordBatch;
import eu.selveza.mobileattendance.model.request.RecordsSubmitRequest;
import eu.selveza.mobileattendance.model.response.ServerResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps the clock events in a local database until the server has taken them. Every send posts all
 * kept events as one batch; status 200 in the answer removes that batch, anything else keeps it.
 */
public final class AttendanceSubmitter {

	private static final String TABLE = "records";

	private static final class RecordsDatabase extends SQLiteOpenHelper {

		RecordsDatabase(Context context) {
			super(context.getApplicationContext(), "records.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so a new event
			// always gets an id above any batch id already read.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "card TEXT, timestamp TEXT, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static final class SendTask extends AsyncTask<Void, Void, Void> {
		final Context context;

		SendTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			RecordBatch batch = readBatch(context);
			// When nothing is kept, no request is made; readBatch then gives batch id 0.
			if (batch.getRecords().isEmpty())
				return null;

			// Without a known location, both coordinates are sent as 0.
			double lat = MyApp.lastLocation != null ? MyApp.lastLocation.getLatitude() : 0;
			double lon = MyApp.lastLocation != null ? MyApp.lastLocation.getLongitude() : 0;
			RecordsSubmitRequest request = new RecordsSubmitRequest(DeviceInfo.getDeviceId(),
					DeviceInfo.getDeviceModel(), AppPrefs.getEmail(), AppPrefs.getState(),
					AppPrefs.getPin(), batch.getRecords(), AppPreferences.getLocation(),
					AppPreferences.getPlace(), lat, lon);
			List<NameValuePair> postParams = new ArrayList<>(1);
			postParams.add(new BasicNameValuePair("json", new Gson().toJson(request)));

			// Without an answer it tries again, up to max attempts within the timeout (seconds);
			// what is not taken waits for the next alarm.
			long deadline = System.currentTimeMillis() + AppPrefs.getTimeout() * 1000L;
			for (int attempt = 0; attempt < AppPrefs.getMaxAttempts()
					&& System.currentTimeMillis() < deadline; attempt++) {
				InputStream in = ActivationActivity.postForm(AppPrefs.getSettingsUrl(), postParams);
				// A null stream still uses up an attempt, and the next attempt follows with no
				// pause; with max attempts 3, three nulls end the send even if time is left.
				if (in == null)
					continue;
				try (InputStream body = in) {
					ServerResponse sr = new Gson().fromJson(new InputStreamReader(body, "UTF-8"),
							ServerResponse.class);
					// Only status 200 deletes; any other status, a null parse or an exception
					// keeps the rows for the next send.
					if (sr != null && sr.status == HttpURLConnection.HTTP_OK)
						deleteUpTo(context, batch.batchId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any answer that arrives ends the loop, even one that was rejected or could not
				// be parsed, so retries follow only null streams.
				break;
			}
			return null;
		}
	}

	public static synchronized void submit(Context context, ClockEvent event) {
		SQLiteDatabase db = new RecordsDatabase(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("card", event.id);
		values.put("timestamp", event.timestamp);
		values.put("type", event.type);
		// The insert comes before send, so the new event joins every older row not yet taken in
		// the batch that send reads.
		db.insert(TABLE, null, values);
		db.close();
		send(context);
	}

	/**
	 * Sends every kept event in the background.
	 */
	public static void send(Context context) {
		// The task holds only the application context, so a finished activity is not kept in
		// memory while the post runs.
		new SendTask(context.getApplicationContext()).execute();
	}

	public static synchronized int getRecordCount(Context context) {
		SQLiteDatabase db = new RecordsDatabase(context).getReadableDatabase();
		int count = (int) DatabaseUtils.queryNumEntries(db, TABLE);
		db.close();
		return count;
	}

	public static synchronized void deleteAllRecords(Context context) {
		SQLiteDatabase db = new RecordsDatabase(context).getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}

	/**
	 * The batch id is the highest row id read, so the rows kept after it stay for the next send.
	 */
	private static synchronized RecordBatch readBatch(Context context) {
		SQLiteDatabase db = new RecordsDatabase(context).getReadableDatabase();
		Cursor c = db.query(TABLE, new String[] { "_id", "card", "timestamp", "type" }, null,
				null, null, null, "_id");
		List<ClockEvent> records = new ArrayList<>();
		int lastId = 0;
		while (c.moveToNext()) {
			lastId = c.getInt(0);
			records.add(new ClockEvent(c.getString(1), c.getString(2), c.getInt(3)));
		}
		c.close();
		db.close();
		return new RecordBatch(lastId, records);
	}

	private static synchronized void deleteUpTo(Context context, int lastId) {
		SQLiteDatabase db = new RecordsDatabase(context).getWritableDatabase();
		// Rows inserted after readBatch have higher ids and survive; for example, if the batch
		// held ids 5 to 7 and event 8 arrived during the post, a 200 answer deletes 5, 6 and 7 and
		// keeps 8.
		db.delete(TABLE, "_id <= ?", new String[] { String.valueOf(lastId) });
		db.close();
	}
}
