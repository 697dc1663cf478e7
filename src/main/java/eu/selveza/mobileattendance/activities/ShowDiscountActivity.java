/*
 * Shows the discount screen and keeps its summary and discount text views. Cancel goes to
 * CloseDiscountClickListener, and continue goes to DiscountBillingDetailsClickListener, which
 * receives this activity.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import eu.selveza.mobileattendance.R;

public class ShowDiscountActivity extends TrackedActivity {
    private TextView discountSummaryView;
    private TextView discountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_discount);
        
        discountSummaryView = (TextView) findViewById(R.id.discountSummary);
        discountView = (TextView) findViewById(R.id.discount);
        
        View cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new CloseDiscountClickListener(this));

        View continueButton = findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new DiscountBillingDetailsClickListener(this));
    }
}
