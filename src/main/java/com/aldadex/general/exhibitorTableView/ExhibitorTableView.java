package com.aldadex.general.exhibitorTableView;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the exhibitors as a staggered grid or a single-column list, the exhibitor twin of
 * AuthorTableView. Favourites come first under a "★" header, then the exhibitors by title. When
 * started with a "search" extra it shows only the exhibitors that match the query.
 * ExhibitorListView adds the menu, the category filter and the cell handlers.
 */
public class ExhibitorTableView extends SlidingMenuActivity implements AbsListView.OnScrollListener {
    public static final String TAG = "ExhibitorTableView";

    protected Global appState;
    protected ListType listType;
    protected String title;
    protected ArrayList<ExhibitorObject> pdfList;
    protected ExhibitorTableAdapter adapter;
    protected Sort currentSort;
    protected int mColumns;

    protected TextView sectionHeader;
    protected View sectionHeaderLayout;
    protected StaggeredGridView gridView;
    protected TextView titleTextView;

    //To determine if splash screen should be shown (or if splash screen
    //was shown when coming to this activity
    protected boolean shouldShowSplash;
    protected boolean isSearching = false;
    private String searchStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shouldShowSplash = true;

        final Bundle extras = getIntent().getExtras();
        listType = (ListType) extras.get("listType");
        title = extras.getString("title");

        appState = ((Global) this.getApplicationContext());
        SettingsList sl = appState.getSL(appState.getProjectName());

        if (sl.isUseListViewAsDefault()) {
            mColumns = 1;
        } else {
            mColumns = this.getResources().getInteger(R.integer.cols_portrait);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        // A search re-launches this screen with the query; listType and title travel with it
        // (see startActivity)
        if (extras.containsKey("search")) {
            isSearching = true;
            if (listType == null) {
                listType = appState.getSearchType();
            }
            if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
                searchStr = getIntent().getStringExtra(SearchManager.QUERY);
            }
        }
        LogHelper.debug(TAG, "listType: " + listType + ", isSearching: " + isSearching);

        setContentView(R.layout.authors_list);
        getWindow().getDecorView().setFitsSystemWindows(true);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        sectionHeader = (TextView) findViewById(R.id.section_header);
        sectionHeaderLayout = findViewById(R.id.section_header_layout);
        View sectionHeaderDivider = findViewById(R.id.section_header_divider);
        sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setTextColor(sl.colorTableHeaderFront);
        if (!sl.isUseRKDesign()) {
            sectionHeaderDivider.setVisibility(View.GONE);
        }
        // Exhibitors are sorted by title only
        findViewById(R.id.authors_list_sort_button).setVisibility(View.GONE);

        titleTextView.setText(title);
        setActionBarTitle(isSearching && searchStr != null ? searchStr : title);

        // A copy, so that sorting does not reorder the list Global holds
        pdfList = new ArrayList<ExhibitorObject>();
        for (ExhibitorObject eo : appState.getExhibitorList(appState.getProjectName())) {
            if (searchStr == null || matches(eo, searchStr.toLowerCase())) {
                pdfList.add(eo);
            }
        }
        if (isSearching && pdfList.size() == 0) {
            Toast.makeText(this, R.string.no_hits, Toast.LENGTH_LONG).show();
        }

        gridView = (StaggeredGridView) findViewById(R.id.author_list_grid_view);
        if (sl.isUseRKDesign()) {
            gridView.setGridPadding(0, 0, 0, 0);
        }
        if (savedInstanceState != null) {
            mColumns = savedInstanceState.getInt("cols", mColumns);
        }
        // Only the single column is set here: the grid computes its column positions when the
        // count changes, so setting a grid count before the first layout (width 0) leaves them
        // wrong. The grid's own default is cols_portrait (+1 in landscape).
        if (mColumns == 1) {
            gridView.setColumnCountPortrait(1);
            gridView.setColumnCountLandscape(1);
        }
        // The letter header belongs to the single-column list
        sectionHeaderLayout.setVisibility(mColumns == 1 ? View.VISIBLE : View.GONE);
        gridView.setOnScrollListener(this);

        sortListWithKey(Sort.TITLE);
    }

    private boolean matches(ExhibitorObject eo, String query) {
        return eo.getTitle().toLowerCase().contains(query) || eo.getKeywords().toLowerCase().contains(query)
                || eo.getRoom().toLowerCase().contains(query);
    }

    /**
     * Sorts pdfList (favourites first, then by title) and hands it to the adapter, which is
     * created on the first call.
     */
    protected void sortListWithKey(Sort currentSort) {
        LogHelper.debug(TAG, "sortListWithKey(): " + currentSort);
        this.currentSort = currentSort;

        if (adapter == null) {
            adapter = new ExhibitorTableAdapter(this, pdfList, mColumns);
            gridView.setAdapter(adapter);
        }

        Collections.sort(pdfList, new Comparator<ExhibitorObject>() {
            @Override
            public int compare(ExhibitorObject a, ExhibitorObject b) {
                boolean favA = appState.exhibitorIsInFavorites(a);
                boolean favB = appState.exhibitorIsInFavorites(b);
                if (favA != favB) {
                    return favA ? -1 : 1;
                }
                return a.getTitle().compareToIgnoreCase(b.getTitle());
            }
        });
        adapter.setData(pdfList);
        adapter.notifyDataSetChanged();

        gridView.post(new Runnable() {
            public void run() {
                gridView.setSelection(0);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header shows the first letter of the first visible title, or "★" for favourites
        if (mColumns > 1 || firstVisibleItem < 0 || firstVisibleItem >= pdfList.size()) {
            return;
        }
        ExhibitorObject eo = pdfList.get(firstVisibleItem);
        String sectionFirstString = "";
        if (appState.exhibitorIsInFavorites(eo)) {
            sectionFirstString = "★";
        } else if (eo.getTitle().length() > 0) {
            sectionFirstString = eo.getTitle().substring(0, 1).toUpperCase();
        }
        sectionHeader.setText(sectionFirstString);
    }

    @Override
    public void startActivity(Intent intent) {
        // Search intents started from here carry the list context, and the "search" extra makes
        // the new instance take its search branch in onCreate.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("search", "search");
            intent.putExtra("listType", listType);
            intent.putExtra("title", title);
        }
        super.startActivity(intent);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putSerializable("listType", listType);
        startSearch(null, false, appData, false);
        return true;
    }
}
