package com.aldadex.general.authorView;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

/**
 * The authors list (all, guest speakers, or just authors and moderators, as the dispatcher's extras
 * say; also the author favourites and QR scans): AuthorTableView with its adapter, the sort button
 * (first/last name), search and the list/grid switch.
 */
public class AuthorListView extends AuthorTableView {
    public static final String TAG = "AuthorListView";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A search started from here comes back with this type (ATV reads it without APP_DATA).
        appState.setSearchType(listType);
        appState.addScreenView(getScreenName(), null);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "sort: " + currentSort);
                // The button offers the sort that is not active.
                if (currentSort == AuthorSort.FIRST) {
                    sortListWithKey(AuthorSort.LAST);
                    sortButton.setText(getString(R.string.first_name));
                } else {
                    sortListWithKey(AuthorSort.FIRST);
                    sortButton.setText(getString(R.string.last_name));
                }
            }
        });
    }

    protected Global.GAScreenName getScreenName() {
        return Global.GAScreenName.SPEAKER;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.authors_list_menu, menu);
        ActionBarHelper.setImageFilter(menu, this);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        ActionBarHelper.setImageFilterToSearchView(searchView, this);

        MenuItem listItem = menu.findItem(R.id.action_list_change);
        // A forced list has no grid to switch to.
        listItem.setVisible(!useOnlyList);
        listItem.setTitle(getString(mColumns == 1 ? R.string.grid_view : R.string.list_view));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_list_change) {
            mColumns = (mColumns == 1) ? getResources().getInteger(R.integer.cols_portrait) : 1;
            SpannableString title;
            if (mColumns == 1) {
                title = new SpannableString(getString(R.string.grid_view));
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
            } else {
                title = new SpannableString(getString(R.string.list_view));
                gridView.setColumnCountPortrait(mColumns);
                gridView.setColumnCountLandscape(mColumns + 1);
            }
            // As in onCreate: the letter header only in a list of more than 10.
            sectionHeaderLayout.setVisibility(mColumns == 1 && nameList.size() > 10 ? View.VISIBLE : View.GONE);
            adapter.setColumnCount(mColumns);
            adapter.notifyDataSetChanged();
            // Read by AuthorTableView on the next start.
            appState.getSharedPreferences().edit().putBoolean("author_list_single_item", mColumns == 1).commit();
            title.setSpan(new ForegroundColorSpan(appState.getSL().colorNavigationBarFront), 0, title.length(), 0);
            item.setTitle(title);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
