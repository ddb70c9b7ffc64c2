/*
 * Base activity for a category list screen: onCreate looks up the title, section header and list
 * views, and onResume refreshes the list and applies the same splash-or-background rule as the
 * other filter screen, using Global's last-pause time. The protected adapter field must be
 * assigned before onResume runs, because onResume calls notifyDataSetChanged on it. jiggleWidth
 * can be called repeatedly and alternates the list width by one pixel.
 */
package com.aldadex.general.scheduleView.filterView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class FilterTableView extends Activity {

    protected ListView listView;
    protected FilterTableAdapter adapter;
    private TextView sectionHeader;
    private boolean FLAG_THUMB_PLUS = true;
    private TextView titleTextView;
    protected boolean shouldShowSplash;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldShowSplash = true;

        Bundle extras = getIntent().getExtras();

        titleTextView = (TextView) findViewById(R.id.titleTextView);

        Global app = (Global) getApplicationContext();

        sectionHeader = (TextView) findViewById(R.id.section_header);
        // Prefixes a space to whatever header text the layout provides.
        sectionHeader.setText(" " + sectionHeader.getText());

        listView = (ListView) findViewById(R.id.slide_abstract_list);


        listView.setCacheColorHint(Color.TRANSPARENT);
    }


    @Override
    public void onPause() {
        super.onPause();
        Global app = (Global) this.getApplicationContext();
        // onResume measures the time away from this timestamp.
        app.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();

        Global app = (Global) this.getApplicationContext();

        // Runs only when the gap since the last pause exceeds Global's splash time in
        // milliseconds.
        if ((System.currentTimeMillis() - app.getLatestPause()) > app.getSplashTime()) {
            if (shouldShowSplash) {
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
    }

    // Alternately shrinks and grows the list by one pixel to force a relayout
    protected void jiggleWidth() {
        // A width of 0 means the list has not been laid out yet, so nothing is changed.
        if (listView.getWidth() <= 0) return;
        // Starting at 480 the calls give 479, then 480, then 479, since each call flips
        // FLAG_THUMB_PLUS and works from the current width.
        int newWidth = FLAG_THUMB_PLUS ? listView.getWidth() - 1 : listView.getWidth() + 1;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = newWidth;
        listView.setLayoutParams(params);
        FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
    }
}
