package eu.selveza.mobileattendance.appearance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.AppearanceSettings;
import eu.selveza.mobileattendance.AppPreferences;

import java.io.IOException;

/**
 * Activity class for the Appearance GUI
 */
public class AppearanceActivity extends Activity {
    private View.OnClickListener colorClickListener = new ColorSwatchListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new RgbSeekBarListener(this);
    /**
     * Set by showColorDialog to the views of the dialog last opened; the seek bar and confirm
     * listeners read them.
     */
    TextView progressRed;
    TextView progressGreen;
    TextView progressBlue;
    ImageView colorPreview;

    /**
     * Creates a background for a button based on specified parameters. This selector will have states set up for enabled, disabled and pressed and is made of ColorDrawables with the saved background colors.
     *
     * @param context      Context for example "this" for an activity
     * @param button_id    ID of the button. Use these from R.id to clarify context
     * @return The StateListDrawable to set as the background
     */
    private static StateListDrawable createButtonBackground(Context context, int button_id) {
        StateListDrawable bg = new StateListDrawable();
        if (button_id == R.id.b_arrival) { //Arrival
            // States are matched in the order added, so the pressed entries must come before the
            // plain enabled and disabled ones or a press would never show its color.
            bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                    new ColorDrawable(AppearanceSettings.getColor("background.push.in")));
            bg.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_pressed},
                    new ColorDrawable(context.getResources().getColor(R.color.default_disabled)));
            bg.addState(new int[]{android.R.attr.state_enabled},
                    new ColorDrawable(AppearanceSettings.getColor("background.in")));
            bg.addState(new int[]{-android.R.attr.state_enabled},
                    new ColorDrawable(context.getResources().getColor(R.color.default_disabled)));
        } else if (button_id == R.id.b_leave) { //Leave
            bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                    new ColorDrawable(AppearanceSettings.getColor("background.push.out")));
            bg.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_pressed},
                    new ColorDrawable(context.getResources().getColor(R.color.default_disabled)));
            bg.addState(new int[]{android.R.attr.state_enabled},
                    new ColorDrawable(AppearanceSettings.getColor("background.out")));
            bg.addState(new int[]{-android.R.attr.state_enabled},
                    new ColorDrawable(context.getResources().getColor(R.color.default_disabled)));
        }
        // Any other ID returns a selector with no states, which draws nothing.
        return bg;
    }

    /**
     * Reads the saved colors and sets them as background for the 6 boxes in the layout
     */
    private void applySavedColors() {
        findViewById(R.id.color_foreground_in).setBackgroundColor(AppearanceSettings.getColor("foreground.in"));
        findViewById(R.id.color_background_in).setBackgroundColor(AppearanceSettings.getColor("background.in"));
        findViewById(R.id.color_foreground_out).setBackgroundColor(AppearanceSettings.getColor("foreground.out"));
        findViewById(R.id.color_background_out).setBackgroundColor(AppearanceSettings.getColor("background.out"));
        findViewById(R.id.color_background_push_in).setBackgroundColor(AppearanceSettings.getColor("background.push.in"));
        findViewById(R.id.color_background_push_out).setBackgroundColor(AppearanceSettings.getColor("background.push.out"));
    }

    /**
     * Saves the selected color with the appropriate settings key
     *
     * @param button_id    ID of the clicked button. Use these from R.id to clarify context
     * @param color color to save
     */
    void saveColor(int button_id, int color) {
        switch (button_id) {
            case R.id.color_foreground_in:
                AppearanceSettings.setColor("foreground.in", color);
                break;
            case R.id.color_background_in:
                AppearanceSettings.setColor("background.in", color);
                break;
            case R.id.color_background_push_in:
                AppearanceSettings.setColor("background.push.in", color);
                break;
            case R.id.color_foreground_out:
                AppearanceSettings.setColor("foreground.out", color);
                break;
            case R.id.color_background_out:
                AppearanceSettings.setColor("background.out", color);
                break;
            case R.id.color_background_push_out:
                AppearanceSettings.setColor("background.push.out", color);
                break;
            // An unknown ID, including 0 from an unmatched swatch, saves nothing.
            default:
                break;
        }
    }

    /**
     * Checks for height settings which control how much screen space the main buttons should take.
     * '2' takes half, '3' takes a fourth of the screen height, any other value takes the full screen height
     *
     * @param activity       current activity - use "this"
     * @param button_arrival  arrival button in case of MainActivity
     * @param button_leave    leave button in case of MainActivity
     *
     */
    public static void setButtonHeights(Activity activity, Button button_arrival, Button button_leave) {
        String key_value = AppPreferences.getSizesKey();
        //Set button sizes by getting current screen height, dividing it by 2 or 4 accordingly
        //and setting that value in the buttons.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        // '3' gives a quarter, not a third: on a screen 1920 px tall, '2' sets each button to 960
        // px and '3' to 480 px.
        if ("2".equals(key_value)) {
            button_arrival.getLayoutParams().height = height / 2;
            button_leave.getLayoutParams().height = height / 2;
        } else if ("3".equals(key_value)) {
            button_arrival.getLayoutParams().height = height / 4;
            button_leave.getLayoutParams().height = height / 4;
        } else {
            // Any other value, including null, gives each button the full screen height.
            button_arrival.getLayoutParams().height = height;
            button_leave.getLayoutParams().height = height;
        }
    }

    /**
     * Loads the saved background image and sets it
     *
     * @param context  Context for example "this" for an activity
     * @param layout   the layout to set the background to
     */
    public static void loadBackgroundImage(Context context, View layout) {
        String uri_str = AppearanceSettings.getBackgroundPath();
        // An empty path means no image was chosen or it was cleared, so the layout falls back to
        // black.
        if ("".equals(uri_str)) {
            layout.setBackgroundColor(Color.BLACK);
        } else {
            try {
                Bitmap b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(uri_str));
                layout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies foreground and background color to the 2 buttons according to the appearance settings.
     * This happens just by reading the color from the settings and using the data to apply the colors.
     *
     * @param context Context for example "this" for an activity
     * @param button1  Button no. 1 in the context. For example, arrival button in main activity
     * @param button2  2nd button. For example, leave button in main activity
     */
    public static void applyButtonColors(Context context, Button button1, Button button2) {
        int foreground_in = AppearanceSettings.getColor("foreground.in");
        int foreground_out = AppearanceSettings.getColor("foreground.out");
        // 0 is taken as no saved color, and the button keeps its current text color. Colors saved
        // from the dialog come from Color.rgb and are opaque, so they are never 0.
        if (foreground_in != 0) {
            button1.setTextColor(foreground_in);
        }
        if (foreground_out != 0) {
            button2.setTextColor(foreground_out);
        }
        button1.setBackgroundDrawable(createButtonBackground(context, R.id.b_arrival));
        button2.setBackgroundDrawable(createButtonBackground(context, R.id.b_leave));
    }

    /**
     * Sets the button labels according to the appearance settings
     *
     * @param context Context for example "this" for an activity
     * @param b1  Button no. 1 in the context. For example, arrival button in main activity
     * @param b2  2nd button. For example, leave button in main activity
     */
    public static void setButtonLabels(Context context, Button b1, Button b2) {
        b1.setText(AppPreferences.getButton1Text());
        b2.setText(AppPreferences.getButton2Text());
    }

    /**
     * Shows a color selection dialog
     * @param context Context for example "this" for an activity
     * @param button_id    ID of the clicked button. Use these from R.id to clarify context
     * @param color color to set (0 to not set any specific value)
     */
    public void showColorDialog(Context context, int button_id, int color) {
        // All three bars share the single seekListener, which tells them apart by view ID.
        View content = LayoutInflater.from(context).inflate(R.layout.appearance_rgb_seek, null);
        ((SeekBar) content.findViewById(R.id.seek_r)).setOnSeekBarChangeListener(seekListener);
        ((SeekBar) content.findViewById(R.id.seek_g)).setOnSeekBarChangeListener(seekListener);
        ((SeekBar) content.findViewById(R.id.seek_b)).setOnSeekBarChangeListener(seekListener);
        // These must be assigned before the setProgress calls below, because those calls fire the
        // seek listener, which writes into these fields. Each new dialog replaces them.
        progressRed = ((TextView) content.findViewById(R.id.progress_r));
        progressGreen = ((TextView) content.findViewById(R.id.progress_g));
        progressBlue = ((TextView) content.findViewById(R.id.progress_b));
        colorPreview = (ImageView) content.findViewById(R.id.color);
        // Setting progress updates the number fields through the listener. With color 0, the bars,
        // fields and preview keep their layout defaults.
        if (color != 0) {
            ((SeekBar) content.findViewById(R.id.seek_r)).setProgress(Color.red(color));
            ((SeekBar) content.findViewById(R.id.seek_g)).setProgress(Color.green(color));
            ((SeekBar) content.findViewById(R.id.seek_b)).setProgress(Color.blue(color));
            colorPreview.setBackgroundColor(color);
        }
        // The dialog is created before the buttons are wired because both button listeners need it
        // to dismiss it.
        Dialog dialog = new AlertDialog.Builder(context).setView(content).create();
        content.findViewById(R.id.b_ok).setOnClickListener(new ColorConfirmListener(this, button_id, dialog));
        content.findViewById(R.id.b_cancel).setOnClickListener(new DialogCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Handles the result of the background image selection (request code 0).
     * Images larger than 1600x1200 are rejected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the only one handled; other results are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    try {
                        Bitmap b = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(data.getDataString()));
                        // Rejects images over 1600 px wide or 1200 px tall: 1600x1200 passes,
                        // 1601x1200 does not. The break leaves the switch, so the path is not
                        // saved.
                        if (b.getHeight() > 1200 || b.getWidth() > 1600) {
                            Toast.makeText(this, getString(R.string.appearance_bitmap_too_big), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (IOException e) {
                        // An unreadable image is not saved either.
                        e.printStackTrace();
                        break;
                    }
                    AppearanceSettings.setBackgroundPath(data.getDataString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appearance_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both the colored box and its label row open the same dialog; ColorSwatchListener maps
        // each pair to one settings key.
        findViewById(R.id.color_background_in).setOnClickListener(colorClickListener);
        findViewById(R.id.color_foreground_in).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_back_in).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_text_in).setOnClickListener(colorClickListener);
        findViewById(R.id.color_background_out).setOnClickListener(colorClickListener);
        findViewById(R.id.color_foreground_out).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_back_out).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_text_out).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_back_push_in).setOnClickListener(colorClickListener);
        findViewById(R.id.layout_back_push_out).setOnClickListener(colorClickListener);
        findViewById(R.id.color_background_push_in).setOnClickListener(colorClickListener);
        findViewById(R.id.color_background_push_out).setOnClickListener(colorClickListener);
        findViewById(R.id.b_background).setOnClickListener(new BackgroundButtonListener(this));
        findViewById(R.id.b_background_clear).setOnClickListener(new ClearBackgroundListener(this));
        // Runs on every start, so the boxes show colors saved earlier, including those saved
        // before the activity was recreated.
        applySavedColors();
    }
}
