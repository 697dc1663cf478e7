/*
 * Looks up the stored album name among the albums in the user's Picasa feed before any upload. A
 * GET with the current OAuth token returns the feed, and the first entry whose title equals the
 * name supplies the album id. The chain then goes on to UploadPhotoTask, or to CreateAlbumTask
 * when no entry matches, both with the same photo path. Failures are broadcast through the
 * service, and exceptions carry code 800.
 */
package eu.selveza.mobileattendance.services;

import android.os.AsyncTask;

import eu.selveza.mobileattendance.AppPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ListAlbumsTask extends AsyncTask<String, String, Integer>
{


	PicasaUploadService	service;


    ListAlbumsTask(PicasaUploadService service)
    {
        this.service = service;
    }



    @Override
	protected Integer doInBackground(String... params)
	{

		boolean albumExists = false;
        String photoName = params[0];
		HttpURLConnection urlConnection = null;

		try
		{
			// This uses the same property and default as the create task, so listing and creating
			// work on one feed.
			String albumListUrl = System.getProperty("mobileattendance.picasa.url", "https://picasaweb.google.com/data/feed/api/user/default");	
			URL url = new URL(albumListUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("GData-Version", "2");
			urlConnection.setRequestProperty("Authorization", "OAuth " + AppPreferences.getPicasaAuthToken());
			urlConnection.connect();
			
			// On 401 or 403 the token is refreshed once and the whole chain restarts; without a
			// new token, or when it was already refreshed, the status is broadcast.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || urlConnection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN)
			{
				if (service.refreshedPhotos.add(photoName) && service.refreshAuthToken())
					service.uploadPhoto(params[0]);
				else
					service.broadcastResult(photoName, urlConnection.getResponseCode() + "", "LIST ALBUMS - NO AUTH TOKEN");
				return null;
			}

			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The stream is read only after the 401 and 403 check; other error statuses make
			// getInputStream throw, which ends in the 800 branch.
			Document doc = db.parse(urlConnection.getInputStream());				
		    Element docEle = doc.getDocumentElement();
		    NodeList entries = docEle.getElementsByTagName("entry");
		    for(int i=0; i<entries.getLength(); i++)
		    {
		    	
		    	Element title = (Element)((Element)entries.item(i)).getElementsByTagName("title").item(0);		    	
		    	// The title's first child must be a text node; an empty title gives null here and
		    	// fails with a NullPointerException reported as 800.
		    	String titleText = title.getChildNodes().item(0).getNodeValue();
		    	// The match is exact and case-sensitive; a null album name never matches, so a new
		    	// album is created.
		    	if(titleText.equals(AppPreferences.getPicasaAlbumName()))
		    	{
		    		AppPreferences.setPicasaAlbumId(((Element)entries.item(i)).getElementsByTagName("gphoto:id").item(0).getTextContent());
		    		albumExists = true;
		    		break;
		    	}
		    	
		    }

            if (albumExists)
            {
                new UploadPhotoTask(service).execute(photoName);
            }
            else
            {
                new CreateAlbumTask(service).execute(photoName);
            }

		}
		catch (Exception ex)
		{
			String message = ex.getMessage() != null ? ex.getMessage() : "";
			service.broadcastResult(photoName, "800", "LISTI ALBUMS EXCEPTION: " + message.substring(0, Math.min(message.length(), 50)));
			ex.printStackTrace();
		}
		finally
		{
			// Closes the answer's stream and the connection on every path.
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		return null;
		
	}
}
