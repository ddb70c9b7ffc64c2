/*
 * Turns a list of maps into chooser rows, reusing recycled row views and rebinding every field on
 * each call so that no recycled row keeps data from its old position.
 */
package com.aldadex.general.mapView.mapChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.objects.MapObject;

import java.util.ArrayList;

/**
 * The rows of the map chooser: the map's title in textViewId. Each row carries its position under the
 * tag key R.string.cancel and runs the given listener.
 */
public class MapChooseTableAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int textViewId;
	private final ArrayList<MapObject> list;
	private final View.OnClickListener onClickListener;

	public MapChooseTableAdapter(Context context, int textViewId, ArrayList<MapObject> list, View.OnClickListener onClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.textViewId = textViewId;
		// The caller's list is kept by reference, so the caller must call notifyDataSetChanged
		// itself after changing that list.
		this.list = list;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; the layout is fixed, and
			// textViewId must name a TextView inside it.
			convertView = inflater.inflate(R.layout.map_choose_cell, parent, false);
		}
		((TextView) convertView.findViewById(textViewId)).setText(list.get(position).getTitle());
		// The tag is set on every bind because a recycled view still holds its previous position,
		// and the shared listener reads the tag to find which map was tapped.
		convertView.setTag(R.string.cancel, Integer.valueOf(position));
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}
}
