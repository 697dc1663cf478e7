/*
 * Uploads one photo file with its notes to the album whose id is stored in the preferences. The
 * notes come from the file with the same base name ending in .txt, read through the service. They
 * go into the entry's summary, with the file name as the title and the last location when one is
 * known. Each outcome is reported with service.broadcastResult, which also clears the photo's
 * retry mark in refreshedPhotos.
 */
package eu.selveza.mobileattendance.services;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.TrackerType;
import eu.selveza.mobileattendance.device.MultipartBuilder;
import eu.selveza.mobileattendance.device.MultipartEntity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Posts an Atom metadata entry plus the JPEG as one multipart request to the stored album. On 201
 * the photo and notes file are deleted. On 401 or 403 the token is refreshed once and the chain
 * restarts, or without a new token, or when it was already refreshed, the status is broadcast.
 * Any other status is broadcast as the result code, and exceptions as 800.
 */
class UploadPhotoTask extends AsyncTask<String, String, String>
{

	PicasaUploadService service;
	
	UploadPhotoTask(PicasaUploadService service)
	{
		this.service = service;
	}
	

	@Override
	protected String doInBackground(String... params)
	{

        String photoName = params[0];
		File photo = new File(params[0]);
		
		if(!photo.exists() || !photo.canRead())
		{
			// A missing or unreadable photo ends the task without any broadcast.
			return null;
		}
		
		// The last four characters are replaced by .txt, so /sdcard/p12.jpg looks for
		// /sdcard/p12.txt; the path needs at least four characters.
		String notesFileName = params[0].substring(0, params[0].length()-4) + ".txt";
		File notesFile = new File(notesFileName);
		String notes = service.readUploadNotes(notesFile);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request;

		
		// The album id is set before this task runs: found by ListAlbumsTask, created by
		// CreateAlbumTask, or already present when uploadPhoto started this task.
		String addPhotoUrl = System.getProperty("mobileattendance.picasa.url", "https://picasaweb.google.com/data/feed/api/user/default") + "/albumid/" + AppPreferences.getPicasaAlbumId();
		request = new HttpPost(addPhotoUrl);
		
		try
		{
			
			 MultipartBuilder multipart = new MultipartBuilder("Media multipart posting","END_OF_PART");
			 				 
			 String atomData =  "<?xml version='1.0' encoding='utf-8'?><entry xmlns='http://www.w3.org/2005/Atom' xmlns:gml='http://www.opengis.net/gml' xmlns:georss='http://www.georss.org/georss'>";
			 atomData += "<title>" + TextUtils.htmlEncode(photo.getName()) + "</title>";
			 atomData += "<summary>" + TextUtils.htmlEncode(notes) + "</summary>";
			 atomData += "<category scheme=\"http://schemas.google.com/g/2005#kind\"" +
			         " term=\"http://schemas.google.com/photos/2007#photo\"/>";

			 if(MyApp.lastLocation != null)
			 {
				 // Latitude and longitude are written as one space-separated pair in gml:pos, for
				 // example 48.2 16.3.
				 atomData += "<georss:where><gml:Point><gml:pos>" + MyApp.lastLocation.getLatitude() + " " + MyApp.lastLocation.getLongitude() + "</gml:pos></gml:Point></georss:where>";
			 }

			 atomData += "</entry>";

			 multipart.addTextPart(atomData, "application/atom+xml");						
			 multipart.addFilePart(photo, "image/jpeg");
			 MultipartEntity mpEntity = new MultipartEntity(multipart);
			 
			 HttpParams param = httpclient.getParams();
			 param.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	         // Both timeouts are 30000 ms, that is 30 seconds for connecting and for waiting on
	         // data.
	         param.setParameter("http.socket.timeout", new Integer(30000));
	         param.setParameter("http.connection.timeout", new Integer(30000));
             httpclient.getParams().setParameter("http.protocol.content-charset", HTTP.UTF_8);
	         httpclient.getParams().setParameter("http.protocol.element-charset",HTTP.UTF_8);
			 
			 request.setEntity(mpEntity);
			 request.addHeader("Authorization", "OAuth " + AppPreferences.getPicasaAuthToken());		
			 request.addHeader("GData-Version", "2");
			 
			 HttpResponse result = httpclient.execute(request);
			 
			 StatusLine status = result.getStatusLine();	
			 // Only the status line is used afterwards, so the connection is shut down before
			 // branching.
			 httpclient.getConnectionManager().shutdown();
			 
			 if(status.getStatusCode() == HttpStatus.SC_CREATED)
			 {

                 ((MyApp) service.getApplication()).getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
                         .setCategory("Attendance")
                         .setAction("Picture Uploaded")
                         .build());

				 // Both files are deleted only after a successful upload; the notes file may not
				 // exist, and the results of delete are not checked.
				 photo.delete();
				 notesFile.delete();

                 service.broadcastResult(photoName, String.valueOf(HttpStatus.SC_CREATED), null);
			 }
             else if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED || status.getStatusCode() == HttpStatus.SC_FORBIDDEN)
			 {
				 // The first failure for this path refreshes the token and restarts through
				 // uploadPhoto, which comes back to this task while the album id stays set.
				 if (service.refreshedPhotos.add(photoName) && service.refreshAuthToken())
					 service.uploadPhoto(photoName);
				 else
				 {
					 // A photo named test.jpg, in any letter case, is removed even on failure, but
					 // only once no retry needs it; other photos are kept.
					 if(photo.getName().equalsIgnoreCase("test.jpg"))
					 {
						 photo.delete();
					 }
					 service.broadcastResult(photoName, status.getStatusCode() + "", "UPLOAD PICTURE - NO AUTH TOKEN");
				 }

			 }
			 else
			 {

                 // On any other status a test.jpg is removed at once, since no retry follows.
                 if(photo.getName().equalsIgnoreCase("test.jpg"))
                 {
                     photo.delete();
                 }

                 service.broadcastResult(photoName, status.getStatusCode() + "", "ERROR UPLOADING PICTURE. SERVER RESPONSE CODE: " + status.getStatusCode());

             }

		}
		catch(Exception ex)
		{
			// Aborting releases a request still in progress; this catch also covers failures while
			// building the entry and broadcasts 800 with at most 50 characters of the message.
			request.abort();
			httpclient.getConnectionManager().shutdown();		
			ex.printStackTrace();
			String message = ex.getMessage() != null ? ex.getMessage() : "";
			service.broadcastResult(params[0], "800", "UPLOAD PICTURE EXCEPTION: " + message.substring(0, Math.min(message.length(), 50)));


        }

		// The task's result is always null; outcomes travel only through the broadcasts.
		return null;
		
	}

	
}
