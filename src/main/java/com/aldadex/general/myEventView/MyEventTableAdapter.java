package com.aldadex.general.myEventView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;

import java.util.ArrayList;

/**
 * The cells of the info and my-event lists: the item's logo (unless the settings hide info logos)
 * and its title, centred in a grid and left-aligned in a one-column list. Each cell carries its
 * position under the tag key R.string.cancel and runs the given listener. The list type and
 * content ids are not needed for these cells.
 */
public class MyEventTableAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Global appState;
	private final int textViewId;
	private final ArrayList<ExhibitorObject> list;
	private int columns;
	private final View.OnClickListener onClickListener;

	public MyEventTableAdapter(Context context, int textViewId, ListType listType, ArrayList<ExhibitorObject> list,
			ArrayList<Integer> contentIds, int columns, View.OnClickListener onClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.appState = (Global) context.getApplicationContext();
		this.textViewId = textViewId;
		this.list = list;
		this.columns = columns;
		this.onClickListener = onClickListener;
	}

	public void setColumnCount(int columns) {
		this.columns = columns;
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
			convertView = inflater.inflate(R.layout.my_event_cell, parent, false);
		}
		ExhibitorObject item = list.get(position);

		TextView text = (TextView) convertView.findViewById(textViewId);
		text.setText(item.getTitle());
		text.setGravity(columns > 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START);

		ImageView image = (ImageView) convertView.findViewById(R.id.my_event_cell_image);
		Bitmap logo = null;
		if (item.getLogo().length() > 0 && !appState.getSL().isHideInfoLogos()) {
			logo = appState.getBitmapFromStringWithoutDefault(item.getLogo(), appState.getProjectName());
		}
		image.setImageBitmap(logo);
		image.setVisibility(logo != null ? View.VISIBLE : View.GONE);

		convertView.setTag(R.string.cancel, Integer.valueOf(position));
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}
}
