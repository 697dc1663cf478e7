/*
 * Recomputes the monthly fee on the price screen whenever the seek bar moves. The position is
 * stored as activity.priceTier and picks one of three bands. Each band has its own speed and price
 * labels and a per-employee rate of 0.30, 0.60 or 0.90 EUR, multiplied by the employee count read
 * from a text field. The result has a 15 EUR floor and is shown in EUR. When the activity's
 * currency is not EUR, it is also converted at the stored exchange rate.
 */
package eu.selveza.mobileattendance.activities;

import android.widget.SeekBar;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;

class PriceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SelectPriceActivity activity;


    PriceSeekBarListener(final SelectPriceActivity activity) {
        this.activity = activity;
    }


    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // priceTier is set before any parsing, so it changes even when the fee cannot be computed.
        activity.priceTier = progress;
        // An empty or non-numeric employee count makes parseFloat throw; the empty catch then
        // leaves the speed and price labels updated but the fee labels unchanged.
        try {
            float price = 0;
            // Bands use progress + 1: progress 0–1 is band one, 2–5 band two, 6 and above band
            // three.
            if ((progress + 1) < 3) {
                activity.speedLabel.setText(activity.getResources()
                        .getString(R.string.buy_speed1));
                activity.priceLabel.setText(activity.getResources().getString(
                        R.string.buy_price1));
                price = Float.parseFloat(activity.numberOfEmployees.getText()
                        .toString()) * 0.30f;
            } else if ((progress + 1) >= 3 && (progress + 1) < 7) {
                activity.speedLabel.setText(activity.getResources()
                        .getString(R.string.buy_speed5));
                activity.priceLabel.setText(activity.getResources().getString(
                        R.string.buy_price5));
                // Example: 40 employees at progress 3 give 40 × 0.60 = 24.00; 20 employees at
                // progress 0 give 6.00, which the floor below raises to 15.00.
                price = Float.parseFloat(activity.numberOfEmployees.getText()
                        .toString()) * 0.60f;
            } else if ((progress + 1) >= 7) {
                activity.speedLabel.setText(activity.getResources()
                        .getString(R.string.buy_speed9));
                activity.priceLabel.setText(activity.getResources().getString(
                        R.string.buy_price9));
                price = Float.parseFloat(activity.numberOfEmployees.getText()
                        .toString()) * 0.90f;
            }
            // check if current price is less than minimum allowed 
			if(price < 15.0f) {
				price = 15.0f;
			}
            // String.format uses the default locale, so the decimal separator may be a comma.
            activity.monthlyFeeEuroLabel.setText(activity.getResources()
                    .getString(R.string.monthly_fee)
                    + " "
                    + String.format("%.2f", price) + " (EUR)");
            if (!activity.isEuroCurrency) {
                activity.monthlyFeeOtherLabel.setText(activity.getResources()
                        .getString(R.string.monthly_fee)
                        + " "
                        + String.format("%.2f", price * AppPrefs.getExchangeRate())
						+ " (" + AppPrefs.getCurrency() + ")");

            }
        } catch (Exception e) {

        }
    }


    public void onStartTrackingTouch(final SeekBar seekBar) {
    }


    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
