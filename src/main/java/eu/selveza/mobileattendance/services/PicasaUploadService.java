package eu.selveza.mobileattendance.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.auth.GoogleAuthUtil;

import eu.selveza.mobileattendance.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the upload chain for the file path in each intent's data URI. Outcomes reach receivers only
 * through broadcastResult.
 */
public class PicasaUploadService extends IntentService {

    private static final String LOG_TAG = PicasaUploadService.class.getSimpleName();

    /**
     * Photos whose chain has already refreshed the token once; a further 401 or 403 for one of them
     * is broadcast instead of refreshing again. broadcastResult ends the chain and removes it.
     */
    final Set<String> refreshedPhotos = Collections.synchronizedSet(new HashSet<String>());

    public PicasaUploadService() {
        super("PicasaUploadService");
    }

    /**
     * Line one is a date whose three underscore-separated parts are joined with spaces. Line two
     * is the note. For example "a_b_c" and "x" give "a b c x", and "a_b_c" alone "a b c". A
     * missing or unreadable file, or any read failure, gives "".
     */
    String readUploadNotes(File notesFile) {
        try {
            if (notesFile.exists() && notesFile.canRead()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(notesFile), "UTF-8"));
                String date = br.readLine();
                String notes = br.readLine();
                br.close();

                String[] dateArr = date.split("_");
                if (dateArr.length == 3) {
                    date = dateArr[0] + " " + dateArr[1] + " " + dateArr[2];
                }

                return notes == null ? date : date + " " + notes;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * INVALIDATE THE CURRENT PICASA AUTH TOKEN AND STORE A NEW ONE; TRUE WHEN ONE WAS STORED
     */
    final boolean refreshAuthToken() {
        GoogleAuthUtil.invalidateToken(this, AppPreferences.getPicasaAuthToken());
        try {
            String token = GoogleAuthUtil.getToken(this, AppPreferences.getPicasaAuthAccount(), "oauth2:http://picasaweb.google.com/data/");
            // Stored only when the new token is obtained; on an exception the previous token stays
            // in preferences.
            AppPreferences.setPicasaAuthToken(token);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * SEE IF USER HAS SET AN ALBUM. IF NOT CREATE ONE.
     * THEN UPLOAD THE PHOTO SPECIFIED BY PHOTO NAME
     */
    void uploadPhoto(String photoName) {

        // With no active network this returns without broadcasting, so receivers hear nothing for
        // this photo.
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return;
        }

        // A null album ID sends the photo through album lookup, and creation if needed, before the
        // upload.
        if (AppPreferences.getPicasaAlbumId() == null) {
            new ListAlbumsTask(this).execute(photoName);
        } else {
            new UploadPhotoTask(this).execute(photoName);
        }

    }


    /**
     * BROADCAST  RESULT OF THE UPLOADING PROCESS
     */
    final void broadcastResult(String photoName, String resultCode, String errorMsg) {
        refreshedPhotos.remove(photoName);
        Intent intent = new Intent("eu.selveza.mobileattendance.PICASA_UPLOAD_COMPLETE");
        intent.putExtra("path", photoName);
        intent.putExtra("code", resultCode);

        // Receivers can always read "message"; null becomes "".
        if (errorMsg != null) {
            intent.putExtra("message", errorMsg);
        } else {
            intent.putExtra("message", "");
        }
        sendBroadcast(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Only the path part of the data URI is used as the photo file path.
        Uri fileUri = intent.getData();
        uploadPhoto(fileUri.getPath());

    }
}
