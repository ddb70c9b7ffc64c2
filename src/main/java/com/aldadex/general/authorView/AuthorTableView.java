/*
 * Shows people for the current project (authors, guest speakers, attendees, scan results or
 * favourites) as a one-column list or a staggered grid, with a sort toggle, a sticky letter header
 * and search. onCreate reads the intent extras to pick the source, fills nameList and settles the
 * column count from settings, saved state and a preference. It then calls sortListWithKey, which
 * creates the single AuthorTableAdapter on first use, sorts and rebinds. onScroll uses nameList
 * and currentSort to label the header. startActivity and onSearchRequested copy the current list
 * settings into search requests so the next onCreate can rebuild the same kind of list.
 */
package com.aldadex.general.authorView;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.Comparators.NameObjectFirstComparator;
import com.aldadex.general.Comparators.NameObjectLastComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class AuthorTableView extends SlidingMenuActivity implements AbsListView.OnScrollListener, Filterable {
    public static final String TAG = "AuthorTableView";
    /**
     * Intent extra keys read in onCreate with a default of false and copied into search intents by
     * startActivity, so a search keeps the same author filter.
     */
    public static final String GUEST_SPEAKERS = "guest_speakers";
    public static final String JUST_AUTH_AND_MOD = "just_authors_and_moderators";
    // use the list even though it is a tablet
    public static final String USE_ONLY_LIST = "use_only_list";

    protected ArrayList<String> filterCategories;
    protected HashSet<String> filtersSelected;

    /**
     * When true, the AUTHORS list keeps only names whose isGuestSpeaker is true; when false every
     * non-empty name is kept.
     */
    protected boolean mIsGuestSpeakers;
    /**
     * When true, each PdfObject contributes getNameObjectsJustAuthAndMod instead of
     * getNameObjects.
     */
    protected boolean mIsJustAuthAndMod;

    private boolean FLAG_THUMB_PLUS = true;

    // the global application state
    protected Global appState;
    protected int currentDay = 0;
    /**
     * True only when the launching intent carries a "search" extra; the lists are then filtered by
     * searchStr and the action bar shows the query.
     */
    protected boolean isSearching = false;

    protected ListType listType;
    protected String title;
    protected String filename;
    /**
     * Backing list for the adapter; sortListWithKey sorts it in place. For plain attendee lists it
     * is a shallow clone of the appState list, while favourites and scan lists are used as
     * returned by appState.
     */
    protected ArrayList<NameObject> nameList;
    protected AuthorTableAdapter adapter;
    /**
     * Starts as FIRST in onCreate and is replaced on every sortListWithKey call; onScroll reads it
     * to pick which initial to show.
     */
    protected AuthorSort currentSort;
    /**
     * A value of 1 means list mode; above 1 the section header is hidden and onScroll returns
     * early.
     */
    protected int mColumns;

    protected Button sortButton;

    protected TextView sectionHeader;
    protected RelativeLayout sectionHeaderLayout;
    protected LinearLayout sectionHeaderDivider;
    protected StaggeredGridView gridView;
    protected TextView titleTextView;

    //To determine if splash screen should be shown (or if splash screen
    //was shown when coming to this activity
    protected boolean shouldShowSplash;
    /**
     * Forces one column; true when the intent asks for it, or when the project is a clinic or uses
     * the RK design.
     */
    protected boolean useOnlyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shouldShowSplash = true;

        // The launching intent must carry extras; listType and "Object" are read without a null
        // check.
        final Bundle extras = getIntent().getExtras();
        listType = (ListType) extras.get("listType");
        filename = extras.getString("Object");

        appState = ((Global)this.getApplicationContext());
        SettingsList sl = appState.getSL(appState.getProjectName());

        LogHelper.debug(TAG, "Tablet size: " + appState.tabletSize());
        // Starting column count: 1 for projects that default to the list view, otherwise the
        // portrait column resource; later steps in onCreate may still change it.
        if( sl.isUseListViewAsDefault() ) {
            mColumns = 1;
        } else {
            mColumns = this.getResources().getInteger(R.integer.cols_portrait);
        }

        mIsGuestSpeakers = extras.getBoolean(GUEST_SPEAKERS, false);
        mIsJustAuthAndMod = extras.getBoolean(JUST_AUTH_AND_MOD, false);

        LogHelper.debug(TAG, "Filename: " + filename);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        // The extra only wins when true; a false or missing value falls back to the project
        // settings.
        useOnlyList = extras.getBoolean(USE_ONLY_LIST, false);
        if (!useOnlyList) {
            useOnlyList =       sl.isClinic() || sl.isUseRKDesign();
        }

        LogHelper.debug(TAG, "useOnlyList: " + useOnlyList);
        //Modifies color of disclosure triangle
        int iColor = appState.getResources().getColor(R.color.disclosure);
        // With a multiplier of 0, LightingColorFilter drops each pixel's original RGB and adds
        // iColor, so the disclosure drawable is painted solid in the configured colour.
        LightingColorFilter lcf = new LightingColorFilter(0x00000000, iColor);
        appState.getResources().getDrawable(R.drawable.disclosure_indicator).setColorFilter(lcf);

        title = extras.getString("title");
        // Search path: app data from the SearchManager, filled by onSearchRequested, overrides
        // listType and title; without it the search type stored in appState is used. searchStr and
        // filename are taken only for ACTION_SEARCH intents.
        if (extras.containsKey("search")) {

            Bundle appData = this.getIntent().getBundleExtra(SearchManager.APP_DATA);
            if (appData != null && appData.containsKey("listType")) {
                listType = (ListType) appData.getSerializable("listType");
                title = appData.getString("title");
            } else {
                listType = appState.getSearchType();
            }
            isSearching = true;
            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                searchStr = intent.getStringExtra(SearchManager.QUERY);
                filename = intent.getStringExtra("Object");
            }
        }
        LogHelper.debug(TAG, "listType: " + listType + ", isSearching: " + isSearching);

        setContentView(R.layout.authors_list);
        getWindow().getDecorView().setFitsSystemWindows(true);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        this.titleTextView = (TextView) findViewById(R.id.titleTextView);
        sectionHeader = (TextView)findViewById(R.id.section_header);
        sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
        sectionHeaderDivider = (LinearLayout) findViewById(R.id.section_header_divider);

        sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setTextColor(sl.colorTableHeaderFront);
        if(!sl.isUseRKDesign()) {
            sectionHeaderDivider.setVisibility(View.GONE);
        } else {
            sectionHeader.setPadding(appState.getDip(8), appState.getDip(15),0,0);
        }

        setActionBarTitle(title);
        this.titleTextView.setText(title);
        currentSort = AuthorSort.FIRST;

        nameList = new ArrayList<NameObject>();
        LogHelper.debug(TAG, "---123---listType: " + listType);
        LogHelper.debug(TAG, "---123---mIsGuestSpeakers: " + mIsGuestSpeakers);

        // AUTHORS merges the names of every PdfObject in the project's scheme list;
        // AUTHORS_FAVORITES takes the favourites list directly.
        if (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES) {
            HashMap<String, NameObject> nameListNonrepeating = new HashMap<String, NameObject>();
            switch (listType) {
                case AUTHORS:
                    ArrayList<PdfObject> schemeList = appState.getSchemeList(appState.getProjectName());
                    ArrayList<NameObject> nameListWithRepeats = new ArrayList<NameObject>();
                    for (PdfObject pdf : schemeList) {
                        ArrayList<NameObject> nameObjList = (mIsJustAuthAndMod ? pdf.getNameObjectsJustAuthAndMod()
                                : pdf.getNameObjects());
                        for (NameObject nameObj : nameObjList) {
                            // Names with both first and last name empty are skipped before any
                            // filtering.
                            if (nameObj.getFirstName().length() == 0
                                    && nameObj.getLastName().length() == 0) {
                                continue;
                            }
                            // With mIsGuestSpeakers true only guest speakers pass; with it false
                            // every name passes.
                            if (mIsGuestSpeakers && nameObj.isGuestSpeaker()) {
                                nameListWithRepeats.add(nameObj);
                            } else {
                                if (!mIsGuestSpeakers) {
                                    nameListWithRepeats.add(nameObj);
                                }
                            }
                        }
                    }

                    // Deduplicates by getLastFirstName, and a later duplicate replaces an earlier
                    // one. For example, a name listed in two PDFs yields one entry holding the
                    // object from the later PDF.
                    for (NameObject nameObj : nameListWithRepeats) {
                        nameListNonrepeating.put(nameObj.getLastFirstName(), nameObj);
                    }

                    // HashMap iteration order is unspecified, so nameList starts unordered;
                    // sortListWithKey sets the final order. A search keeps a name when its
                    // lower-cased first/last/city/institution string contains the lower-cased
                    // query. Without a search, names whose first-last string is empty or exactly
                    // "#" are dropped.
                    for (String key : nameListNonrepeating.keySet()) {
                        NameObject nameObj = nameListNonrepeating.get(key);
                        if (isSearching) {
                            if (nameObj.getFirstLastCityInstitution().toLowerCase()
                                    .contains(searchStr.toLowerCase())) {
                                nameList.add(nameObj);
                            }
                        } else {
                            if(nameObj.getFirstLastName().length() != 0 && ! nameObj.getFirstLastName().equals("#")) {
                                nameList.add(nameObj);
                            }
                        }
                    }
                    break;

                case AUTHORS_FAVORITES:
                    nameList = appState.getAuthorFavoritesList();
                    break;
            }
        }
        else if ( listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS ) {
            // Both scan types show the attender favourites stored for this filename.
            nameList = appState.getAttenderFavoritesList(filename);
        }
        else if (isSearching) {
            // Searching any other list type filters the attendee list for filename the same
            // case-insensitive way as authors.
            for (NameObject nameObj : appState.getAttendersList(filename, appState.getProjectName())) {
                if (nameObj.getFirstLastCityInstitution().toLowerCase()
                        .contains(searchStr.toLowerCase())) {
                    nameList.add(nameObj);
                }
            }
        } else {
            // ArrayList.clone is shallow: sorting reorders only the copy, but the NameObject
            // instances are shared with appState.
            nameList = (ArrayList<NameObject>) appState.getAttendersList(filename,appState.getProjectName()).clone();
        }

        sectionHeader.setText(sectionHeader.getText());
        if (isSearching) {
            setActionBarTitle(searchStr);
            // A search with no matches still opens the empty list, with a toast.
            if (nameList.size() == 0) {
                Toast.makeText(this, R.string.no_hits, Toast.LENGTH_LONG).show();
            }
        }


        sortButton = (Button) findViewById(R.id.authors_list_sort_button);
        sortButton.setVisibility(View.VISIBLE);

        // The button names the sort it switches to, so with the FIRST sort set just above it reads
        // "last name".
        if (currentSort == AuthorSort.FIRST) {
            sortButton.setText(getString(R.string.last_name));
        } else if (currentSort == AuthorSort.LAST) {
            sortButton.setText(getString(R.string.first_name));
        }

        gridView = (StaggeredGridView) findViewById(R.id.author_list_grid_view);

        // Applied after the settings-based count, so useOnlyList beats isUseListViewAsDefault.
        if (useOnlyList) {
            mColumns = 1;
        }

        if( sl.isUseRKDesign() ) {
            gridView.setGridPadding(0, 0, 0, 0);
        }

        // On recreation the saved "cols" value replaces the count from settings, falling back to
        // the portrait resource if missing; useOnlyList still forces 1. Landscape gets one extra
        // column, so 2 saved columns become 2 in portrait and 3 in landscape.
        if (savedInstanceState != null) {
            mColumns = savedInstanceState.getInt("cols", this.getResources().getInteger(R.integer.cols_portrait));
            if (useOnlyList) {
                mColumns = 1;
            }
            if (mColumns > 1) {
                gridView.setColumnCountPortrait(mColumns);
                gridView.setColumnCountLandscape(mColumns + 1);
            } else {
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
            }

            if (adapter != null) {
                adapter.setColumnCount(mColumns);
            }
        } else if (appState.getSharedPreferences().getBoolean("author_list_single_item", false) || (mColumns ==1)) {
            mColumns = 1;
            gridView.setColumnCountPortrait(1);
            gridView.setColumnCountLandscape(1);

            if (adapter != null) {
                adapter.setColumnCount(1);
            }
        }

        gridView.setOnScrollListener(this);

        // For these list types the header is cleared until onScroll fills it. It shows only in
        // one-column mode with more than 10 names, so 11 names show it and 10 hide it.
        if (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES || listType == ListType.ATTENDERS ||
                listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS) {
            sectionHeader.setText("");
            if( mColumns > 1 ) {
                sectionHeaderLayout.setVisibility(View.GONE);
            } else if( nameList.size() > 10 ) {
                sectionHeader.setVisibility(View.VISIBLE);
                sectionHeaderDivider.setVisibility(View.VISIBLE);
                sectionHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                sectionHeader.setVisibility(View.GONE);
                sectionHeaderDivider.setVisibility(View.GONE);
                sectionHeaderLayout.setVisibility(View.GONE);
            }
        }

        // Creates the adapter and hands it to the grid.
        sortListWithKey(currentSort);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back as "cols" in onCreate.
        outState.putInt("cols", mColumns);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        // The timestamp stored here is compared with the splash time in onResume.
        super.onPause();

        // save a flag for when activity was last paused
        appState.setLatestPause(System.currentTimeMillis());
    }


    @Override
    public void onResume() {
        // The adapter is refreshed on every resume so edits made elsewhere, such as favourites,
        // reach the rows.
        super.onResume();

        LogHelper.debug(TAG, "onResume() - AuthorTableAdapter: " + shouldShowSplash);
        // adapter is created only in sortListWithKey, which onCreate runs.
        adapter.notifyDataSetChanged();

        // Splash screen should be shown again in onResume with these conditions:
        //  1. Splash time has passed since the activity was last paused
        //  2. shouldShowSplash is true
        //  3. listType is not QR_SCANS, ATTENDERS or EXHIBITOR_SCANS

        Global appState = ((Global) this.getApplicationContext());

        // When the project disables the splash screen, a BackgroundThread runs instead of the
        // SplashScreen activity.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() &&
            shouldShowSplash && !(listType == ListType.QR_SCANS) && !(listType == ListType.ATTENDERS || listType == ListType.EXHIBITOR_SCANS)) {

            SettingsList sl = appState.getSL(appState.getProjectName());
            if (sl.isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                new BackgroundThread(getBaseContext(), appState).start();
            }
        }

        // Set back to true on every resume, so a false value can affect at most the next resume
        // check.
        shouldShowSplash = true;
    }

    /**
     * Method to update adapter when changing sort
     */
    protected void sortListWithKey(AuthorSort currentSort) {
        LogHelper.debug(TAG, "sortListWithKey()");

        // Stored on the activity because onScroll and the adapter's section list both depend on
        // the active sort.
        this.currentSort = currentSort;

        Comparator<NameObject> comparator = null;

        switch (this.currentSort) {
            case FIRST:
                comparator = new NameObjectFirstComparator();
                break;
            case LAST:
                comparator = new NameObjectLastComparator();
                break;
        }

        // The adapter is built once, with the nameList, mColumns and useOnlyList values current at
        // that moment; later calls reuse it, so later column changes must go through
        // setColumnCount.
        if (adapter == null) {
            adapter = new AuthorTableAdapter(this, R.layout.custom_row_view, R.id.title, nameList,
                    this.currentSort, listType, filename, mColumns, useOnlyList);

            gridView.setAdapter(adapter);
        }

        // Sorting in place must come before updateSectionList, which rebuilds the section index
        // from the new order; notifyDataSetChanged then redraws the rows.
        Collections.sort(nameList, comparator);
        adapter.setData(nameList);
        adapter.updateSectionList(currentSort);
        adapter.notifyDataSetChanged();

        // Moves the gridview to the top once the posted runnable is handled
        gridView.post(new Runnable(){
            public void run(){
                gridView.setSelection(0);
            }
        });
    }

    // ON SCROLL METHODS

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Only one-column mode labels the header, and it assumes grid positions match nameList
     * indices. Favourited rows always show a star. Otherwise the sort decides: under LAST, "Anna
     * Smith" shows "S"; an empty sort name falls back to the other name's initial, and if both are
     * empty the header is blank.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (nameList.size() != 0) {
            if(mColumns > 1) {
                return;
            }
            if (nameList != null) {
                NameObject nameObj = nameList.get(firstVisibleItem);
                // Get the first char of the first visible object
                String sectionFirstString = "";
                if(nameObj.isFavorited()) {
                    sectionFirstString = "★";
                }
                else
                {
                    switch (currentSort) {
                        case FIRST:
                            if (nameObj.getFirstName().length() > 0) {
                                sectionFirstString = nameObj.getFirstName().substring(0, 1).toUpperCase();
                            } else if (nameObj.getLastName().length() > 0) {
                                sectionFirstString = nameObj.getLastName().substring(0, 1).toUpperCase();
                            }
                            break;

                        case LAST:
                            if (nameObj.getLastName().length() > 0) {
                                sectionFirstString = nameObj.getLastName().substring(0, 1).toUpperCase();
                            } else if (nameObj.getFirstName().length() > 0) {
                                sectionFirstString = nameObj.getFirstName().substring(0, 1).toUpperCase();
                            }
                            break;
                    }
                }

                sectionFirstString = sectionFirstString.toUpperCase();
                LogHelper.debug(TAG, "onScroll() - 3: " + sectionFirstString);
                sectionHeader.setText(sectionFirstString);

            }
        }
    }

    /**
     * Set only by an ACTION_SEARCH intent in onCreate and read by the search filters while
     * isSearching is true.
     */
    private String searchStr;

    @Override
    public void startActivity(Intent intent) {
        // Only ACTION_SEARCH intents are changed: the "search" marker and the current list type,
        // title, filters and filename are added so the receiving onCreate can rebuild the same
        // list. Other intents pass through unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("search", "search");
            intent.putExtra("listType", listType);
            intent.putExtra("title", titleTextView.getText().toString());
            intent.putExtra(GUEST_SPEAKERS, mIsGuestSpeakers);
            intent.putExtra(JUST_AUTH_AND_MOD, mIsJustAuthAndMod);
            intent.putExtra(USE_ONLY_LIST, useOnlyList);
            intent.putExtra("Object", filename);
        }
        super.startActivity(intent);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putSerializable("listType", listType);
        appData.putString("title", titleTextView.getText().toString());
        appData.putString("Object", filename);
        startSearch(null, false, appData, false);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates; the list is built from getIntent in onCreate.
        super.onNewIntent(intent);
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
