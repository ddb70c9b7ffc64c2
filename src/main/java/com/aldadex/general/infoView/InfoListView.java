/*
 * Shows a list of info entries in a staggered grid that switches between one column (list mode)
 * and several, and can show search results filtered from that list. onCreate gets the entries from
 * the "list" extra, either by name through Global or as a serialized list. When the screen was
 * started by a search or recreated while searching, onCreate narrows the entries through
 * searchInfo, which also descends into nested lists. The column choice is kept in saved state and
 * shared preferences, and the options menu both toggles it and hosts a SearchView carrying the
 * current list. onPause and onResume share a pause timestamp to decide whether a splash or
 * background refresh runs, and cellOnClick hands the tapped entry to Global for dispatch.
 */
package com.aldadex.general.infoView;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myEventView.MyEventTableAdapter;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

public class InfoListView extends SlidingMenuActivity implements Filterable {

	/**
	 * Intent extra key; when true it forces one column and hides the list/grid toggle, the same as
	 * the clinic or RK design settings do.
	 */
	public static final String USE_ONLY_LIST = "use_only_list";
	
	private static final String TAG = "InfoListView";
	
	protected ArrayList<ExhibitorObject> aboutInfoList;
	private StaggeredGridView gridView;
	private MyEventTableAdapter adapter;
	/**
	 * Current column count, where 1 means list mode; the menu label and the grid's portrait and
	 * landscape counts are derived from it.
	 */
	protected int mColumns;
	
	/**
	 * Cleared by cellOnClick for entries that open external content, so the next onResume skips
	 * the splash check once; onResume sets it back to true.
	 */
	protected boolean shouldShowSplash;
	
	protected Global appState;
	
	private SettingsList sl;
	
	private String mSearchString;
	
