/*
 * Wraps the app's default shared preferences in static getters and setters, each bound to one
 * fixed key. Every accessor goes through getPreferences, which fetches the store from the
 * application context once and caches it in a static field. Writes use apply, so a new value can
 * be read back at once while the disk write finishes in the background. Numeric settings are kept
 * as strings and parsed on each read. Camera size lists are kept as one comma-joined string.
 */
package eu.selveza.mobileattendance;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Convenience sugar for the application's preferences.
 *
 */
public final class AppPreferences {

  /**
   * Null until the first getPreferences call, then shared by every accessor.
   */
  private static SharedPreferences preferences;

    /**
     * clear the "first run" flag in the preferences
     */
    public static void markFirstRunDone() {

        // After this write isFirstRun returns false; until then its default of true applies.
        getPreferences().edit().putBoolean("preferences_first_run", false).apply();
    }


  private static SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
    }
    return preferences;
  }


  public static void setPicasaAlbumId(String albumId) {
    getPreferences().edit().putString("preferences_picasa_album_id", albumId).apply();
  }


    /**
     * Example: ["640x480", "320x240"] is stored as "640x480,320x240". An entry that itself holds a
     * comma comes back from loadList as two entries.
     */
    private static void saveList(String key, ArrayList<String> list) {
        String[] values = list.toArray(new String[list.size()]);
        getPreferences().edit().putString(key, TextUtils.join(",", values)).apply();
    }

    private static ArrayList<String> loadList(String key) {
        // A missing key reads as the empty string, which TextUtils.split turns into an empty
        // array, so the caller gets an empty list. Copying into a new ArrayList makes the result
        // resizable, which the fixed-size Arrays.asList view is not.
        String[] values = TextUtils.split(getPreferences().getString(key, ""), ",");
        return new ArrayList<>(Arrays.asList(values));
    }

  public static void setBackCameraSizes(ArrayList<String> list) {
    saveList("prefs.camera.sizes.back", list);
  }


  public static boolean isPlayBeep() {
    return getPreferences().getBoolean("preferences_play_beep", false);
  }


  public static String getLocation() {
    return getPreferences().getString("preferences_location", null);
  }


  public static void setPicasaAuthAccount(String account) {
    getPreferences().edit().putString("preferences_picasa_auth_account", account).apply();
  }


  public static void setFrontCameraSizes(ArrayList<String> list) {
    saveList("prefs.camera.sizes.front", list);
  }


  public static String getPlace() {
    return getPreferences().getString("preferences_place", null);
  }


  public static void setPicasaAuthToken(String token) {
    getPreferences().edit().putString("preferences_picasa_auth_token", token).apply();
  }


  /**
   * Get QR timeout.
   */
  public static int getQrTimeout() {
    // Integer.parseInt throws NumberFormatException if the saved text is not a whole number. When
    // nothing is set, the result is 5.
    return Integer.parseInt(getPreferences().getString("preferences_timeout_qr", "5"));
  }


  public static void setFacecaptureSize(String type) {
    getPreferences().edit().putString("preferences_facecapture_size", type).apply();
  }


  /**
   * check if we want to display the time
   */
  public static boolean isShowTime() {
    return getPreferences().getBoolean("preferences_show_time", true);
  }


  /**
   * check if we want to display employee data
   */
  public static boolean isShowEmployee() {
    return getPreferences().getBoolean("preferences_show_employee", false);
  }


  public static int getTimeoutTime() {
    // Parsed like getQrTimeout, with 2 as the value when unset.
    return Integer.parseInt(getPreferences().getString("preferences_timeout_time", "2"));
  }


  public static boolean isFirstRun() {
    return getPreferences().getBoolean("preferences_first_run", true);
  }


  public static int getCamera() {
    // Parsed like getQrTimeout, with 0 as the value when unset.
    return Integer.parseInt(getPreferences().getString("preferences_camera", "0"));
  }


  public static String getPicasaAlbumName() {
    return getPreferences().getString("preferences_picasa_album_name", null);
  }


  public static String getPicasaAlbumId() {
    return getPreferences().getString("preferences_picasa_album_id", null);
  }


  public static String getPicasaAuthAccount() {
    return getPreferences().getString("preferences_picasa_auth_account", null);
  }


  public static String getPicasaAuthToken() {
    return getPreferences().getString("preferences_picasa_auth_token", null);
  }


  public static String getFacecaptureSize() {
    return getPreferences().getString("preferences_facecapture_size", null);
  }


  public static boolean isFacecaptureDetectFaces() {
    return getPreferences().getBoolean("preferences_facecapture_detect_faces", false);
  }


  public static boolean isFacecaptureOneFaceOnly() {
    return getPreferences().getBoolean("preferences_facecapture_one_face_only", false);
  }


  public static int getFacecaptureTimeout() {
    // Parsed like getQrTimeout, with 10 as the value when unset.
    return Integer.parseInt(getPreferences().getString("preferences_facecapture_timeout", "10"));
  }


  public static boolean isFacecaptureUploadPictures() {
    return getPreferences().getBoolean("preferences_facecapture_upload_pictures", false);
  }


  public static boolean isFacecaptureEnable() {
    return getPreferences().getBoolean("preferences_facecapture_enable", false);
  }


    public static boolean isFacecaptureArrivals() {
        return getPreferences().getBoolean("preferences_facecapture_arrivals", true);
    }


    public static boolean isFacecaptureDepartures() {
        return getPreferences().getBoolean("preferences_facecapture_departures", false);
    }


  public static String getSizesKey() {
    return getPreferences().getString("key_sizes", "1");
  }

  /**
   *
   * text for the arrival button
   *
   */
  public static String getButton1Text() {
    // Falls back to the localized arrival string when no custom text is saved.
    return getPreferences().getString("appearance_button1_text", MyApp.getAppContext().getString(R.string.arrival));
  }

    /**
     *
     * text for the leave button
     *
     */
  public static String getButton2Text() {
    return getPreferences().getString("appearance_button2_text", MyApp.getAppContext().getString(R.string.leave));
  }

  /**
   * Returns an empty list until setBackCameraSizes has stored something.
   */
  public static ArrayList<String> getBackCameraSizes() {
    return loadList("prefs.camera.sizes.back");
  }


  public static ArrayList<String> getFrontCameraSizes() {
    return loadList("prefs.camera.sizes.front");
  }
}
