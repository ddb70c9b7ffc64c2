/*
 * Shows the conference programme as a pager with one list page per day, or a single page of search
 * results. onCreate reads the intent extras: list type, room, category and an optional inclusive
 * day range. It then sizes the pager, wires the day-switcher arrows and title, and jumps to
 * today's page if today falls in range. The adapter builds each ProgramListFragment from these
 * fields, so they must be set before the pager asks for pages. Menu actions for sort and filter
 * update shared state first, then push the change to every fragment the pager has already created.
 */
package com.aldadex.general.scheduleView.program;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.scheduleView.GraphicalScheduleRotate;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * getFilter returns null, so Filterable is met in name only; filtering is driven by the menu and
 * the filter dialog through filterProgram.
 */
public class ProgramListView extends SlidingMenuActivity implements Filterable {
	
	private final String TAG = "ProgramListView";

	/**
	 * Intent extra key for the ListType; an intent without it is treated as a search launch in
	 * onCreate.
	 */
	public static final String LIST_TYPE = "listType";
	public static final String FILTER_ROOM_ID = "filter_room_id";
	public static final String FIRST_TIME_CME = "first_time_cme";
	
	private CustomViewPager mViewPager;

	private ProgramSectionsPagerAdapter mSectionsPager;

	private ListType listType;
	private String mFilterRoomId;
	
	private Sort mCurrSort;
	
	private boolean isSearching;
	private String mSearchString;

	private ArrayList<Fragment> fragments;
	private ArrayList<String> mDayStrings;
	
	/**
	 * Page count when not searching; recomputed in onCreate by getNbrOfDays once the day range is
	 * known.
	 */
	private int mNbrOfDays = 1;
	
	/**
	 * Cleared only before opening the programme PDF, so the following onResume skips the splash;
	 * onResume sets it back to true.
	 */
	public boolean shouldShowSplash = true;
	
	private TextView mDayText;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private RelativeLayout mDaySwitcher;
	
	private SettingsList sl;
	private File mOverviewFile;
	private Global appState;
	private Menu optionsMenu; 
	/**
	 * Pager page that matches today, or -1 when no page does; getItem passes timeScrollTo only to
	 * that page.
	 */
	private int dayScrollTo = -1;
	private DateTime timeScrollTo;
	
	/**
	 * Category ids chosen in the filter dialog, reloaded from Global each time the dialog opens.
	 */
	private HashSet<Integer> mSelected;
	private ArrayList<Category> mCategories;
	
