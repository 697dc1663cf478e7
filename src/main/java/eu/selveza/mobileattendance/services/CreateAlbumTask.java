/*
 * Creates the Picasa album named in the preferences by posting an Atom entry to the user's feed,
 * then passes the photo on. On 201 the returned gphoto:id is stored as the album id and an
 * UploadPhotoTask starts for the same path. On 403 the service refreshes the token once and
 * restarts the chain through uploadPhoto. Other statuses are broadcast as 902 and exceptions as
 * 900, while refreshedPhotos in the service holds the retry state shared with the other tasks.
 */
package eu.selveza.mobileattendance.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import eu.selveza.mobileattendance.AppPreferences;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CreateAlbumTask extends AsyncTask<String, String, Integer>
{

	PicasaUploadService service;
	
	CreateAlbumTask(PicasaUploadService service)
	{
		this.service = service;
	}
	

	@Override
	protected Integer doInBackground(String... params)
	{
		
		String photoName = params[0];
		HttpClient httpclient = null;
		HttpPost request = null;
		
		try
		{

            // The system property overrides the feed URL; without it the default user feed is
            // used.
            String createAlbumUrl = System.getProperty("mobileattendance.picasa.url", "https://picasaweb.google.com/data/feed/api/user/default");

			httpclient = new DefaultHttpClient();		
			request = new HttpPost(createAlbumUrl);
			
			ConnectivityManager manager = (ConnectivityManager) service.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Without an active network the task ends here with no broadcast and no retry.
			if (info == null)
			{
				return null;
			}

			// The album name is HTML-escaped so characters such as & or < cannot break the XML; a
			// null name is sent as the text null.
			String albumEntryString = "<entry xmlns='http://www.w3.org/2005/Atom'><title type='text'>" + TextUtils.htmlEncode(String.valueOf(AppPreferences.getPicasaAlbumName())) + "</title><category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#album'>" + "</category></entry>";
			StringEntity albumEntity = new StringEntity(albumEntryString, HTTP.UTF_8);
			albumEntity.setContentType("application/atom+xml");		
			
			request.setEntity(albumEntity);
			request.addHeader("GData-Version", "2");
			request.addHeader("Authorization", "OAuth " + AppPreferences.getPicasaAuthToken());

			HttpResponse result = httpclient.execute(request);
			StatusLine resultStatus = result.getStatusLine();
			

			if (resultStatus.getStatusCode() == HttpStatus.SC_CREATED)
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(result.getEntity().getContent());				
			    Element docEle = doc.getDocumentElement(); 				
				// An answer without a gphoto:id element makes item(0) null, and the resulting
				// NullPointerException is reported as 900.
				String albumId = docEle.getElementsByTagName("gphoto:id").item(0).getTextContent();
				AppPreferences.setPicasaAlbumId(albumId);

                new UploadPhotoTask(service).execute(photoName);
			}		
			else if (resultStatus.getStatusCode() == HttpStatus.SC_FORBIDDEN)
			{
				// add returns false when this path has already refreshed once, so a second 403
				// skips the refresh and is broadcast.
				if (service.refreshedPhotos.add(photoName) && service.refreshAuthToken())
					service.uploadPhoto(photoName);
				else
					service.broadcastResult(photoName, String.valueOf(HttpStatus.SC_FORBIDDEN), "CREATE ALBUM - NO AUTH TOKEN");
			}
			else
			{
			    // Only 201 and 403 are handled on their own, so a 401 is also reported here as
			    // 902.
			    service.broadcastResult(params[0], "902", "CREATE ALBUM - SERVER RESPONSE CODE " + resultStatus.getStatusCode());
			}
			// Shut down only now: the 201 entry is read from the open connection.
			httpclient.getConnectionManager().shutdown();

		}
		catch (Exception ex)
		{

			if(request != null)
			{
				request.abort();
			}
			
			if(httpclient != null)
			{
				httpclient.getConnectionManager().shutdown();
			}			

			ex.printStackTrace();		
			String message = ex.getMessage() != null ? ex.getMessage() : "";
			// The message is cut to 50 characters, so an 80-character message keeps its first 50
			// and a null one becomes empty.
			service.broadcastResult(params[0], "900", "CREATE ALBUM EXCEPTION: " + message.substring(0, Math.min(message.length(), 50)));
		}		

		return null;
		
	}
}
