/*
 * Runs the photo upload service against PicasaStub on a stub server, whose URL the tests supply
 * through a system property. AsyncTask work goes to a PausedExecutorService, so the test advances
 * it one task at a time. A registered receiver appends the code extra of each completion broadcast
 * to codes, which keeps the order of outcomes. upload writes a small picture and its notes file,
 * handles one service intent on the picture, then alternates background steps with main looper
 * idles until no work is left.
 */
package eu.selveza.mobileattendance.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;


import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.stubserver.PicasaStub;
import eu.selveza.stubserver.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicasaUploadServiceTest {
  private StubServer server;
  private PicasaStub picasa;
  /**
   * Nothing submitted here runs until runNext is called.
   */
  private final PausedExecutorService background = new PausedExecutorService();
  private final List<String> codes = new ArrayList<>();
  private Context context;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    // The cached static preferences are cleared so that this test's application is the one read.
    ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
    ShadowPausedAsyncTask.overrideExecutor(background);
    server = StubServer.start(0);
    picasa = server.picasa();
    // The tests point the upload at a server through this property, and the refusing-server test
    // below overrides it.
    System.setProperty("mobileattendance.picasa.url", server.picasaUrl());
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("preferences_picasa_album_name", "Gate A").commit();
    // The receiver adds codes in the order the broadcasts arrive.
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        codes.add(intent.getStringExtra("code"));
      }
    }, new IntentFilter("eu.selveza.mobileattendance.PICASA_UPLOAD_COMPLETE"));
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Saves a picture with its notes as the camera screen does and runs the upload service on it. */
  private File upload(String name) throws Exception {
    File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File photo = new File(dir, name + ".jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // Seven bytes in all, opening and closing with the JPEG start and end markers; the upload
      // test checks that all seven arrive.
      out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
    }
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
      // The notes file sits beside the picture under the same name; its first line's underscores
      // become spaces and the two lines are joined with one space, as the summary assertion shows.
      out.write("7_Ann_Lee\n2026.01.02 08:00:00\n".getBytes("UTF-8"));
    }
    Robolectric.buildIntentService(PicasaUploadService.class,
        new Intent(context, PicasaUploadService.class).setData(Uri.fromFile(photo))).create().handleIntent();
    // A bounded number of steps, so a chain that never ends fails the test instead of hanging it.
    for (int step = 0; step < 10 && background.runNext(); step++) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A final idle delivers the broadcast posted by the last background step.
    shadowOf(Looper.getMainLooper()).idle();
    return photo;
  }

  @Test
  public void uploadWithoutTokenBroadcastsFailureAndKeepsPhoto() throws Exception {
    // Without an account there is no token, so the upload reports 401, keeps the photo and creates
    // no album.
    File photo = upload("20260102_080000");
    assertEquals(List.of("401"), codes);
    assertTrue(photo.exists());
    assertTrue(picasa.albums().isEmpty());
  }

  @Test
  public void tokenIsFetchedForAccountAndExistingAlbumIsFound() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("preferences_picasa_auth_account", "boss@example.com").commit();
    upload("20260102_080000");
    // With the stored album ID cleared, the second upload must find the album it created earlier
    // by name, which is why exactly one album ends up holding both photos.
    AppPreferences.setPicasaAlbumId(null);
    upload("20260102_170000");
    assertEquals(List.of("201", "201"), codes);
    String albumId = picasa.albums().keySet().iterator().next();
    assertEquals(1, picasa.albums().size());
    assertEquals(2, picasa.photos(albumId).size());
    assertEquals("7 Ann Lee 2026.01.02 08:00:00", picasa.photos(albumId).get(1).summary);
    assertEquals(7, picasa.photos(albumId).get(1).bytes.length);
  }

  @Test
  public void tokenStillRefusedAfterOneRefreshIsBroadcast() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("preferences_picasa_auth_account", "boss@example.com").commit();
    // An array element lets the handler lambda count requests.
    int[] requests = new int[1];
    HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    refusing.createContext("/", exchange -> {
      requests[0]++;
      // Every request is refused with 401, and -1 sends no body.
      exchange.sendResponseHeaders(401, -1);
      exchange.close();
    });
    refusing.start();
    System.setProperty("mobileattendance.picasa.url", "http://127.0.0.1:" + refusing.getAddress().getPort());
    File test;
    try {
      // A preset album ID makes the first upload post the photo straight away, while the cleared
      // ID makes the second look up its album first.
      AppPreferences.setPicasaAlbumId("1000");
      test = upload("test");
      AppPreferences.setPicasaAlbumId(null);
      upload("20260102_170000");
    } finally {
      refusing.stop(0);
    }
    assertEquals(List.of("401", "401"), codes);
    // Four requests across two uploads means each upload was sent, refused, retried once after a
    // token refresh, and refused again.
    assertEquals(4, requests[0]);
    // The photo named test is gone after its refused upload, unlike the dated photo in the first
    // test.
    assertFalse(test.exists());
  }
}
