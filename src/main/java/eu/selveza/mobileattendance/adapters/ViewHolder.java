package eu.selveza.mobileattendance.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, kept in its tag so they are looked up only once.
 */
class ViewHolder {

	public ImageView imageView;
	public TextView textView;
}
