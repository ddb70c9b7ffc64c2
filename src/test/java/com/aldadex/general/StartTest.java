/*
 * Robolectric tests that drive the app as a user would, reusing StartApp's helpers to launch
 * through to ConferenceHomeActivity and to collect its home buttons. They check that the buttons
 * match the project's home config in order, and that choosing a language in the home menu relabels
 * the buttons. They also check what each button does: open a screen that does not finish at once,
 * show a dialog, or send an ACTION_VIEW intent. Finally they check that the sliding menu opens,
 * that a main entry starts its screen above the cleared home, and that Back closes the menu first.
 */
package com.aldadex.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// J1-J3: start through the splash to the home, the home buttons, the sliding menu (shipped res/raw data).
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsToHomeWithAButtonPerHomeConfigEntry() throws Exception {
        ConferenceHomeActivity home = StartApp.startHome();
        Global app = (Global) home.getApplication();
        List<HomeButton> config = app.getHomeConfig(app.getProjectName()).getHomeButtons();
        List<View> buttons = StartApp.homeButtons(home);

        assertFalse(config.isEmpty());
        // Equal counts plus the index-by-index title check below prove one button per config
        // entry, in config order.
        assertEquals(config.size(), buttons.size());
        for (int i = 0; i < config.size(); i++) {
            assertEquals(config.get(i).getLocalizedText(),
                    ((TextView) buttons.get(i).findViewById(R.id.home_button_text)).getText().toString());
        }
    }

    @Test
    public void choosingSwedishInTheHomeMenuShowsTheSwedishButtonTitles() {
        Global app = (Global) RuntimeEnvironment.getApplication();
        // The flag is set before the home is built, so that the home offers the choose-language
        // menu item clicked below.
        app.getSL(app.getProjectName()).setUseLanguageChooserInHome(true);
        ActivityController<ConferenceHomeActivity> home = Robolectric.buildActivity(ConferenceHomeActivity.class).setup();
        Shadows.shadowOf(home.get()).clickMenuItem(R.id.action_choose_language);
        // Item 1 of the chooser is expected to be Swedish, as the next assertion on "sv" checks.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Runs the main-looper work queued by the choice before the language and titles are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("sv", Global.sDefSystemLanguage);
        List<String> titles = new ArrayList<>();
        for (View button : StartApp.homeButtons(home.get())) {
            titles.add(((TextView) button.findViewById(R.id.home_button_text)).getText().toString());
        }
        // Passing the list as the message shows every title when the check fails.
        assertTrue(titles.toString(), titles.contains("Talare"));
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        ConferenceHomeActivity home = Robolectric.buildActivity(ConferenceHomeActivity.class).setup().get();
        for (View button : StartApp.homeButtons(home)) {
            // Before each click, the loop below empties the queue of started activities with an
            // empty body. The getNextStartedActivity after the click then returns only this
            // button's intent.
            String title = ((HomeButton) button.getTag()).getLocalizedText();
            // (what the screen opened before started on its own is not this button's)
            while (Shadows.shadowOf(home).getNextStartedActivity() != null) ;
            // The dialog open before the click is kept so that an older dialog still on record
            // cannot pass the dialog != before check.
            Dialog before = ShadowDialog.getLatestDialog();
            button.performClick();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next == null) {
                // a message instead of a screen (nothing ongoing now)
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The button's title is the failure message, naming which button failed.
                assertTrue(title, dialog != before && dialog.isShowing());
                dialog.dismiss();
                continue;
            }
            // An intent without a component is implicit, so it is handed to another app rather
            // than shown here.
            if (next.getComponent() == null) {
                // another app's screen (a map link)
                assertEquals(title, Intent.ACTION_VIEW, next.getAction());
                continue;
            }
            Activity screen = StartApp.show(next);
            // The screen must still be open after it is created, started and resumed.
            assertFalse(title, screen.isFinishing());
        }
    }

    @Test
    public void slidingMenuOpensAndAMainEntryGoesHomeAndOpensItsScreen() throws Exception {
        ConferenceHomeActivity home = Robolectric.buildActivity(ConferenceHomeActivity.class).setup().get();
        ListView list = home.getWindow().getDecorView().findViewById(R.id.sliding_menu_list_view);
        // The menu list is present in the window but hidden until the burger item is clicked.
        assertFalse(list.isShown());

        Shadows.shadowOf(home).clickMenuItem(R.id.action_burger_menu);
        assertTrue(list.isShown());

        // the first main entry comes after the my-event entries
        Global app = (Global) home.getApplication();
        // Entries are indexed from 0 with the my-event entries first, so with two my-event entries
        // the first main entry is at position 2.
        int firstMain = app.getSlideMenuConfig(app.getProjectName()).getMyEventMenu().size();
        // A row freshly built by the adapter is clicked directly; it is never laid out in the
        // list.
        list.getAdapter().getView(firstMain, null, list).performClick();

        // the latest first: the entry's screen, then the home below it
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        Intent toHome = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConferenceHomeActivity.class.getName(), toHome.getComponent().getClassName());
        // The flag is tested by mask, so other flags may be set alongside FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(StartApp.show(next).isFinishing());

        // Back closes the still open menu instead of leaving the screen
        assertTrue(list.isShown());
        // The menu opened earlier is still showing, so Back is expected to close it rather than
        // the home.
        home.onBackPressed();
        // Advances the main looper's clock by one second so that delayed work from closing the
        // menu runs before isShown is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isShown());
        assertFalse(home.isFinishing());
    }
}
