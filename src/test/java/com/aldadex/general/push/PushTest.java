/*
 * Checks the push list screens, first on the pushes shipped with the app, then on a push file
 * written into storage. open clicks each home button with the given code from the current
 * project's home configuration and builds the list screen from the started intent. cell and text
 * read rows out of the staggered grid's adapter. The first test follows one push from unread to
 * its opened target, then checks how the news feed and the push list mark items read when paused.
 * The second test checks where a push without a date sorts and what it shows.
 */
package com.aldadex.general.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

// J16 on the shipped push.plist: pushes 1 and 2, news 3.
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Global app;
    /**
     * Source activity for home clicks, built fresh for each test.
     */
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /** The home button with this code, as the home runs it; the list screen it starts. */
    private ActivityController<PushListView> open(String method) {
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            // Each button carrying the code is clicked with the HOME click name; the next started
            // intent is then taken from the activity's record.
            if (hb.getMethod().equals(method)) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        Intent intent = shadowOf(sma).getNextStartedActivity();
        assertEquals(PushListView.class.getName(), intent.getComponent().getClassName());
        ActivityController<PushListView> c = Robolectric.buildActivity(PushListView.class, intent).setup();
        // Idling after setup lets posted loading finish before cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static View cell(PushListView list, int position) {
        StaggeredGridView grid = list.findViewById(R.id.pushes_list_grid_view);
        // Builds a new view from the adapter on every call, so it reflects the adapter's current
        // state; this is why the read marker is checked again after the click.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void pushShowOpensItsTargetAndReadingLowersTheUnreadCount() {
        // Two unread pushes before any screen opens.
        assertEquals(2, app.getNbrOfNotReadPush());
        ActivityController<PushListView> c = open("PUSH");
        PushListView list = c.get();
        StaggeredGridView grid = list.findViewById(R.id.pushes_list_grid_view);
        // Two cells: the news item is not part of the push list.
        assertEquals(2, grid.getAdapter().getCount());
        View newest = cell(list, 0);
        assertEquals("Room change", text(newest, R.id.push_cell_title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.push_cell_read).getVisibility());

        // The click marks the push read at once, taking the unread count from 2 to 1, and opens a
        // dialog.
        newest.performClick();
        assertEquals(1, app.getNbrOfNotReadPush());
        assertEquals(View.GONE, cell(list, 0).findViewById(R.id.push_cell_read).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button leads to the push's target, an abstract slide for the
        // event with id 140.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = shadowOf(list).getNextStartedActivity();
        assertEquals(AbstractSlideView.class.getName(), target.getComponent().getClassName());
        assertEquals(140, ((PdfObject) target.getSerializableExtra("pdf")).getId());

        // the news feed lists only the news; leaving it marks the news read, not the other push
        ActivityController<PushListView> news = open("NEWS_FEED");
        StaggeredGridView newsGrid = news.get().findViewById(R.id.pushes_list_grid_view);
        assertEquals(1, newsGrid.getAdapter().getCount());
        assertEquals("Conference dinner tonight", text(cell(news.get(), 0), R.id.push_cell_title));
        // The count stays at 1 after the news feed pauses, so marking the news read leaves the
        // other unread push alone.
        news.pause();
        assertEquals(1, app.getNbrOfNotReadPush());
        // leaving the push list marks all its pushes read
        c.pause();
        assertEquals(0, app.getNbrOfNotReadPush());
    }

    @Test
    public void aPushWithoutADateIsListedLastWithoutADate() throws Exception {
        // A push.plist in storage is listed in place of the shipped one; it holds one undated push
        // first and one dated push second.
        File file = new File(app.getStoragePath(), "push.plist");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array>"
                    + "<dict><key>id</key><integer>7</integer><key>title</key><string>Undated</string><key>isPush</key><true/></dict>"
                    + "<dict><key>id</key><integer>8</integer><key>title</key><string>Dated</string><key>isPush</key><true/>"
                    + "<key>date</key><date>2026-06-08T09:00:00Z</date></dict></array></plist>");
        }
        PushListView list = open("PUSH").get();
        // The dated push comes first even though the file lists it second.
        assertEquals("Dated", text(cell(list, 0), R.id.push_cell_title));
        assertEquals("Undated", text(cell(list, 1), R.id.push_cell_title));
        // The undated push shows an empty date.
        assertEquals("", text(cell(list, 1), R.id.push_cell_date));
    }
}
