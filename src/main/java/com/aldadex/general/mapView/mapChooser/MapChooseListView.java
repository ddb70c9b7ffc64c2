/*
 * Lists every map of the current project and opens the map view for the one tapped. The title
 * comes from an optional "title" extra, or else from a string resource, and is shown in both the
 * action bar and a text view. One shared click listener hands taps to cellOnClick, which maps the
 * row's tagged position back into mapList. onResume assigns the appState field that onPause relies
 * on, and it applies the same pause-time splash check as the other screens.
 */
package com.aldadex.general.mapView.mapChooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

public class MapChooseListView extends SlidingMenuActivity{
	private ArrayList<MapObject> mapList;
	/**
	 * Together with the elapsed time, this gates the splash check in onResume; onCreate and
	 * onResume both set it to true.
	 */
	private boolean shouldShowSplash;
	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_list_view);
Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		// This local shadows the field of the same name. The field is assigned in onResume, which
		// always runs before any onPause that reads it.
		final Global appState = (Global) getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		mapList = appState.getMapList(appState.getProjectName());

		String title;
		if(bundle != null && bundle.containsKey("title")){
			title = bundle.getString("title");
		}else{
			title = getString(R.string.map_home_text);
		}
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title);
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(title);
		
		View.OnClickListener cl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cellOnClick(v);
			}
		};
		
		ListView mListView = (ListView)findViewById(R.id.list);
		mListView.setSmoothScrollbarEnabled(true);
		// The adapter and cellOnClick share mapList, so row positions index the same order.
		MapChooseTableAdapter adapter = new MapChooseTableAdapter(getBaseContext(),R.id.settings_cell_title,mapList,cl);
		mListView.setAdapter(adapter);
		
		shouldShowSplash = true;
		
	}
	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		appState = (Global) getApplicationContext();
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent myIntent = new Intent(this, SplashScreen.class);
				myIntent.putExtra("", "");
				this.startActivity(myIntent);
			} else {
				BackgroundThread bt = new BackgroundThread(getBaseContext(),appState);
				bt.start();
			}
		}
		shouldShowSplash = true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void cellOnClick(View v) {
		// Expects the row position as an Integer tag under the R.string.cancel key. It indexes
		// mapList, which is not re-sorted here.
		int position = (Integer) v.getTag(R.string.cancel);
		MapObject mo = mapList.get(position);
		
		
		Intent intent;

		// No intent flags are set, so MapMain opens above this list and Back returns to it.
		intent = new Intent(this, MapMain.class);
		intent.putExtra("map_object", mo);
		
		startActivity(intent);
	}
}
