/*
 * Checks the info list screens: the home INFO button opens a list whose nested list has a row that
 * starts the web browser. A search intent, whose app data holds a list with a row naming a nested
 * list file, finds items inside that file, and the hits survive recreating the activity. A PDF row
 * that names its file only in "object" opens that file from the storage folder. Screens.tap is
 * used for the intent a tapped row starts, and Screens.show for the screen built from an intent.
 */
package com.aldadex.general.infoView;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.mapView.Screens;
import com.aldadex.general.webBrowser.WebBrowser;
import com.dd.plist.NSDictionary;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

// J12 and the INFO/L codes: the info list, its nested lists, its search.
@RunWith(RobolectricTestRunner.class)
public class InfoListViewTest {

    private static ListAdapter adapter(InfoListView ilv) {
        // The rows are shown in a staggered grid, so counts and items are read from its adapter.
        return ((StaggeredGridView) ilv.findViewById(R.id.info_list_grid_view)).getAdapter();
    }

    @Test
    public void infoListOpensANestedListWhoseWwwItemOpensTheBrowser() throws Exception {
        InfoListView info = Screens.show(Screens.dispatch(Screens.home(), "Info", "INFO", ""));

        InfoListView nested = Screens.show(Screens.tap(info, "Practical information"));
        // The nested list shows the eight rows of practical_info.plist.
        assertEquals(8, adapter(nested).getCount());

        Intent browser = Screens.tap(nested, "Conference website");
        assertEquals(WebBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.org", browser.getStringExtra("url"));
        WebBrowser page = Screens.show(browser);
        assertEquals("http://www.example.org",
                Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.web_viewer_web_view)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsItemsOfNestedListsNamedWithTheProjectPrefix() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        NSDictionary row = new NSDictionary();
        row.put("id", "x");
        row.put("title", "More");
        row.put("type", "L");
        // An "L" row's room field holds the nested list's file, named with the project prefix; the
        // search follows it into that file.
        row.put("room", "/" + app.getProjectName() + "_practical_info.plist");
        ArrayList<ExhibitorObject> list = new ArrayList<>();
        list.add(new ExhibitorObject(row));
        Bundle appData = new Bundle();
        appData.putSerializable("list", list);
        Intent search = new Intent(app, InfoListView.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "WI-FI").putExtra(SearchManager.APP_DATA, appData);

        app.setLatestPause(System.currentTimeMillis());
        ActivityController<InfoListView> screen = Robolectric.buildActivity(InfoListView.class, search).setup();
        InfoListView result = screen.get();
        assertEquals(1, adapter(result).getCount());
        assertEquals("Wi-Fi", ((ExhibitorObject) adapter(result).getItem(0)).getTitle());

        // a turn of the device keeps the hits
        InfoListView turned = screen.recreate().get();
        assertEquals(1, adapter(turned).getCount());
        assertEquals("Wi-Fi", ((ExhibitorObject) adapter(turned).getItem(0)).getTitle());
    }

    @Test
    public void aPdfRowWithItsFileOnlyInItsObjectOpensThatFile() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        NSDictionary row = new NSDictionary();
        row.put("title", "Abstract book");
        row.put("type", "PDF");
        // The file name is only in the "object" key; no path is given.
        row.put("object", "abstract_book.pdf");
        ArrayList<ExhibitorObject> list = new ArrayList<>();
        list.add(new ExhibitorObject(row));
        InfoListView info = Screens.show(new Intent(app, InfoListView.class).putExtra("list", list));
        // The tapped row resolves the bare name against the storage folder and passes the absolute
        // path as PDF_FILE_PATH.
        assertEquals(new File(app.getStoragePath(), "abstract_book.pdf").getAbsolutePath(),
                Screens.tap(info, "Abstract book").getStringExtra("PDF_FILE_PATH"));
    }
}
