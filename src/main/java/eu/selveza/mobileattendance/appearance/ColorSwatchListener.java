/*
 * Maps a tap on a color box, or on its surrounding layout, to that box's id and its saved color,
 * then opens the RGB dialog for that id. The id chosen here is the one ColorConfirmListener later
 * repaints and passes to saveColor.
 */
package eu.selveza.mobileattendance.appearance;

import android.view.View;

import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.AppearanceSettings;

class ColorSwatchListener implements View.OnClickListener {
    final AppearanceActivity activity;

    ColorSwatchListener(AppearanceActivity activity) {
        this.activity = activity;
    }

    /*
     * On click listener for all colored areas so that colors are set whenever they are tapped
     * After an ID is chosen a dialog to pick the color with RGB sliders is opened.
     */
    @Override
    public void onClick(View v) {
        // Both stay 0 when the tapped view matches no case. A 0 color makes showColorDialog leave
        // the sliders and preview unset.
        int id = 0;
        int prev_color = 0;
        // Each layout id shares a case with its color box so both resolve to the box id, because
        // saveColor and the repaint only know the box ids.
        switch (v.getId()) {
            case R.id.layout_text_in:
            case R.id.color_foreground_in:
                id = R.id.color_foreground_in;
                prev_color = AppearanceSettings.getColor("foreground.in");
                break;
            case R.id.layout_back_in:
            case R.id.color_background_in:
                id = R.id.color_background_in;
                prev_color = AppearanceSettings.getColor("background.in");
                break;
            case R.id.layout_back_push_in:
            case R.id.color_background_push_in:
                id = R.id.color_background_push_in;
                prev_color = AppearanceSettings.getColor("background.push.in");
                break;
            case R.id.layout_text_out:
            case R.id.color_foreground_out:
                id = R.id.color_foreground_out;
                prev_color = AppearanceSettings.getColor("foreground.out");
                break;
            case R.id.layout_back_out:
            case R.id.color_background_out:
                id = R.id.color_background_out;
                prev_color = AppearanceSettings.getColor("background.out");
                break;
            case R.id.layout_back_push_out:
            case R.id.color_background_push_out:
                id = R.id.color_background_push_out;
                prev_color = AppearanceSettings.getColor("background.push.out");
                break;
            default:
                break;
        }
        // The activity serves both as the target that receives the result and as the context for
        // the dialog.
        activity.showColorDialog(activity, id, prev_color);
    }
}
