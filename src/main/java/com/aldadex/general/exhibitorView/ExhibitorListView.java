/*
 * Shows the exhibitor list or grid on top of ExhibitorTableView and adds a category filter,
 * quiz-walk answers, map links and favorite toggles. The category selection is loaded from the
 * Global application object per project and applied in onCreate. The filter dialog edits mSelected
 * in place, saves it on OK, and then calls filterExhibitors. filterExhibitors rebuilds the
 * inherited pdfList from the full exhibitor list and pushes it to the adapter sorted by title.
 * Click handlers resolve the exhibitor from the tapped view's tag or id and start the author, map
 * or slide screens.
 */
package com.aldadex.general.exhibitorView;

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
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AuthorMain;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.exhibitorTableView.ExhibitorTableView;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.Category;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * pdfList, adapter, mColumns, gridView, sectionHeaderLayout, listType and shouldShowSplash are not
 * declared here, so they come from ExhibitorTableView; this class reads them and replaces pdfList
 * and mColumns.
 */
public class ExhibitorListView extends ExhibitorTableView {
    public final static String TAG = "ExhibitorListView";
    /**
     * Shared with the quiz dialog's button listeners, which read it when clicked; showQuizModal
     * reassigns it on each call, so the listeners act on the most recently created dialog.
     */
    private EditText dialogText;
    private AlertDialog dialog;
    private SettingsList sl;
    private Global appState;

    /**
     * Selected category ids, changed in place by the filter dialog's checkboxes and written back
     * to appState only when OK is pressed.
     */
    private HashSet<Integer> mSelected;
    /**
     * Row order in the filter dialog follows this list, so a row index is turned into a category
     * with mCategories.get(index).
     */
    private ArrayList<Category> mCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a Global; every later state lookup goes
        // through appState.
        appState = (Global) getApplicationContext();
        sl = appState.getSL();

        Bundle b = getIntent().getExtras();

        appState.loadFavoriteStarsAndDisclosure();

        appState.setSearchType(ListType.EXHIBITORS);
        // Loaded before filterExhibitors runs so that the saved selection decides the first list
        // shown.
        mSelected = appState.getSelectedExhibitorCategoriesId(appState.getProjectName());
        mCategories = sl.getExhibitorCategories();
        // The saved category selection applies from the start, not only after the dialog
        filterExhibitors(pdfList);

        Log.d(TAG, "onCreate: mCategories: " + mCategories.size() );
        Log.d(TAG, "onCreate: mCategories, sl: " + sl );

        new LightingColorFilter(0, -1);

