/*
 * Shows the rooms of the map passed in the launching intent as a sorted list, and returns to the
 * map view on the room that is tapped. onCreate loads the rooms from the shared Global state and
 * gives each a display name. It then calls sortListWithKey, which sorts mapList in place, builds
 * the adapter on the first call and scrolls back to the top. onScroll reads the same mapList by
 * the first visible position, so the list order and the adapter's data must stay in step. onPause
 * and onResume share a pause timestamp in Global to decide whether to show the splash screen or
 * start a BackgroundThread.
 */
package com.aldadex.general.mapView;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.Comparators.RoomExhibitorMapComparator;
import com.aldadex.general.Comparators.RoomExhibitorNameMapComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the rooms of one map, each labelled with its looked-up name; sortListWithKey sets the
 * adapter, and a header above it shows the first visible row's key while scrolling. A tap opens the
 * map on that room.
 */
public class MapSearchTableView extends SlidingMenuActivity implements
		AbsListView.OnScrollListener, Filterable {
	private static final String	TAG				= "MapSearchTableView";

	protected ListView						listView;
	protected ArrayList<MapRoomObject>			mapList;
	protected Sort							currentSort;
	protected ListType						listType;
	protected MapSearchTableAdapter				adapter;
	protected boolean						isSearching		= false;
	private TextView						sectionHeader;
	private RelativeLayout					sectionHeaderHolder;
	private SettingsList	sl;
	private Global appState;
	/**
	 * Direction of the next jiggleWidth step: true shrinks the list by one pixel and false widens
	 * it. It flips only on calls that get past the zero-width check.
	 */
	private boolean						FLAG_THUMB_PLUS	= true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search_list);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background)); 
		appState = (Global) getApplicationContext();
		sl = appState.getSL();

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		ActionBarHelper.setup(actionBar, this);

		String titleText = getString(R.string.search_map_text);
		setActionBarTitle(titleText);

		Bundle b = getIntent().getExtras();
		// The launching intent must carry a MapObject under "map_object"; the same object is
		// passed on to MapMain when a row is tapped.
		final MapObject mo = (MapObject) b.get("map_object");
		
		currentSort = Sort.ROOM_MAP_EXHIBITOR;
		listType = ListType.EXHIBITORS;

		mapList = appState.getMapRoomList(mo.getId(), appState.getProjectName());
		String name;
		for (MapRoomObject mro : mapList) {
			name = appState.getNameFromRoomId(mro.getId());
			// A room with no looked-up name, e.g. getNameFromRoomId returning "", is labelled with
			// getRoomFull() instead. This way the name sort and the header in onScroll always read
			// some label.
			if(name.length() > 0){
				mro.setExhibitorName(name);
			}else{
				mro.setExhibitorName(mro.getRoomFull());
			}
			LogHelper.debug(TAG, "RoomId: " + mro.getId() + ", Room: " + name);
		}

		this.sectionHeader = (TextView) findViewById(R.id.section_header);
		sectionHeaderHolder = (RelativeLayout) findViewById(R.id.section_header_layout);
		sectionHeaderHolder.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setTextColor(sl.colorTableHeaderFront);

		this.listView = (ListView) findViewById(R.id.slide_abstract_list);
		// A cache colour hint of 0 is transparent, so the themed background stays visible behind
		// the rows while scrolling.
		this.listView.setCacheColorHint(0);
		this.listView.setOnScrollListener(this);
		this.listView.setFastScrollEnabled(false);

		// A tap shows the room's pin on its map
		sortListWithKey(currentSort, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchTableView.this, MapMain.class);
				intent.putExtra("map_object", mo);
				// The tapped view must carry its row position as an Integer tag under the
				// R.string.cancel key. Because mapList itself was sorted, that position indexes
				// the room shown in that row.
				intent.putExtra("room", mapList.get((Integer) v.getTag(R.string.cancel)).getId());
				// If MapMain is already in the back stack, the activities above it, including this
				// one, are finished, and that instance receives the room.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) this.getApplicationContext();
		// Milliseconds since the last pause are compared with the splash time. For example, a
		// pause at 1000, a resume at 5000 and a splash time of 3000 give 4000 > 3000, so the check
		// fires. An equal value does not fire it.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState
				.getSplashTime()) {
			SettingsList sl = appState.getSL(appState.getProjectName());
			if (sl.isUseSplash()) {
				Intent myIntent = new Intent(this, SplashScreen.class);
				myIntent.putExtra("", "");
				this.startActivity(myIntent);
			} else {
				BackgroundThread bt = new BackgroundThread(getBaseContext(),
						appState);
				bt.start();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return (true);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void sortListWithKey(Sort sort, View clickedButton, View.OnClickListener cl) {
		this.listView.setFastScrollEnabled(false);
		this.currentSort = sort;
		Comparator chosenComparator = null;

		switch (this.currentSort) {
		case ROOM_MAP_EXHIBITOR:
			chosenComparator = new RoomExhibitorNameMapComparator();
			break;
		case ROOM:
			chosenComparator = new RoomExhibitorMapComparator();
			break;
		default:
			break;
		}
		Collections.sort(this.mapList, chosenComparator);
		// The width nudge runs before the adapter update so that the list is laid out again with
		// the new order.
		jiggleWidth();
		if (this.adapter == null) {
			this.adapter = new MapSearchTableAdapter(this,
					R.layout.custom_row_view, R.id.title,
					this.mapList, this.currentSort, this.listType,
					cl);
			this.listView.setAdapter(this.adapter);
		}
		this.adapter.setData(this.mapList);
		this.adapter.notifyDataSetChanged();
		// The section list is rebuilt from the current sort after setData, so it is derived from
		// the newly sorted rows.
		this.adapter.updateSectionList(this.currentSort);
		this.listView.setFastScrollEnabled(false);
		// Posted so that the jump to the first row runs after the list has processed the data
		// change and the layout request.
		this.listView.post(new Runnable() {
			@Override
			public void run() {
				MapSearchTableView.this.listView.setSelection(0);
			}
		});	
	}

	// alternately shrinks and widens the list by one pixel to force a relayout
	protected void jiggleWidth() {
		// Before the first layout the width is 0, so nothing is changed. This is the case for the
		// call made from onCreate.
		if (this.listView.getWidth() <= 0) {
			return;
		}
		int newValue;
		if (this.FLAG_THUMB_PLUS) {
			// For example, 480 becomes 479 on one call, and the next call adds 1 to give 480
			// again.
			newValue = listView.getWidth() - 1;
		} else {
			newValue = listView.getWidth() + 1;
		}
		ViewGroup.LayoutParams params = this.listView.getLayoutParams();
		// A fixed pixel width replaces whatever width mode the layout declared, and
		// setLayoutParams then requests a new layout.
		params.width = newValue;
		this.listView.setLayoutParams(params);
		this.FLAG_THUMB_PLUS = !this.FLAG_THUMB_PLUS;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount,
			int totalCount) {
		String character;
		// With no rooms there is no row at index first, so the header text is left unchanged.
		if (this.mapList.size() == 0) {
			return;
		}

		if (this.mapList != null ){
			switch(currentSort){
				case ROOM_MAP_EXHIBITOR:
					// Under the name sort the header shows the first letter of the first visible
					// row's label, e.g. "Aisle" gives " A". This relies on the non-empty labels
					// set in onCreate.
					character = this.mapList.get(first).getExhibitorName().substring(0, 1);
					break;
				case ROOM:
				// Under the room sort the whole room string is used, not one letter.
				character = this.mapList.get(first).getRoomFull();
					break;
				default:
					character = "";
					break;
			}
			this.sectionHeader.setText(" " + character);
		}
	}

	@Override
	public Filter getFilter() {
		return null;
	}

}
