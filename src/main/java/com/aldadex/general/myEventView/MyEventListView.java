package com.aldadex.general.myEventView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldadex.general.R;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.infoView.InfoListView;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * "My event": the entries of my_event_config (title, type, object), shown and run as the rows of
 * an info list. A tap runs the entry's type with its object through the dispatcher, as an info
 * row does; the starred speakers (AUTHORS_FAVORITES) and the scanned contacts (QR_SCANS) open the
 * people list of that type, over the entry's object.
 */
public class MyEventListView extends InfoListView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Global app = (Global) getApplicationContext();
		ArrayList<ExhibitorObject> list = new ArrayList<ExhibitorObject>();
		for (MyEventObject myEvent : app.getMyEventList(app.getProjectName())) {
			NSDictionary dict = new NSDictionary();
			dict.put("title", myEvent.getTitle());
			dict.put("type", myEvent.getType());
			dict.put("room", myEvent.getObject());
			list.add(new ExhibitorObject(dict));
		}
		getIntent().putExtra("list", list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void cellOnClick(View v) {
		ExhibitorObject row = aboutInfoList.get((Integer) v.getTag(R.string.cancel));
		if (row.getType().equals("AUTHORS_FAVORITES") || row.getType().equals("QR_SCANS")) {
			Intent i = new Intent(this, row.getType().equals("QR_SCANS") ? AttendersListView.class : AuthorListView.class);
			i.putExtra("listType", ListType.valueOf(row.getType()));
			i.putExtra("title", row.getTitle());
			i.putExtra("Object", row.getRoom());
			startActivity(i);
		} else {
			super.cellOnClick(v);
		}
	}
}
