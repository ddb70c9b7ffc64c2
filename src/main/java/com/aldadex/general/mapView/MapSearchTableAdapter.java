package com.aldadex.general.mapView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.objects.MapRoomObject;

import java.util.ArrayList;

/**
 * The rows of a map's room list: the name shown for the room (its exhibitor, else its full name),
 * followed by the full room name when that differs. Each row carries its position under the tag key
 * R.string.cancel and runs the given listener. The list type does not change these rows.
 */
public class MapSearchTableAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayout;
	private final int textViewId;
	private ArrayList<MapRoomObject> list;
	private Sort sort;
	private final View.OnClickListener onClickListener;

	public MapSearchTableAdapter(MapSearchTableView activity, int rowLayout, int textViewId, ArrayList<MapRoomObject> list,
			Sort sort, ListType listType, View.OnClickListener onClickListener) {
		this.inflater = LayoutInflater.from(activity);
		this.rowLayout = rowLayout;
		this.textViewId = textViewId;
		this.list = list;
		this.sort = sort;
		this.onClickListener = onClickListener;
	}

	public void setData(ArrayList<MapRoomObject> list) {
		this.list = list;
	}

	/**
	 * The list screen draws the section header itself from the sort; the rows only keep it.
	 */
	public void updateSectionList(Sort sort) {
		this.sort = sort;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
		}
		MapRoomObject mro = list.get(position);
		String text = mro.getExhibitorName();
		if (mro.getRoomFull().length() > 0 && !mro.getRoomFull().equals(text)) {
			text += " – " + mro.getRoomFull();
		}
		((TextView) convertView.findViewById(textViewId)).setText(text);
		convertView.setTag(R.string.cancel, Integer.valueOf(position));
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}
}
