/*
 * Checks the diagnoses list and its favourites list under Robolectric, opening both through the
 * project's home buttons. Stars set in the full list are saved, and they are read back after the
 * in-memory favourites are cleared. Removing a star in the favourites list drops that row from the
 * open list and from the stored list.
 */
package com.aldadex.general.diagnoseList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

// J27 diagnoses (shipped diagnoses.plist through the DIAGNOSE and DIAGNOSE_FAV home buttons).
@RunWith(RobolectricTestRunner.class)
public class DiagnoseTest {
    private Global app;
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /**
     * Clicks each home button with the given method, then builds the activity from the intent the
     * sliding-menu activity started. The looper is idled after setup, so work the screen posted
     * during setup runs before the list is returned.
     */
    private ListView open(String method) {
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals(method)) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        Intent intent = shadowOf(sma).getNextStartedActivity();
        DiagnoseListViewNew screen = Robolectric.buildActivity(DiagnoseListViewNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.list);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Diagnose) list.getAdapter().getItem(i)).getTitle());
        return out;
    }

    private static View star(ListView list, int position) {
        // Builds a fresh row view from the adapter and returns its star, so a click acts on that
        // position's item without the list being laid out.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.custom_row_star);
    }

    @Test
    public void aFavouriteDiagnoseIsKeptAndListed() {
        ListView all = open("DIAGNOSE");
        assertEquals(List.of("Hypertension", "Type 2 diabetes", "Asthma"), titles(all));
        // In the order checked above, position 2 is Asthma, and tapping it shows its description
        // in an alert dialog.
        all.performItemClick(null, 2, 2);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chronic inflammation of the airways.", shadowOf(info).getMessage().toString());

        // Stars positions 1 and 2, leaving Hypertension out of the favourites.
        star(all, 1).performClick();
        star(all, 2).performClick();
        app.setDiagnoseFavoritesList(null);  // read back from the file, as after a restart
        ListView favourites = open("DIAGNOSE_FAV");
        assertEquals(List.of("Type 2 diabetes", "Asthma"), titles(favourites));

        // Position 0 of the favourites is Type 2 diabetes. Clearing its star removes it from the
        // open adapter at once, and reopening shows it is gone from the saved list too.
        star(favourites, 0).performClick();
        assertEquals(List.of("Asthma"), titles(favourites));
        assertEquals(List.of("Asthma"), titles(open("DIAGNOSE_FAV")));
    }
}
