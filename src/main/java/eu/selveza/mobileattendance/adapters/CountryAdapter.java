/*
 * Spinner adapter over a list of CountryItem that shows each item's name. Item ids are simply
 * positions. The closed spinner and its drop-down use the platform's spinner item layouts, both
 * built by one row method that reuses a recycled view when given one and keeps its TextView in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package eu.selveza.mobileattendance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.selveza.mobileattendance.model.CountryItem;

import java.util.List;

/**
 * Spinner adapter showing the names of a list of CountryItem.
 */
public class CountryAdapter extends BaseAdapter {

	private final Context context;
	private final List<CountryItem> countries;

	public CountryAdapter(Context context, List countries) {
		this.context = context;
		this.countries = countries;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Shared by both row kinds; only the layout inflated for a new row differs.
	 */
	private View getRow(int position, View convertView, ViewGroup parent, int layout) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = new ViewHolder();
			// Both platform spinner layouts expose their text as android.R.id.text1.
			holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a reused view always shows the current
		// position's name.
		holder.textView.setText(countries.get(position).getName());
		return convertView;
	}
}
