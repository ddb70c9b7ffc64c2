/*
 * Adapter for the category filter list, with one filter_cell row per value and a star showing
 * whether that value is selected. It works on its own copy of the selection passed in, which row
 * taps, selectAll and deselectAll change, each followed by a redraw. The caller reads the result
 * back through getSelectedValues. The star drawables come from Global.
 */
package com.aldadex.general.scheduleView.filterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The rows of the category filter: one per value, with a selected or unselected star. A tap on a
 * row toggles its value in the selection.
 */
public class FilterTableAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Global appState;
	/**
	 * The id of the text view inside filter_cell that receives the value; the caller supplies it.
	 */
	private final int textViewId;
	private final ArrayList<String> values;
	private final HashSet<String> selected;

	public FilterTableAdapter(Context context, int resource, int textViewId, ArrayList<String> values, HashSet<String> selected) {
		this.inflater = LayoutInflater.from(context);
		this.appState = (Global) context.getApplicationContext();
		this.textViewId = textViewId;
		this.values = values;
		// The selection is copied, so taps do not change the caller's set until it reads the
		// result back.
		this.selected = new HashSet<String>(selected);
	}

	public void selectAll() {
		// Because this is a set, values that are already selected are not added twice.
		selected.addAll(values);
		notifyDataSetChanged();
	}

	public void deselectAll() {
		selected.clear();
		notifyDataSetChanged();
	}

	public HashSet<String> getSelectedValues() {
		// This returns the adapter's own set, so any later tap changes what the caller holds.
		return selected;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filter_cell, parent, false);
		}
		final String value = values.get(position);
		((TextView) convertView.findViewById(textViewId)).setText(value);
		ImageView check = (ImageView) convertView.findViewById(R.id.filter_cell_check);
		check.setImageDrawable(selected.contains(value) ? appState.getStarSelected() : appState.getStar());
		// The listener is set again on every bind, so a recycled row toggles the value it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the value was absent, and the value is then added. One
				// branch toggles it either way.
				if (!selected.remove(value)) {
					selected.add(value);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
