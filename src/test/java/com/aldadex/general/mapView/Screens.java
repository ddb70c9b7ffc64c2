package com.aldadex.general.mapView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.dd.plist.NSDictionary;
import com.etsy.android.grid.StaggeredGridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test helpers of the maps/info/media/people tests: the home, the dispatcher, the next screen. */
public class Screens {

    /** The home screen, with the splash timer just reset (the shipped settings use a splash). */
    public static ConferenceHomeActivity home() {
        ((Global) RuntimeEnvironment.getApplication()).setLatestPause(System.currentTimeMillis());
        return Robolectric.buildActivity(ConferenceHomeActivity.class).setup().get();
    }

    /** Runs the dispatcher as a home button {title, objectType, object} does and returns the intent it starts. */
    public static Intent dispatch(SlidingMenuActivity from, String title, String code, String object) {
        NSDictionary button = new NSDictionary();
        button.put("title", title);
        button.put("objectType", code);
        button.put("object", object);
        ((Global) from.getApplication()).homeButtonOnClick(new Pushable(new HomeButton(button)), from, null);
        return next(from);
    }

    /** The next screen the activity started, other than the splash. */
    public static Intent next(Activity from) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(SplashScreen.class.getName()));
        return intent;
    }

    /** Taps the info-list row titled title and returns the intent it starts. */
    public static Intent tap(InfoListView list, String title) {
        StaggeredGridView grid = list.findViewById(R.id.info_list_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ExhibitorObject) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return next(list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Creates, starts, resumes and shows the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Intent intent) throws ClassNotFoundException {
        ((Global) RuntimeEnvironment.getApplication()).setLatestPause(System.currentTimeMillis());
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
