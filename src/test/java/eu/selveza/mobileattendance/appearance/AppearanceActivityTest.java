/*
 * Tests the appearance screen's colour dialogs, each with three RGB seek bars, and its background
 * image picker. It then builds MainActivity to see the stored choices applied to the main buttons
 * and layout. setUp clears the static preference fields of both settings classes before storing a
 * state and PIN, so each test starts from its own application's preferences. pick sets the seek
 * bars, presses OK or Cancel and asserts that the dialog closed. choose answers the app's picker
 * request with an image URI whose size is preset through ShadowBitmapFactory.
 */
package eu.selveza.mobileattendance.appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.AppearanceSettings;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppearanceActivityTest {
    private AppearanceActivity activity;

    @Before
    public void setUp() {
        // The settings classes cache the preferences of an earlier test's application.
        ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(AppearanceSettings.class, "prefs", null);
        AppPrefs.setState(3);
        AppPrefs.setPin(4321);
        activity = Robolectric.buildActivity(AppearanceActivity.class).setup().get();
    }

    /** Taps a swatch or label row and returns its RGB dialog. */
    private Dialog open(int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is idled, the latest dialog is the one the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private void pick(int viewId, int r, int g, int b, int button) {
        Dialog dialog = open(viewId);
        ((SeekBar) dialog.findViewById(R.id.seek_r)).setProgress(r);
        ((SeekBar) dialog.findViewById(R.id.seek_g)).setProgress(g);
        ((SeekBar) dialog.findViewById(R.id.seek_b)).setProgress(b);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    private static int color(View button) {
        // The background is read through getCurrent, so pressing or disabling the button changes
        // which colour comes back.
        return ((ColorDrawable) button.getBackground().getCurrent()).getColor();
    }

    @Test
    public void pickedColoursShowOnMainButtons() {
        // The arrival background is picked from its label row, but the change shows on its swatch
        // below, so the row and the swatch edit the same colour.
        pick(R.id.layout_back_in, 10, 20, 30, R.id.b_ok);
        // This sets the pressed colour of the leave button, and the next pick sets its text colour
        // to pure blue.
        pick(R.id.color_background_push_out, 200, 0, 0, R.id.b_ok);
        pick(R.id.layout_text_out, 0, 0, 255, R.id.b_ok);
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) activity.findViewById(R.id.color_background_in).getBackground()).getColor());
        // The dialog opens preset to the saved colour; Cancel keeps it.
        Dialog dialog = open(R.id.color_background_in);
        // The green bar opens at 20, the value picked on the first line of this test.
        assertEquals(20, ((SeekBar) dialog.findViewById(R.id.seek_g)).getProgress());
        // Cancel with all bars at 99 must leave the 10, 20, 30 colour in place, and the arrival
        // assertion below checks this.
        pick(R.id.color_background_in, 99, 99, 99, R.id.b_cancel);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button arrival = main.findViewById(R.id.b_arrival);
        Button leave = main.findViewById(R.id.b_leave);
        assertEquals(Color.rgb(10, 20, 30), color(arrival));
        // The leave background was never picked, so it keeps the default colour from resources.
        assertEquals(activity.getResources().getColor(R.color.default_back_out), color(leave));
        assertEquals(Color.BLUE, leave.getCurrentTextColor());
        leave.setPressed(true);
        // Only while pressed does the leave button show the 200, 0, 0 colour picked earlier.
        assertEquals(Color.rgb(200, 0, 0), color(leave));
        leave.setEnabled(false);
        assertEquals(activity.getResources().getColor(R.color.default_disabled), color(leave));
    }

    /** Picks an image of that size through the app's picker request. */
    private void choose(int width, int height) {
        // Each width gets its own URI, so the size hints of one image never apply to another.
        Uri image = Uri.parse("content://media/external/images/media/" + width);
        ShadowBitmapFactory.provideWidthAndHeightHints(image, width, height);
        activity.findViewById(R.id.b_background).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // The result is delivered to the screen as a successful pick of the image URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void pickedImageBecomesBackgroundUnlessTooBig() {
        AppearanceSettings.setBackgroundPath("");
        // A 1601 by 1200 image is refused with a toast and leaves the stored path empty, whereas
        // 160 by 120 below is accepted.
        choose(1601, 1200);
        assertEquals(activity.getString(R.string.appearance_bitmap_too_big), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppearanceSettings.getBackgroundPath());

        choose(160, 120);
        // A new MainActivity is built because it reads the stored background when it starts.
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main);
        assertEquals(160, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());

        activity.findViewById(R.id.b_background_clear).performClick();
        root = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main);
        // Once the background is cleared, the main layout falls back to plain black.
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
    }
}
