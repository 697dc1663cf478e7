package eu.selveza.mobileattendance.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Two public view references with no behavior; both start null.
 */
class ViewHolder {

	public ImageView imageView;
	public TextView textView;
}
