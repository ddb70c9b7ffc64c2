/*
 * Checks that the settings screen's single row toggles local push reminders for favorited events.
 * The test boots the app under Robolectric and favorites events 141 and 201. It opens settings by
 * clicking the home button whose method is SETTINGS, then starts SettingsListView from the intent
 * that click produced. It clicks the row twice, checking the push flag, the row's star drawable
 * and the alarms Robolectric records, which go from 0 to 2 and back to 0.
 */
package com.aldadex.general.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// J29/J15 on the shipped settings (useInternalPushForEvent). The reminders read the device clock of
// the sandbox, which is before the conference.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.aldadex.general.objects.reminderService")
public class SettingsTest {

    /**
     * Renders row 0 without a recycled view and fails the test if its star is not visible. It
     * returns the drawable resource the star was inflated from, read through Robolectric's shadow.
     */
    private static int starOf(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        ImageView star = row.findViewById(R.id.custom_row_star);
        assertEquals(View.VISIBLE, star.getVisibility());
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLocalPushRowAddsAndRemovesEveryReminder() {
        Global app = (Global) RuntimeEnvironment.getApplication();
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.addOrDeletePdfToFavorites(app.getEventWithId(141), app.getProjectName());
        app.addOrDeletePdfToFavorites(app.getEventWithId(201), app.getProjectName());
        // Favorites alone leave no alarm while local push is still off.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            // The menu activity is the context of the click, so the started intent is recorded on
            // its shadow.
            if (hb.getMethod().equals("SETTINGS")) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        // The next intent the menu activity started, which is the one the SETTINGS button fired.
        Intent intent = shadowOf(sma).getNextStartedActivity();
        SettingsListView settings = Robolectric.buildActivity(SettingsListView.class, intent).setup().get();
        ListView list = settings.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(R.drawable.icon_star, starOf(list));

        // A null view, position 0 and id 0 are enough to reach the list's item click listener.
        list.performItemClick(null, 0, 0);
        assertTrue(app.getUseLocalPush());
        assertEquals(R.drawable.icon_star_selected, starOf(list));
        // One alarm for each of the two favorited events.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        list.performItemClick(null, 0, 0);
        assertFalse(app.getUseLocalPush());
        assertEquals(R.drawable.icon_star, starOf(list));
        // Turning push off again cancels both alarms rather than leaving them scheduled.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
