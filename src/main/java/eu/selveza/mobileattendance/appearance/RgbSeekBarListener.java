/*
 * Keeps the dialog's three numeric labels and its color preview in step with the red, green and
 * blue seek bars. It runs for user drags and for the setProgress calls in showColorDialog, since
 * fromUser is ignored.
 */
package eu.selveza.mobileattendance.appearance;

import android.graphics.Color;
import android.widget.SeekBar;

import eu.selveza.mobileattendance.R;

class RgbSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AppearanceActivity activity;

    RgbSeekBarListener(AppearanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only the moved bar's label changes here. The other two keep their last text.
        switch (seekBar.getId()) {
            case R.id.seek_r:
                activity.progressRed.setText(progress + "");
                break;
            case R.id.seek_g:
                activity.progressGreen.setText(progress + "");
                break;
            case R.id.seek_b:
                activity.progressBlue.setText(progress + "");
                break;
            default:
                break;
        }
        // The preview is rebuilt from all three labels. With red at 200 and green and blue at 0,
        // it shows 0xFFC80000. If any label is not a number, parsing throws and the preview is
        // left unchanged.
        try {
            int red = Integer.parseInt(activity.progressRed.getText().toString());
            int green = Integer.parseInt(activity.progressGreen.getText().toString());
            int blue = Integer.parseInt(activity.progressBlue.getText().toString());
            activity.colorPreview.setBackgroundColor(Color.rgb(red, green, blue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