	/**
	 * True only for an instance showing search results; it is saved under "searching" and hides
	 * the search item so a search is not started from results.
	 */
	private boolean isSearching;
	private String titleText;
	private boolean useOnlyList;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogHelper.debug("InfoListView", "InfoListView() - 1");
		setContentView(R.layout.info_list_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		
		appState = (Global) getApplicationContext();
		sl = appState.getSL(appState.getProjectName());
		
		// Starting column count is 1 when settings default to list view, otherwise the
		// cols_portrait resource; saved state or the stored preference can change it below.
		if (sl.isUseListViewAsDefault()
				|| sl.isUseListViewInInfoAsDefault()) {
			mColumns = 1;
		} else {
			mColumns = getResources().getInteger(R.integer.cols_portrait);
		}
		
		Bundle receiveBundle = getIntent().getExtras();
		// The intent must carry extras. "list" is either a list name resolved through Global or an
		// already built list of entries.
		if (receiveBundle.get("list") instanceof String) {
			String list = receiveBundle.getString("list");
			aboutInfoList = appState.getAboutInfoList(list, appState.getProjectName());
		} else {
			aboutInfoList = (ArrayList<ExhibitorObject>) receiveBundle.get("list");
		}
		
		LogHelper.debug("InfoListView", "onCreate, receiveBundle: "+receiveBundle + ", containsSearch: "+receiveBundle.containsKey("search") + ", intent.getAction(): "+getIntent().getAction());
		Intent intent = getIntent();
	    // A recreated search screen searches again: the action is VIEW by then (set below).
	    if (Intent.ACTION_SEARCH.equals(intent.getAction()) || (savedInstanceState != null && savedInstanceState.getBoolean("searching"))) {
	    	isSearching = true;
	    	mSearchString = intent.getStringExtra(SearchManager.QUERY);
	    	// App data comes from the SearchView or onSearchRequested, which both put the list
	    	// being searched under "list". Without it the screen's own extras are used, where
	    	// onNewIntent has stored the current list.
	    	Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
	    	LogHelper.debug("InfoListView", "onCreate, isSaerching: "+isSearching + ", appData: "+appData);
	    	if (appData == null) {
	    		appData = receiveBundle;
	    	}
	    	if (appData != null && appData.containsKey("list")) {
	    		aboutInfoList = (ArrayList<ExhibitorObject>) appData.getSerializable("list");
	    	}
	    	// The filtered result replaces the list, so the adapter and cellOnClick positions both
	    	// refer to the matches only.
	    	aboutInfoList = searchInfo(aboutInfoList, mSearchString);
	    	
	    }
		
		titleText = null;
		if (receiveBundle.containsKey("title")) titleText = receiveBundle.getString("title");
		else titleText = getString(R.string.info_top);
		
		// The extra can only force list mode on; when it is absent or false, the settings decide.
		useOnlyList = receiveBundle.getBoolean(USE_ONLY_LIST, false);
		if (!useOnlyList) {
			useOnlyList = sl.isClinic() || sl.isUseRKDesign();
		}
				
		LogHelper.debug(TAG, "useOnlyList: "+useOnlyList);
		
		//Actionbar
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(bar, this);
		this.setActionBarTitle(titleText);
		
		getIntent().setAction(Intent.ACTION_VIEW);
		
		// An unknown list name leaves no list, so an empty one is used to keep the adapter and
		// size log working.
		if (aboutInfoList == null) {
			aboutInfoList = new ArrayList<ExhibitorObject>();
		}
		
		LogHelper.debug("InfoListView", "aboutInfoList: "+aboutInfoList+", size: "+aboutInfoList.size());

		if (useOnlyList) mColumns = 1;
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cellOnClick(v);
				
			} 
		};

		gridView = (StaggeredGridView) findViewById(R.id.info_list_grid_view); 
		
		// Cells get onClickListener and a position tag, which cellOnClick reads to pick the entry.
		adapter = new MyEventTableAdapter(
						getBaseContext(), R.id.text, ListType.INFO,
						aboutInfoList, /*contentIds*/ null, mColumns, onClickListener
						);
	
		gridView.setAdapter(adapter);
		
	
		// Saved state wins: its column count, defaulting to cols_portrait, is used unless
		// list-only forces 1. In grid mode landscape gets one column more, e.g. 2 portrait gives 3
		// landscape. Without saved state, the stored "info_list_single_item" flag or an already
		// single column switches to list mode; otherwise the column counts are not set here.
		if (savedInstanceState != null) {
			// Retrieve the values from the saved state
			mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));
			if (useOnlyList) mColumns = 1;
			if (mColumns > 1) {
				gridView.setColumnCountPortrait(mColumns);
				gridView.setColumnCountLandscape(mColumns+1);
			} else {
				gridView.setColumnCountPortrait(1);
				gridView.setColumnCountLandscape(1);
			}
			adapter.setColumnCount(mColumns);
		} else if (appState.getSharedPreferences().getBoolean("info_list_single_item", false) || mColumns == 1) {
			mColumns = 1;
			gridView.setColumnCountPortrait(1);
			gridView.setColumnCountLandscape(1);
			adapter.setColumnCount(1);
		}
	
		LogHelper.debug("InfoListView", "mColumns: "+mColumns);

		RelativeLayout sidebarLayout = (RelativeLayout) findViewById(R.id.info_list_sidebar_layout);
		// Only an "imageOnSide" extra shows the sidebar; the title then moves from the action bar
		// to the sidebar.
		if (receiveBundle.containsKey("imageOnSide")) {
			sidebarLayout.setVisibility(View.VISIBLE);
			ImageView sidebarImage = (ImageView) findViewById(R.id.info_list_sidebar_image);
			String imageName = (receiveBundle.containsKey("imageOnSide")) ? receiveBundle.getString("imageOnSide") : "empty.png";
			sidebarImage.setImageBitmap(appState.getBitmapFromStringWithoutDefault(imageName, appState.getProjectName()));
			
			TextView sidebarTitle = (TextView) findViewById(R.id.info_list_sidebar_title);
			sidebarTitle.setText(titleText);
			
			//Hide info text on actionbar
			this.setActionBarTitle("");
			
		} else {
			sidebarLayout.setVisibility(View.GONE);
		}
		
		shouldShowSplash = true;
	
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_list_menu, menu);
		
		MenuItem item = menu.findItem(R.id.action_list_change);
		
		int menuColor = sl.colorNavigationBarFront;
		
		SpannableString sItem;
		
		// The item is labelled with the mode it switches to, so list mode shows the grid label.
		// The span colours it with the navigation bar's front colour.
		if (mColumns == 1) {
			sItem = new SpannableString(getString(R.string.grid_view));
		} else {
			sItem = new SpannableString(getString(R.string.list_view));
		}
		
		
		sItem.setSpan(new ForegroundColorSpan(
				menuColor), 0, sItem.length(), 0);

		item.setTitle(sItem);
		
		
		
		if (useOnlyList) {
			item.setVisible(false);
		}
		
		Log.d(TAG,"onCreateOptionsMenu(), menuColor: "+String.format("#%06X", (0xFFFFFF & menuColor)));
		
		MenuItem searchItem = menu.findItem(R.id.action_list_search);
		
		//Add appData containing current list for the searchview
		if (appState.getSL().isUseSearchInInfo() && !isSearching) {
			searchItem.setVisible(true);
			
			SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		    SearchView sv = (SearchView) MenuItemCompat.getActionView(searchItem);
		    sv.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		    sv.setIconifiedByDefault(false); //Do not iconify the widget; expand it by default
		    
		    Bundle b = new Bundle();
		    b.putSerializable("list", aboutInfoList);
		    sv.setAppSearchData(b);
		    
		    // Expanding only recolours the action bar; collapsing puts back the title, which the
		    // sidebar case had blanked.
		    MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                	LogHelper.debug("InfoListView", "onMenuItemActionExpand()");
                	ActionBar bar = getSupportActionBar();
                	bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.navigationBarBack)));
                	LogHelper.debug("InfoListView", "onMenuItemActionExpand, actionbar.height: "+bar.getHeight() + ", screen.width: "+appState.getScreenPixelsX());
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                	LogHelper.debug("InfoListView", "onMenuItemActionCollapse()");
                	setActionBarTitle(titleText);
                    return true;
                }
            });
		} else {
			searchItem.setVisible(false);
		}
		
		ActionBarHelper.setImageFilter(menu, this);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		SharedPreferences sharedPreferences;
		SpannableString sItem;
		int menuColor;
		SharedPreferences.Editor editor;
		
		if (item.getItemId() == android.R.id.home) {

			finish();
			return true;

		} else if (item.getItemId() == R.id.action_list_change) {
		
			// Toggles between 1 and cols_portrait. With cols_portrait 2, tapping in list mode
			// gives 2 portrait and 3 landscape columns and stores false.
			if (mColumns == 1) mColumns = getResources().getInteger(R.integer.cols_portrait);
			else mColumns = 1;
			
			if (mColumns == 1) {
				gridView.setColumnCountPortrait(1);
				gridView.setColumnCountLandscape(1);
			} else {
				gridView.setColumnCountPortrait(mColumns);
				gridView.setColumnCountLandscape(mColumns+1);
			}
			
			adapter.setColumnCount(mColumns);
			adapter.notifyDataSetChanged();
			
			menuColor = sl.colorNavigationBarFront;
			
			Log.d(TAG,"onOptionsItemSelected(), menuColor: "+String.format("#%06X", (0xFFFFFF & menuColor)));
			
			// The stored flag is read only by onCreate without saved state. A stored false does
			// not force grid mode when settings already default to one column.
			sharedPreferences = appState.getSharedPreferences();
			editor = sharedPreferences.edit();
			
			if (mColumns == 1) {
				sItem = new SpannableString(getString(R.string.grid_view));
				editor.putBoolean("info_list_single_item", true);
				
			} else {
				sItem = new SpannableString(getString(R.string.list_view));
				editor.putBoolean("info_list_single_item", false);
			}
			
			sItem.setSpan(new ForegroundColorSpan(
					menuColor), 0, sItem.length(), 0);
			
			item.setTitle(sItem);

			editor.commit();
			
			// Rebuilds the menu so onCreateOptionsMenu recomputes the label from mColumns.
			invalidateOptionsMenu();
		} else if (item.getItemId() == R.id.action_list_edit_credentials) {
			ConferenceHomeActivity.showMovementCredentials(appState, this);
		} else if (item.getItemId() == R.id.action_list_search) {
			LogHelper.debug("InfoListView", "onOptionsItemSelected: searchInfo()");
			ActionBar bar = getSupportActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.navigationBarBack)));
		}
		
		
		// Every branch except home also passes the item to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public boolean onSearchRequested() {
	    // Puts the current list and a search marker in the search's app data, which onCreate reads
	    // back when the search intent arrives.
	    Bundle appData = new Bundle();
	    appData.putSerializable("search", true);
	    appData.putSerializable("list", aboutInfoList);
	    startSearch(null, false, appData, false);
	    return true;
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // The incoming intent gets the list this screen shows, so later reads of getIntent, such
	    // as onCreate's fallback to its own extras, find it. onCreate is not run again here.
	    intent.putExtra("list", aboutInfoList);
	    setIntent(intent);
	}
	
	private ArrayList<ExhibitorObject> searchInfo(ArrayList<ExhibitorObject> origList, String query) {
		// Builds a new list in the original order and leaves origList unchanged. Matching is a
		// case-insensitive substring test on title, extra info and keywords, so each of these must
		// be non-null.
		ArrayList<ExhibitorObject> returnList = new ArrayList<ExhibitorObject>();
		String q = query.toLowerCase();
		
		for (ExhibitorObject o : origList) {
			//keep items that contain the query term
			if (o.getTitle().toLowerCase().contains(q) || o.getExtraInfo().toLowerCase().contains(q)
					|| o.getKeywords().toLowerCase().contains(q)) {
				returnList.add(o);
			}
			
			// Type "L" entries point to a nested list named by the last path segment of getRoom()
			// without the "<project>_" prefix (as the dispatcher names it), e.g.
			// "/conf_sub.plist" gives "sub.plist". Matches from nested lists are appended after
			// their parent, and recursion goes as deep as the nesting. An "L" entry that matches
			// is kept itself and also searched into.
			if (o.getType().equals("L")) { //Check if current level includes a list
				returnList.addAll(searchInfo(appState.getAboutInfoList(
					o.getRoom().substring(o.getRoom().lastIndexOf("/")+1).replace(appState.getProjectName() + "_", ""),  appState.getProjectName()), query));
			}
		}
		return returnList;
	}

	public void onPause() {
	    super.onPause();
	    // Read by onResume on this or another screen to measure how long the app was away.
	    appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		appState = (Global) getApplicationContext();
		
		// Both values are in milliseconds. With a splash time of 60000 and a 90-second pause, the
		// splash screen starts if enabled, otherwise a background thread runs; shorter pauses do
		// nothing.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
	        	intent.putExtra("", "");
	        	startActivity(intent);
			} else {
				BackgroundThread backgroundThread = new BackgroundThread(this.getBaseContext(), appState);
	    		backgroundThread.start();
			}
		}
		// Reset so that only the single return after an external-content click skips the check.
		shouldShowSplash = true;
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		// Read back in onCreate to restore the column count and search mode after recreation.
		outState.putInt("cols", mColumns);
		outState.putBoolean("searching", isSearching);
		
	    super.onSaveInstanceState(outState);
	    
	}
	
	public void cellOnClick(View v) {
		
		LogHelper.debug("InfoListView", "Test 1");
		
		LogHelper.debug(TAG, "cellOnClick, view height: "+v.getHeight());
		
		// The adapter stores the position under the R.string.cancel key. It indexes aboutInfoList,
		// which after a search is the filtered list the adapter shows.
		int pos = (Integer) v.getTag(R.string.cancel);
		
		ExhibitorObject exh = aboutInfoList.get(pos);
		
		appState.addEvent(Global.GAClickName.INFO, "cellOnClick", exh.getTitle());
						
		// Global's home button dispatch receives the entry together with the list-only flag.
		Pushable push = new Pushable(exh, useOnlyList);
			
		LogHelper.debug("InfoListView", "cellOnClick, exh.room: "+exh.getRoom());	
		LogHelper.debug("InfoListView", "cellOnClick, exh.object: "+exh.getObject());	
		LogHelper.debug("InfoListView", "cellOnClick, push: "+push);	
		
		appState.homeButtonOnClick(push, this, null);
	
		// After opening these entry types, the return to this screen shows no splash.
		if (exh.getType().equals("GM") || exh.getType().equals("PDF") || exh.getType().equals("WWW") || exh.getType().equals("REG")) {
			shouldShowSplash = false;
		}								
	}
	
	@Override
	public Filter getFilter() {
		return null;
	}
	
}
