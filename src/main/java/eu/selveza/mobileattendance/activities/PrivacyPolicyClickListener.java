/*
 * Shared click listener for the privacy policy checkbox and link in ActivationActivity, telling
 * them apart by view id.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import eu.selveza.mobileattendance.R;

class PrivacyPolicyClickListener implements View.OnClickListener {

    private final ActivationActivity activity;

    PrivacyPolicyClickListener(ActivationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_privacy_policy:
                if (((CheckBox) v).isChecked()) {
                    // The static flag tracks the checkbox's current state, not only the first
                    // check: unchecking sets it back to false.
                    ActivationActivity.checkedOnce = true;
                } else {
                    ActivationActivity.checkedOnce = false;
                }
                break;
            case R.id.url_privacy_policy:
                // Opens the policy URL from resources in a viewing app; any failure, such as no
                // app able to handle it, is printed and otherwise ignored.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
