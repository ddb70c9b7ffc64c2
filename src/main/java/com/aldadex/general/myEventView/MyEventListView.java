package com.aldadex.general.myEventView;

import android.os.Bundle;

import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.infoView.InfoListView;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * "My event": the entries of my_event_config (title, type, object), shown and run as the rows of
 * an info list. A tap runs the entry's type with its object through the dispatcher, as an info
 * row does.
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
}