        // Falls back to an empty title when the starting intent carries no "title" extra.
        String title = (b.containsKey("title")) ? b.getString("title") : "";
        setActionBarTitle(title);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the pause time; onResume subtracts it to see how long the screen was away.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so they show any state changed while the activity was paused; the adapter
        // may not exist yet.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        //Check for splashscreen, custom setting
        if(((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()) && shouldShowSplash) {
            // With the project's splash setting on, the SplashScreen activity opens; otherwise a
            // BackgroundThread starts without any visible screen.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(ExhibitorListView.this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                new BackgroundThread(getBaseContext(), appState).start();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.exhibitors_list_menu, menu);
        ActionBarHelper.setImageFilter(menu, this);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Binds the search field to this activity's searchable configuration so submitted queries
        // go to the system search flow; setIconifiedByDefault(false) keeps the field expanded.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        ActionBarHelper.setImageFilterToSearchView(searchView, this);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        // The filter action appears only if the settings enable exhibitor filtering and the
        // inherited listType is EXHIBITORS.
        if(sl.isUseExhibitorFilter()&&listType==ListType.EXHIBITORS) {
            filterItem.setVisible(true);
        } else {
            filterItem.setVisible(false);
        }


        // Search is offered only for the EXHIBITORS list type.
        if(listType == ListType.EXHIBITORS){
            menu.findItem(R.id.action_search).setVisible(true);
        } else {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        if(item.getItemId() == R.id.action_list_change) {
            //Handling grid and list view trigger
            if(mColumns==1){//row view
                mColumns = getResources().getInteger(R.integer.cols_portrait);
            } else {//grid view
                mColumns = 1;
            }
            SpannableString title;
            // The menu title names the mode that the next tap switches to, so row mode shows the
            // grid-view label and the reverse.
            if(mColumns==1){
                title = new SpannableString(getString(R.string.grid_view));
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
                // The section header is visible only in single-column mode.
                sectionHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                title = new SpannableString(getString(R.string.list_view));
                gridView.setColumnCountPortrait(mColumns);
                // Landscape gets one more column than portrait, e.g. three portrait columns become
                // four in landscape.
                gridView.setColumnCountLandscape(mColumns+1);
                sectionHeaderLayout.setVisibility(View.GONE);
            }
            adapter.setColumnCount(mColumns);
            adapter.notifyDataSetChanged();
            int menuColor = sl.colorNavigationBarFront;
            Log.d(TAG, "onOptionsItemSelected(), menuColor: " + String.format("#%06X", 0xFFFFFF & menuColor));
            // Colors the whole title with the navigation bar's front color; the log prints only
            // the RGB part, dropping alpha.
            title.setSpan(new ForegroundColorSpan(menuColor), 0, title.length(), 0);
            item.setTitle(title);
        } else if (item.getItemId() == R.id.action_filter) {
            showFilterDialog();
            return true;
        }

        // Every item other than home and filter, the layout toggle included, is also passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    public void authorOnClick(View v) {
        Intent intent = new Intent(this, AuthorMain.class);
        // The tag here is the row's position in pdfList, unlike favoriteOnClick, whose tag is the
        // exhibitor itself.
        intent.putExtra("pdf", pdfList.get((int) v.getTag()));
        this.startActivity(intent);
    }

    public void seeMapOnClick(View v) {
        ExhibitorObject eo = pdfList.get((int) v.getTag());
        // Nothing opens unless the exhibitor's room id is among the rooms that have a map.
        if(appState.getMapRoomIds().contains(eo.getRoomId())){
            Intent intent = new Intent(this, MapMain.class);
            // Looks up the room object from the id and then its map object, both scoped to the
            // current project.
            intent.putExtra("map_object", appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(eo.getRoomId(), appState.getProjectName()), appState.getProjectName()));
            intent.putExtra("exhibitor", eo);
            this.startActivity(intent);
        }
    }

    public void quizWalkOnClick(View v){
        LogHelper.debug(TAG, "quizWalkOnClick()");
        int position = (int) v.getTag();
        ExhibitorObject eo = pdfList.get(position);
        showQuizModal(eo);
    }

    public void favoriteOnClick(View v){
        // The star view's tag holds the ExhibitorObject, not a position.
        ExhibitorObject eo = (ExhibitorObject) v.getTag();
        appState.addOrDeleteExhibitorToExhibitorFavorites(eo);
        ImageView starView = (ImageView) v;
        // Checked after the add-or-delete toggle, so the star shows the new favorite state.
        if(appState.exhibitorIsInFavorites(eo)){
            starView.setImageDrawable(appState.getStarSelected());
        } else {
            starView.setImageDrawable(appState.getStar());
        }
        adapter.notifyDataSetChanged();
    }

    public void cellOnClick(View v){
        // The cell's view id is used as its position in pdfList.
        ExhibitorObject eo = pdfList.get(v.getId());
        // Clears the exhibitor's updated mark before the detail screen opens.
        appState.removeUpdatedFromExhibitors(eo.getId());
        Intent intent = new Intent(this, ExhibitorSlideView.class);
        intent.putExtra("eo", eo);
        this.startActivity(intent);
        appState.addEvent(Global.GAClickName.EXHIBITOR,"cellOnClick",eo.getTitle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current column mode under "cols" so the choice survives recreation.
        outState.putInt("cols", mColumns);
        super.onSaveInstanceState(outState);
    }

    /************
     * Dialog for quiz walk
     *************/

    private void showQuizModal(final ExhibitorObject eo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_quiz, null);
        // Minimum width is in raw pixels, not dp.
        dialogView.setMinimumWidth(400);

        Button saveButton = (Button) dialogView.findViewById(R.id.dialog_quiz_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuizAnswer qa = new QuizAnswer();
                // Reads the shared dialogText field, which points at this dialog's input because
                // it was assigned below before show().
                qa.setAnswer(dialogText.getText().toString());
                qa.setId(eo.getId());
                qa.setTitle(eo.getTitle());
                appState.addQuizWalkAnswer(qa);
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_quiz_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Set title for alert dialog
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_quiz_title);
        dialogTitle.setText(getString(R.string.quiz_walk));

        //Under title
        TextView dialogTitleUnder = (TextView) dialogView.findViewById(R.id.dialog_quiz_title_under);
        dialogTitleUnder.setText(eo.getTitle());

        //Get EditText in layout for input text
        dialogText = (EditText) dialogView.findViewById(R.id.dialog_quiz_edit_text);
        // Pre-fills any answer already saved for this exhibitor id so that it can be edited.
        QuizAnswer qa = appState.getQuizWalkAnswer(eo.getId());
        if(qa != null){
            dialogText.setText(qa.getAnswer());
        }

        dialog = dialogBuilder.create();
        // Zero spacing lets the custom layout fill the dialog without the default padding around
        // it.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();


    }
    /************
     * Show filter categories dialog
     ***************/
    public void showFilterDialog(){
        // Reloaded on each open, so checkbox changes from an earlier dialog closed without OK are
        // dropped.
        mSelected = appState.getSelectedExhibitorCategoriesId(appState.getProjectName());
        CharSequence[] charSquenceItems = new CharSequence[mCategories.size()];
        final boolean[] selected = new boolean[charSquenceItems.length];
        for(int i=0; i< mCategories.size(); i++){
            Category c = mCategories.get(i);
            LogHelper.debug(TAG, "cat, id: " + c.getId() + ", name: " + c.getName());
            charSquenceItems[i] = c.getName();
            // Pre-checks rows whose category id is in the saved selection.
            if(mSelected.contains(c.getId())) {
                selected[i] = true;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setTitle(R.string.filter)
                .setMultiChoiceItems(charSquenceItems, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the tapped row index; it maps to a category through the shared
                        // order of mCategories.
                        int id = mCategories.get(which).getId();
                        if (isChecked) {
                            LogHelper.debug(TAG, "add selected: " + mCategories.get(which).getId());
                            // A set ignores duplicates, so checking a row twice adds its id only
                            // once.
                            mSelected.add(id);
                        } else if (mSelected.contains(id)) {
                            // Else, if the item is already in the array, remove it
                            mSelected.remove(id);
                        }
                    }
                }
                )
                        // Set the action buttons
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Save the selected categories and filter the list with them
                        LogHelper.debug(TAG, "set Selected: " + mSelected);
                        // Only OK saves the selection; Cancel leaves mSelected edited in memory
                        // until the next open reloads it.
                        appState.setSelectedExhibitorCategoriesId(mSelected);
                        // Filters from the project's full exhibitor list, not the current pdfList,
                        // so exhibitors hidden by an earlier filter can return.
                        filterExhibitors(appState.getExhibitorList(appState.getProjectName()));

                    }
                })
                .setNeutralButton(R.string.mark_all_none, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // One pre-rendered background per category, indexed like the dialog rows.
        final Drawable[] drawables = new Drawable[mCategories.size()];
        LayoutInflater inflater = LayoutInflater.from(appState);

        // Each cell inflates the background layout, tints its left bar with the category's color
        // and renders at screen width by 75 dp.
        if (appState.getSL().isUseCategoryColors()) {
            for (int i = 0; i < mCategories.size(); i++) {
                //Render a cell background with the category's colored bar
                View v = inflater.inflate(R.layout.filter_cell_background, null, false);
                View filter_cell_left_bar_layout = v.findViewById(R.id.filter_cell_left_bar_layout);
                //Start loading new color
                int includeColor = appState.getSL(appState.getProjectName()).getExhibitorCategoryColor(mCategories.get(i).getId());
                LogHelper.debug(TAG, "onClick, color: " + includeColor);
                filter_cell_left_bar_layout.setBackgroundColor(includeColor);
                v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // Exact measure and layout are needed because the view is never attached to a
                // window; without them the drawing cache would have no size.
                v.measure(View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(appState.getDip(75), View.MeasureSpec.EXACTLY));
                v.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                // The drawing cache bitmap becomes a BitmapDrawable used as that row's background.
                Bitmap background = v.getDrawingCache();
                drawables[i] = new BitmapDrawable(getResources(), background);
            }

        }
        // Created, not shown, so the show listener can be attached before the list and buttons
        // exist.
        final AlertDialog filterDialog = builder.create();

        // The dialog's ListView and buttons are available only once it is shown, so both hooks are
        // set up here.
        filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final ListView list = (((AlertDialog) dialog).getListView());
                if (appState.getSL().isUseCategoryColors()) {
                    list.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Only rows that currently have child views can be painted, so
                            // backgrounds are reapplied on every scroll as the list reuses
                            // children.
                            for (int i = 0; i < list.getCount(); i++) {

                                if (i >= list.getFirstVisiblePosition() && i < list.getCount()) {

                                    int offset = list.getFirstVisiblePosition();

                                    // Child index is position minus the first visible position:
                                    // first visible 4 and position 6 give child 2; positions past
                                    // the last visible child give null and are skipped.
                                    View lv = list.getChildAt(i - offset);

                                    if (lv != null) {

                                        // setBackground exists only from API 16, so API 15 and
                                        // older use setBackgroundDrawable.
                                        if (Helper.getSDKVersion() <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                            lv.setBackgroundDrawable(drawables[i]);
                                        } else {
                                            lv.setBackground(drawables[i]);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }


                // The builder got a null listener for this button; replacing the button's click
                // listener here keeps the dialog open after Mark all/none.
                Button b = filterDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LogHelper.debug(TAG, "Button neutral: " + list.getCount());
                        // get the state. If false, none was checked, so check all
                        boolean state = false;
                        // state becomes true as soon as any row in the selected array is checked.
                        int i = 0;
                        for (i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                state = true;
                                break;
                            }
                        }

                        // set accordingly
                        for (i = 0; i < list.getCount(); i++) {
                            // If any row is checked, all are cleared, otherwise all are checked:
                            // [false, true, false] becomes [false, false, false], and [false,
                            // false, false] becomes all true.
                            selected[i] = !state;
                            list.setItemChecked(i, !state);
                            // id is boxed to Integer for the set's add, contains and remove calls,
                            // so the id is removed rather than being read as an index.
                            int id = mCategories.get(i).getId();
                            if (!state) {
                                // If the item gets checked, add it to the selected items
                                LogHelper.debug(TAG, "add selected: " + id);
                                mSelected.add(id);
                            } else if (mSelected.contains(id)) {
                                // Else, if the item is already in the array, remove it
                                mSelected.remove(id);
                            }
                        }

                    }

                });


            }

        });

        filterDialog.show();
    }

    /**
     * Replaces pdfList with the exhibitors from list that match the saved category selection, or
     * with list unchanged when no filtering applies.
     */
    public void filterExhibitors(ArrayList<ExhibitorObject> list){
        ArrayList<ExhibitorObject> new_list = new ArrayList<ExhibitorObject>();
        HashSet<Integer> exhibitor_set = appState.getSelectedExhibitorCategoriesId(appState.getProjectName());

        // Filters only when some but not all categories are selected: with 5 categories, 0 or 5
        // selected ids keep the whole list, 2 keep only matching exhibitors.
        if(sl.getExhibitorCategories().size()!=exhibitor_set.size()&&exhibitor_set.size()>0){
            for(ExhibitorObject eo : list){
                if(exhibitorToFilter(exhibitor_set, eo)){
                    new_list.add(eo);
                }

            }
            list = new_list;
        }
        // pdfList is always replaced, even when no filtering happened.
        pdfList = list;
        // Without an adapter only pdfList is set; otherwise the adapter gets the new data and it
        // is re-sorted by title.
        if(adapter != null) {
            adapter.setData(pdfList);
            sortListWithKey(Sort.TITLE);
        }


    }

    /**
     * True when any of the exhibitor's categories is in the set; an exhibitor with no categories
     * is never kept by the filter.
     */
    private boolean exhibitorToFilter(HashSet<Integer> exhibitor_set, ExhibitorObject eo){
        ArrayList<Category> categories = eo.getCategories();
        for (int i=0; i<categories.size(); i++){
            if(exhibitor_set.contains(categories.get(i).getId())){
                return true;
            }
        }
        return false;
    }

}
