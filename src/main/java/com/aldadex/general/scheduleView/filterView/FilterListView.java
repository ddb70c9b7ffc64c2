/*
 * Shows an alphabetically sorted, checkable list of category names passed in the launching intent,
 * with select-all and deselect-all actions, and returns the chosen category ids when the user
 * leaves. onCreate loads the "list" and "selected" extras into a FilterTableAdapter, which then
 * holds the selection until dissmissOnClick reads it back. dissmissOnClick refuses an empty
 * selection; otherwise it stores the names and ids in the Global application object, calls the
 * category upload and finishes with FILTER_RESULT. onPause and onResume share Global's last-pause
 * timestamp to decide whether to relaunch the splash screen or a background thread, and they
 * retint the star drawables Global holds.
 */
package com.aldadex.general.scheduleView.filterView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.Comparators.StringComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Category;
import com.aldadex.general.scheduleView.ScheduleListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadCategoriesThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FilterListView extends SlidingMenuActivity {

    /**
     * Result code given to setResult together with the "selected" id set when the activity
     * finishes.
     */
    public static final int FILTER_RESULT = 100;
    private final String FORM_UPLOADED_ID = "form_uploaded";
    private FilterTableAdapter tableAdapter;
    /**
     * Gates the splash check in onResume and is set back to true after every check there.
     */
    private boolean shouldShowSplash;
    private Global appState;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        com.aldadex.general.actionBar.ActionBarHelper.setup(actionBar, this);

        setActionBarTitle(getString(R.string.category));

        Bundle extras = getIntent().getExtras();
        // The caller must supply the names under "list"; the list is sorted in place before the
        // adapter gets it, so rows appear in StringComparator order.
        ArrayList<String> table = (ArrayList<String>) extras.get("list");
        HashSet<String> selected = (HashSet<String>) extras.get("selected");
        // A missing "selected" extra means no row starts checked.
        if (selected == null) {
            selected = new HashSet<String>();
        }
        Collections.sort(table,new StringComparator());

        appState = (Global) this.getApplicationContext();

        SharedPreferences settings = appState.getSharedPreferences();
        //First start
        boolean first = settings.getBoolean(ScheduleListView.FIRST_START + getString(R.string.project_name),true);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        titleTextView.setText("Kategori");

        ListView listView = (ListView) findViewById(R.id.slide_abstract_list);
        tableAdapter = new FilterTableAdapter(getBaseContext(), R.id.text, R.id.text, table, selected);

        listView.setAdapter(tableAdapter);

        shouldShowSplash = true;

        // The flag's key joins ScheduleListView.FIRST_START with the project name, so the help
        // dialog shows once per project, and it is written false right after the dialog is shown.
        if(first) {
            bringUpInfoBox();
            //Now we know that the application has been opened. Write this so next time we dont bring up the starting help text.
            SharedPreferences.Editor ed = settings.edit();
            ed.putBoolean(ScheduleListView.FIRST_START + getString(R.string.project_name), false);
            ed.commit();
        }

        ImageView deselectAllImage = (ImageView) findViewById(R.id.filter_deselect_all_image);
        ImageView selectAllImage = (ImageView) findViewById(R.id.filter_select_all_image);
        Drawable selectAllStar = appState.getStarSelected().getConstantState().newDrawable();
        // A LightingColorFilter with multiply 0 and an add color gives every pixel the add color's
        // RGB and keeps its alpha, so the star becomes a tabImageNormal silhouette.
        selectAllStar.setColorFilter(new LightingColorFilter(0x000000, getResources().getColor(R.color.tabImageNormal)));
        selectAllImage.setImageDrawable(selectAllStar);

        Drawable selectedStar = appState.getStar().getConstantState().newDrawable();
        selectedStar.setColorFilter(new LightingColorFilter(0x000000, getResources().getColor(R.color.starSelected)));
        deselectAllImage.setImageDrawable(selectedStar);

    }

    /**
     * Help dialog whose OK button has an empty listener and only dismisses it.
     */
    private void bringUpInfoBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_category_title));
        builder.setMessage(getString(R.string.choose_category_info));
        builder.setPositiveButton(getString(R.string.choose_category_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();

    }

    @Override
    public void onPause() {
        super.onPause();
        Global app = (Global) this.getApplicationContext();
        // onResume subtracts this timestamp from the current time to measure how long the app was
        // away.
        app.setLatestPause(System.currentTimeMillis());
        // Tints Global's shared star with starNormal while paused; onResume replaces this with a
        // LightingColorFilter.
        app.getStar().setColorFilter(getResources().getColor(R.color.starNormal), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onResume() {
        super.onResume();

        Global app = (Global) this.getApplicationContext();

        // Both sides are in milliseconds: paused at 10000 and resumed at 15000 with a splash time
        // of 3000, the 5000 gap exceeds it, so the splash or background thread runs.
        if ((System.currentTimeMillis() - app.getLatestPause()) > app.getSplashTime()) {
            if (shouldShowSplash) {
                // The object getSL returns for the current project decides between the splash
                // screen and a background thread.
                if (app.getSL(app.getProjectName()).isUseSplash()) {
                    Intent i = new Intent(this, SplashScreen.class);
                    // Pass over default shortcut string.
                    i.putExtra("", "");
                    // Show splash
                    startActivity(i);
                } else {
                    new BackgroundThread(getBaseContext(), app).start();
                }
            }
        }
        shouldShowSplash = true;

        // Recolor the shared star drawables
        Drawable star = app.getStar();
        // These are Global's own drawable objects, so the tint set here overrides the SRC_ATOP
        // starNormal tint that onPause put on getStar().
        star.setColorFilter(new LightingColorFilter(0x000000, getResources().getColor(R.color.tabImageNormal)));
        Drawable starSelected = app.getStarSelected();
        starSelected.setColorFilter(new LightingColorFilter(0x000000, getResources().getColor(R.color.starSelected)));
        Drawable starExtra = app.getStarExtra();
        starExtra.setColorFilter(new LightingColorFilter(0x000000, getResources().getColor(R.color.starNormal)));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_menu, menu);
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBar Up button
        if (item.getItemId() == android.R.id.home) {
            // Up runs the same path as Back, so it also validates and returns the selection.
            onBackPressed();
            super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.action_done) {
            // The View argument is ignored by dissmissOnClick, so a throwaway one is passed.
            dissmissOnClick(new View(this.getBaseContext()));
        }
        return super.onOptionsItemSelected(item);

    }

    public void selectAllOnClick(View v) {
        // The adapter owns the checked state; dissmissOnClick reads the result through
        // getSelectedValues.
        tableAdapter.selectAll();
    }

    public void deselectAllOnClick(View v) {
        tableAdapter.deselectAll();
    }

    /**
     * super is not called, so Back never closes the screen directly; it closes only through
     * dissmissOnClick with at least one category selected.
     */
    @Override
    public void onBackPressed() {
        dissmissOnClick(new View(this.getBaseContext()));
    }

    public void dissmissOnClick(View v) {
        // An empty selection shows a dialog and leaves the activity open.
        if(tableAdapter.getSelectedValues().size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_category_title));
            builder.setMessage(getString(R.string.choose_category_info_choose_at_least_one));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        } else {
            HashSet<String> selected = tableAdapter.getSelectedValues();
            // The selection is stored locally, the names for the upload and their category ids for
            // the filters, and then uploaded before the ids are handed back and the activity
            // finishes.
            appState.writeSelectedCategories(selected);
            // With selected {"Art","Music"} and categories Art id 3, Music id 7, Sports id 9,
            // selectedIds becomes {3,7}; names not in the list getCategoriesWithoutNotSpec returns
            // add no id, and two categories sharing a name both add theirs.
            HashSet<Integer> selectedIds = new HashSet<Integer>();
            for (Category category : appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec()) {
                if (selected.contains(category.getName())) {
                    selectedIds.add(category.getId());
                }
            }
            appState.setSelectedCategoriesId(selectedIds);
            UploadCategoriesThread u = new UploadCategoriesThread(appState);
            u.uploadCategories();
            Intent intent = new Intent();
            // HashSet is Serializable, so the id set travels as a Serializable extra.
            intent.putExtra("selected", selectedIds);
            setResult(FILTER_RESULT, intent);
            finish();
        }
    }

}