	private String mFilterCategoryId;
	/**
	 * Inclusive day indexes counted from the settings start date; -1 means unset, and the range
	 * applies only when both are 0 or more.
	 */
	private int mFilterDayStart;
	private int mFilterDayEnd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_list_slide);

		Helper.setBackgroundColorToView(findViewById(R.id.program_main_holder));
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listType = (ListType) extras.get(LIST_TYPE);
			mFilterRoomId = extras.getString(FILTER_ROOM_ID, "");
			mFilterCategoryId = extras.getString("filter_category_id", null);
			mFilterDayStart = extras.getInt("filter_day_start", -1);
			mFilterDayEnd = extras.getInt("filter_day_end", -1);
		}

		appState = ((Global) getApplicationContext());
		sl = appState.getSL();
		// Time order is the default; room order is used only when the location-sort setting is on
		// and the category filter is exactly "326".
		mCurrSort = Sort.TIME;
		if (sl.isUseLocationSortAsDefault()) {
			if (mFilterCategoryId != null) {
				if (mFilterCategoryId.equals("326")) {
					mCurrSort = Sort.ROOM;
				}
			}
		}
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		mCategories = appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec();
		
		int textColor = sl.colorNavigationBarFront;
		
		// Must run after the day-range extras are read, because getNbrOfDays uses them; a range of
		// 2 to 4 gives 3 pages.
		mNbrOfDays = getNbrOfDays();
		
		mDayStrings = DateHelper.getDayMonthDateStringsToSchedule();
		
		mDayText = (TextView) findViewById(R.id.program_list_day_title);
		if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
			// mDayStrings is indexed by absolute day, so with a range the first page is titled
			// with the string for mFilterDayStart.
			mDayText.setText(mDayStrings.get(mFilterDayStart));
		} else {
			mDayText.setText(mDayStrings.get(0));
		}
		mDayText.setTextColor(textColor);
		
		mLeftArrow = (ImageView) findViewById(R.id.program_list_day_arrow_left);
		mRightArrow = (ImageView) findViewById(R.id.program_list_day_arrow_right);
		
		mDaySwitcher = (RelativeLayout) findViewById(R.id.program_list_day_holder);
		
		// No list type in the extras means the activity was started as a search, e.g. from
		// onQueryTextSubmit, which never puts LIST_TYPE.
		if (listType == null) {
			// Search launches carry their own data in the SearchManager.APP_DATA bundle (filled by
			// onSearchRequested); otherwise the plain extras are used in its place.
			Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
			if (appData == null) {
				appData = extras;
			}
			
			Intent intent = getIntent();

			for (String key : appData.keySet()) {
				LogHelper.debug(TAG, "appData.keySet(): " + key + ", value: " + appData.get(key));
			}
			
			for (String key : intent.getExtras().keySet()) {
				LogHelper.debug(TAG, "intent.getExtras(): " + key + ", value: " + intent.getExtras().get(key));
			}

			mFilterCategoryId = appData.getString("filter_category_id", null);
			mFilterDayStart = extras.getInt("filter_day_start", -1);
			mFilterDayEnd = extras.getInt("filter_day_end", -1);

			if (appData != null && appData.containsKey(LIST_TYPE)) {
				listType = (ListType) appData.getSerializable(LIST_TYPE);
			} else {
				listType = ((Global) getApplicationContext()).getSearchType();
			}

			isSearching = true;

			// The query comes from the standard search extra when the action is ACTION_SEARCH,
			// else from a "searchString" entry in the app data.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				mSearchString = intent.getStringExtra(SearchManager.QUERY);
			}

			if (mSearchString == null) {
				mSearchString = appData.getString("searchString");
			}
		}

		// A multiply of 0 plus an add of textColor turns every pixel's colour into textColor while
		// alpha is kept, so the arrow icons take the navigation bar text colour.
		LightingColorFilter lcf = new LightingColorFilter(0, textColor);
		// mutate() on a fresh copy keeps the colour filter off every other use of the same
		// drawable resource.
		Drawable d1 = getResources().getDrawable(R.drawable.icon_arrow_left_trim).getConstantState().newDrawable().mutate();
		Drawable d2 = getResources().getDrawable(R.drawable.icon_arrow_right_trim).getConstantState().newDrawable().mutate();
		d1.setColorFilter(lcf);
		d2.setColorFilter(lcf);
		
		mLeftArrow.setImageDrawable(d1);
		mRightArrow.setImageDrawable(d2);
		
		mLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one page; the page listener below also updates the arrows, but this
				// keeps them right at once.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1, true);
				
				if (mViewPager.getCurrentItem() == 0) {
					mLeftArrow.setVisibility(View.INVISIBLE);
				}
				mRightArrow.setVisibility(View.VISIBLE);	
			}
		});
		
		mRightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1, true);
				
				if (mViewPager.getCurrentItem() == mNbrOfDays-1) {
					mRightArrow.setVisibility(View.INVISIBLE);
				}
				mLeftArrow.setVisibility(View.VISIBLE);	
			}
		});
		
		// The pager starts on page 0, so there is nothing to the left; with a single day there is
		// nothing to the right either.
		mLeftArrow.setVisibility(View.INVISIBLE);
		if (mNbrOfDays == 1) {
			mRightArrow.setVisibility(View.INVISIBLE);
		}

		// setFragment writes into these 20 preset slots, so it only takes positions 0 to 19.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < 20; i++) {
				fragments.add(null);
			}
		}
		
		ActionBar ab = getSupportActionBar();
		// The ACTION_SEARCH check above must come first, since it reads the action replaced here.
		getIntent().setAction(Intent.ACTION_VIEW);
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);

		if (extras != null) {
			setActionBarTitle(extras.getString("title", ""));
		} else {
			setActionBarTitle("");
		}

		mSectionsPager = new ProgramSectionsPagerAdapter(getSupportFragmentManager(), this);
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mLeftArrow.setVisibility(View.INVISIBLE);
				} else {
					mLeftArrow.setVisibility(View.VISIBLE);
				}
				
				if (position == mNbrOfDays-1) {
					mRightArrow.setVisibility(View.INVISIBLE);
				} else {
					mRightArrow.setVisibility(View.VISIBLE);
				}
				
				// Maps the page back to an absolute day for the title: with range start 2, page 1
				// shows the string for day 3.
				int day = position;
				
				if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
					day = (position + mFilterDayStart);
				}
				
				mDayText.setText(mDayStrings.get(day));
				// Rebuilds the menu through onCreateOptionsMenu after each page change.
				supportInvalidateOptionsMenu();
			}
		});
		
		// Today's date in the device zone, or in the project zone when local-time display is on
		// and a zone is set.
		DateTime tDate = new DateTime();
		if (sl.isUseDisplayLocalTimeZone()) {
			DateTimeZone tz = sl.getProjectTimeZone();
			if (tz != null) {
				tDate = tDate.withZone(tz);					
			}
		}

		DateTime startDate = sl.getStartDateDate(); 
		LogHelper.debug(TAG, "today: " + tDate);
		LogHelper.debug(TAG, "start: " + startDate);

		int start = 0;
		int end = mNbrOfDays;
		if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
			start = mFilterDayStart;
			end = mFilterDayEnd+1;
		}
		
		for (int i = start; i < end; i++) {
			LogHelper.debug(TAG, "today.getYear(): " + tDate.getYear() + ", start.getYear(): " + startDate.getYear() + ", today.getDayOfYear(): " + tDate.getDayOfYear() + ", start.plusDays(" + i + ").getDayOfYear(): " + startDate.plusDays(i).getDayOfYear());
			// A page is today when the year matches the start date's year and the day of year
			// matches start plus i; e.g. start on the 10th, i = 2 matches the 12th.
			if (tDate.getYear() == startDate.getYear() && tDate.getDayOfYear() == startDate.plusDays(i).getDayOfYear()) {
				
				// The pager index is relative to the filtered range. Example: with start 2, today
				// being day 3 gives page 1, and dayScrollTo keeps that page.
				mViewPager.setCurrentItem(i-start, true);
				dayScrollTo = i-start;
				timeScrollTo = tDate;
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause time that onResume uses to measure how long the user was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = ((Global) getApplicationContext());
		// After an absence longer than the splash time, e.g. 90 s away with a 60 s limit, either
		// the splash screen opens or a BackgroundThread runs, depending on the project's splash
		// setting.
		if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent i = new Intent(ProgramListView.this, SplashScreen.class);
				i.putExtra("", "");
				startActivity(i);
			} else {
				BackgroundThread mThread = new BackgroundThread(getBaseContext(), appState);
				mThread.start();
			}
		}
		// Resets the flag so that only the single return from the PDF skips this check.
		shouldShowSplash = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_program_list, menu);

		MenuItem searchMenuItem = menu.findItem(R.id.action_program_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false); // Do not iconify the widget;
													// expand it by default

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent i = new Intent(getApplicationContext(), ProgramListView.class);
				i.putExtra(SearchManager.QUERY, query);
				if (mFilterCategoryId != null) {
					i.putExtra("filter_category_id", mFilterCategoryId);
				}
				if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
					i.putExtra("filter_day_start", mFilterDayStart);
					i.putExtra("filter_day_end", mFilterDayEnd);
				}
				i.setAction(Intent.ACTION_SEARCH);
				startActivity(i);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the SearchView's default handling.
				return false;
			}
		};

		searchView.setOnQueryTextListener(textChangeListener);
		ActionBarHelper.setImageFilterToSearchView(searchView, this);
		
		Menu sortMenu = menu.findItem(R.id.action_sort).getSubMenu();

		// Checks the sort item that matches mCurrSort, so a rebuilt menu shows the active order.
		if (mCurrSort == Sort.TIME) {
			menu.findItem(R.id.sort_time).setChecked(true);
		} else if (mCurrSort == Sort.ROOM) {
			menu.findItem(R.id.sort_room).setChecked(true);
		}
		
		if (listType == ListType.SCHEDULE_FAVORITES) {
			menu.findItem(R.id.action_program_search).setVisible(false);
			menu.findItem(R.id.action_programme).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(false);
		}
		
		// A search shows one page with no days, so the day switcher and the day-bound actions are
		// hidden.
		if (isSearching) {
			mDaySwitcher.setVisibility(View.GONE);
			menu.findItem(R.id.action_program_search).setVisible(false);
			menu.findItem(R.id.action_programme).setVisible(false);
			menu.findItem(R.id.action_graphical_schedule).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(false);
		}

		if (appState.getSL(appState.getProjectName()).isUseFilter()) {
			sortMenu.setGroupVisible(R.id.action_filter_group, true);
		} else {
			sortMenu.setGroupVisible(R.id.action_filter_group, false);
		}
		
		if (!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) {
			menu.findItem(R.id.action_graphical_schedule).setVisible(false);
		}
		

		// The programme item is shown only when the feature is on and programme.pdf exists in the
		// app's storage path.
		mOverviewFile = new File(appState.getStoragePath(), "programme.pdf");
		if (appState.getSL(appState.getProjectName()).isUseProgramme() && mOverviewFile.exists()) {
			menu.findItem(R.id.action_programme).setVisible(true);
		} else {
			menu.findItem(R.id.action_programme).setVisible(false);
		}
		
		ActionBarHelper.setImageFilter(menu, this);

		optionsMenu = menu;

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		LogHelper.debug(TAG, "onOptionsItemSelected() - 1");
		int id = item.getItemId();
		if (id == R.id.action_filter) {
			showFilterDialog();
			return true;
		} else if (id == R.id.action_programme) {
			// Coming back from the document is no reason for the splash
			shouldShowSplash = false;
			appState.openPDFInternal(mOverviewFile, "", this);
			return true;
		} else if (id == R.id.action_graphical_schedule) {
			Intent intent = new Intent(this, GraphicalScheduleRotate.class);
			intent.putExtra(LIST_TYPE, listType);
			startActivityForResult(intent, GraphicalScheduleRotate.GRAPHICAL_SCHEDULE_RESULT);
			return true;
		}
		
		// Items in the filter group use their own item id as the category id, so toggling an item
		// adds or removes that id in Global before refiltering.
		if(item.getGroupId() == R.id.action_filter_group){
			LogHelper.debug(TAG, "onOptionsItemSelected() - filter");
			if(item.isChecked()){
				item.setChecked(false);
				appState.removeSelectedCategoriesId(item.getItemId(), appState.getProjectName());
			} else {
				item.setChecked(true);
				appState.addSelectedCategoriesId(item.getItemId(), appState.getProjectName());
			}

			filterProgram();
			return true;
		} else if(item.getGroupId() == R.id.action_sort_group) {
            LogHelper.debug(TAG, "onOptionsItemSelected() - sort");
			// Mark our selection in the menu
			item.setChecked(!item.isChecked());

			if (item.getItemId() == R.id.sort_time) {
				sortProgram(Sort.TIME);
			} else if (item.getItemId() == R.id.sort_room) {
				sortProgram(Sort.ROOM);
			}

			return false;
		}
        LogHelper.debug(TAG, "onOptionsItemSelected() - 2");
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sort program by the given sort... triggered by menu
	 */
	private void sortProgram(Sort sort) {
		// Save current sort
		mCurrSort = sort;

		// Sort every loaded list fragment
		for (int i = 0; i < mSectionsPager.getCount(); i++) {
			// Only fragments the pager has already created are found here; later pages pick up the
			// order from CURRENT_SORT in getItem, which is why mCurrSort is saved first.
			Fragment f = findFragmentByPosition(i);
			if (f != null) {
				((ProgramListFragment) f).sortProgram(sort);
			}
		}
	}

	private void filterProgram() {
		// Filter every loaded list fragment
		for (int i = 0; i < mSectionsPager.getCount(); i++) {
			Fragment f = findFragmentByPosition(i);
			if (f != null) {
				((ProgramListFragment) f).filterProgram(appState.getSchemeList(appState.getProjectName()));
			}
		}
	}

	public void setFragment(int position, Fragment f) {
		fragments.set(position, f);
	}

	public Fragment findFragmentByPosition(int position) {
		FragmentManager fm = getSupportFragmentManager();
		// Rebuilds the tag FragmentPagerAdapter gives its fragments, "android:switcher:" plus the
		// pager view id and item id; pages never created return null.
		return fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + mSectionsPager.getItemId(position));
	}

	public class ProgramSectionsPagerAdapter extends FragmentPagerAdapter {

		private static final long serialVersionUID = 1L;
		private Context context;

		public ProgramSectionsPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			// A search page gets the query and filters only; a day page also gets its absolute
			// day, room, list type and, for today's page, the time to scroll to.
			ProgramListFragment fragment = new ProgramListFragment();
			Bundle args = new Bundle();
			if (isSearching) {
				args.putString("SEARCH_STRING", mSearchString);
				LogHelper.debug(TAG, "mFilterCategoryId: " + mFilterCategoryId);
				if (mFilterCategoryId != null) {
					args.putString("filter_category_id", mFilterCategoryId);
				}
				if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
					args.putInt("filter_day_start", mFilterDayStart);
					args.putInt("filter_day_end", mFilterDayEnd);
				}
			} else {
				LogHelper.debug(TAG, "Fragment getItem, day: " + position + ", mFilterDayStart: " + mFilterDayStart + ", mFilterDayEnd: " + mFilterDayEnd);
				if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
					// Turns the page into an absolute day: with range start 2, page 0 loads day 2.
					args.putInt("DAY", (position + mFilterDayStart));
				} else {
					args.putInt("DAY", position);
				}
				args.putString(ProgramListView.FILTER_ROOM_ID, mFilterRoomId);
				if (mFilterCategoryId != null) {
					args.putString("filter_category_id", mFilterCategoryId);
				}
				if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
					args.putInt("filter_day_start", mFilterDayStart);
					args.putInt("filter_day_end", mFilterDayEnd);
				}
				if (position == dayScrollTo) {
					args.putSerializable("SCROLL_TO", timeScrollTo);
				}
				args.putSerializable(LIST_TYPE, listType);

			}
			LogHelper.debug(TAG, "getItem() sort: " + mCurrSort);
			args.putSerializable("CURRENT_SORT", mCurrSort);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			// Search results always fit on one page; otherwise there is one page per day.
			if (isSearching) {
				return 1;
			} else {
				return mNbrOfDays;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are empty because the day name is shown in the day switcher instead.
			return "";
		}
		
	}

	public int getNbrOfDays() {
		// An explicit range counts both ends, so days 1 to 3 give 3.
		if (mFilterDayStart >= 0 && mFilterDayEnd >= 0) {
			return (mFilterDayEnd - mFilterDayStart) + 1;		
		}
		
		int days = 1;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = dateFormat.parse(appState.getSL(appState.getProjectName()).getStartDate());
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date endDate = dateFormat.parse(appState.getSL(appState.getProjectName()).getEndDate());
	
			DateTime start = new DateTime(startDate.getTime());
			DateTime end = new DateTime(endDate.getTime());
			// The settings dates are parsed as yyyy-MM-dd and both ends counted: the 10th to the
			// 12th is 2 days apart, plus one, 3; a parse failure leaves 1.
			Days d = Days.daysBetween(start, end);
			days = d.getDays() + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return days;
	}

	public Sort getCurrentSort() {
		return mCurrSort;
	}
	public void setCurrentSort(Sort sort) {
		mCurrSort = sort;
	}
	
	@Override
	public boolean onSearchRequested() {
		Bundle appData = new Bundle();
		appData.putSerializable(ProgramListView.LIST_TYPE, listType);
		// The list type goes into the search's app data so the results activity can read it back
		// from SearchManager.APP_DATA in onCreate.
		startSearch(null, false, appData, false);
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it; onCreate does not run again for
		// it.
		setIntent(intent);
	}
	


	 /**
     *  Shows dialog with the filter list
     */
    public void showFilterDialog() {
    	// Get selected items
    	mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
    	
    	LogHelper.debug(TAG, "showFilterDialog, mSelected: "+mSelected);
    	
        // Create array to put category names
        String[] cat_names = new String[mCategories.size()];

        // Array of selected
        boolean[] is_selected = new boolean[cat_names.length];

        // Puts the category names in the array
        for (int i = 0; i < mCategories.size(); i++) {
        	
            // Names and checked flags follow the order of mCategories, so a dialog index maps
            // straight back to a category.
            Category cat = mCategories.get(i);
            cat_names[i] = cat.getName();
            
            LogHelper.debug(TAG, "showFilterDialog, cat: " + cat.getName() + ", id: " + cat.getId() + ", selected: " + mSelected.contains(cat.getId()));            
            
        	if (mSelected.contains(cat.getId())) {
                is_selected[i] = true;
            }
        }
        
        // Make dialog
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.filter)
         .setMultiChoiceItems(cat_names, is_selected, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Clicks only change mSelected; nothing is applied to the list until OK.
				int id = mCategories.get(which).getId();
				
				if (isChecked) {
					LogHelper.debug(TAG, "add selected: " + mCategories.get(which).getId());
					mSelected.add(id);    
				} else if (mSelected.contains(id)) {
					mSelected.remove(id);
				}
            }
            
         }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
            	LogHelper.debug(TAG, "set Selected: " + mSelected);
 				
 				// An empty selection is refused with a toast and the old filter stays; the dialog
 				// closes either way.
 				if (mSelected.size() > 0) {
 					appState.setSelectedCategoriesId(mSelected);
 					filterProgram();
 				} else {
 					Toast.makeText(getApplicationContext(), getString(R.string.choose_category_info_choose_at_least_one), Toast.LENGTH_SHORT).show();
 				}
             }
         }).setNeutralButton(R.string.mark_all_none, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
             }
         });
             
        // Row backgrounds for the colour option; with the option off the array stays all null and
        // is never read.
        Drawable[] colors = new  Drawable[mCategories.size()];
        LayoutInflater mInflater = LayoutInflater.from(appState);
        if (appState.getSL().isUseCategoryColors()) {
        	
            for (int i = 0; i < mCategories.size(); i++) {            	
            	
            	// Each category gets a cell layout with its colour on the left bar, drawn
            	// off-screen into a bitmap.
            	View mCatCell = mInflater.inflate(R.layout.filter_cell_background, null, false);
    			View mLineCell = mCatCell.findViewById(R.id.filter_cell_left_bar_layout);
    			
    			int color = appState.getSL(appState.getProjectName()).getCategoryColor(mCategories.get(i).getId());
    			LogHelper.debug(TAG, "onClick, color: " + color);
    			mLineCell.setBackgroundColor(color);
	            
    			// Set layout params to the category-view
	            mCatCell.setLayoutParams(new RelativeLayout.LayoutParams(
	            		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	            
	            // Measure and layout the category-view
	            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY);
	            // The cell is never attached to a window, so it must be measured and laid out by
	            // hand, here to screen width by 75 dp, before the drawing cache holds anything.
	            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(appState.getDip(75), View.MeasureSpec.EXACTLY);
	            mCatCell.measure(widthMeasureSpec, heightMeasureSpec);
	            mCatCell.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));
	            
	            // Convert the category-view to drawable for use as background
	            mCatCell.setDrawingCacheEnabled(true);
	            mCatCell.buildDrawingCache();
	            Bitmap bm = mCatCell.getDrawingCache();
	            
	            colors[i] = new BitmapDrawable(getResources(), bm);
            }
        }
        
        // The dialog is built first so the neutral button can be rewired once it is shown.
        final AlertDialog dia = b.create();
        
        dia.setOnShowListener(new DialogInterface.OnShowListener() {
        	@Override
            public void onShow(DialogInterface dialog) {
        		final ListView list = ((AlertDialog) dialog).getListView();
        		
        		if (appState.getSL().isUseCategoryColors()) {
    	            list.setOnScrollListener(new AbsListView.OnScrollListener() {
    					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Adapter position j sits at child index j minus the first visible
                            // position; getChildAt gives null for rows off screen, which are
                            // skipped.
                            for (int j = 0; j < list.getCount(); j++) {
                                    if (j >= list.getFirstVisiblePosition() && j < list.getCount()) {
                                            int itemIndex = j - list.getFirstVisiblePosition();
                                            View rowView = list.getChildAt(itemIndex);
                                            if (rowView != null) {
                                            	// setBackground only exists from API 16, so older
                                            	// versions use setBackgroundDrawable.
                                            	if (Helper.getSDKVersion() <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
											        rowView.setBackgroundDrawable(colors[j]);
											    } else {
											        rowView.setBackground(colors[j]);
											    }
                                            }
                                    }
                            }
                    	}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
                    });
        		}
                
                // Replacing the neutral button's listener after show bypasses AlertDialog's own
                // handler, so pressing it does not dismiss the dialog.
                Button neutralButton = dia.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles all categories; the dialog stays open
                    	ListView list = ((AlertDialog) dialog).getListView();
                    	LogHelper.debug(TAG, "Button neutral: " + list.getCount());

        				boolean hasSelection = false;
        				
        				// If any flag is set, every category is cleared; otherwise every one is
        				// checked; e.g. one checked item makes all unchecked.
        				for (int i = 0; i < is_selected.length; i++) {
        					if (is_selected[i] == true) {
        						hasSelection = true;
        						break;
        					}
        				}
        				
        				for (int i = 0; i < list.getCount(); i++) {
        					is_selected[i] = !hasSelection;
        					list.setItemChecked(i, !hasSelection);
        					int id = mCategories.get(i).getId();
        					
        					if (!hasSelection) {
        						LogHelper.debug(TAG, "add selected: " + id);
        						mSelected.add(id);    
        					} else if (mSelected.contains(id)) {
        						mSelected.remove(id);
        					}
        				}
                    }
                });
            }
        });
        dia.show();
    }
    
    /**
     * Builds a plain strip filled with the colour, 10 dp wide and as tall as its parent.
     */
    public View createColorView(int color) {
        LinearLayout colorView = new LinearLayout(this);
        colorView.setBackgroundColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = appState.getDip(10);
        colorView.setLayoutParams(params);
        return colorView;
    }
    
	@Override
	public Filter getFilter() {
		// Returns no Filter; filterProgram does the filtering on the fragments instead.
		return null;
	}
}
