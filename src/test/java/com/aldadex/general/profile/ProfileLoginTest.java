/*
 * Drives two profile logins against a StubServer on port 443: one keeps a profile user, the other
 * an attendee user with favourite events. Each test opens the login screen through a home-button
 * code, types credentials and clicks login. It then polls until the asynchronous reply has changed
 * the screen. Afterwards it checks the logged-in user held in Global and its copy in shared
 * preferences, and that logout clears both.
 */
package com.aldadex.general.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.profile.kardvaskProfile.KardvaskProfileLoginActivity;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

// J26: the profile login (PROFILE) and the attendee profile with its favourite events (PROFILE_ATTENDEE).
@RunWith(RobolectricTestRunner.class)
public class ProfileLoginTest {
    /**
     * A new folder per test backs the server's files, so no server state carries over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        // Each test gets its own server, stopped in tearDown so port 443 is free for the next one.
        server = StubServer.start(443, tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        // The logged-in users are static in Global and outlive the test's activities; clearing
        // them keeps one test's login from leaking into the next.
        Global.setLoggedInProfileUser(null);
        Global.removeLoggedInKardvaskProfileUser();
        // The null check covers a setUp that failed before the server started.
        if (server != null) server.stop();
    }

    @Test
    public void profileLoginKeepsThePersonUntilLogout() throws Exception {
        // The first argument picks which endpoint answers for this user; the JSON is that
        // endpoint's reply once user name and password match.
        server.addProfileUser("ProfileLogin", "karin", "pw", "{\"id\":101,\"firstName\":\"Karin\",\"lastName\":\"Olsson\",\"email\":\"karin@example.org\"}");
        Activity a = open("PROFILE", ProfileLoginActivity.class);
        login(a, "pw");
        // The reply comes back asynchronously, so the test waits for the user panel instead of
        // checking right after the click.
        await(() -> a.findViewById(R.id.profile_user).getVisibility() == View.VISIBLE);
        assertEquals("Karin Olsson\nkarin@example.org", ((TextView) a.findViewById(R.id.profile_user_text)).getText().toString());
        assertEquals(101, Global.getLoggedInProfileUser().getId());
        // The preference holds the user in serialized form, so finding the first name in it is
        // enough to show it was saved.
        assertTrue(app.getSharedPreferences().getString("ACTIVE_PROFILE_USER", "").contains("Karin"));

        a.findViewById(R.id.profile_logout).performClick();
        assertNull(Global.getLoggedInProfileUser());
        // Logout removes the key itself, not just its value.
        assertFalse(app.getSharedPreferences().contains("ACTIVE_PROFILE_USER"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.profile_login_form).getVisibility());
    }

    @Test
    public void attendeeProfileRefusesAWrongPasswordAndBringsItsFavouriteEvents() throws Exception {
        server.addProfileUser("AppProfileUser", "karin", "pw", "{\"username\":\"karin\",\"firstName\":\"Karin\",\"lastName\":\"Olsson\",\"favorizedEventIds\":[102,111]}");
        Activity a = open("PROFILE_ATTENDEE", KardvaskProfileLoginActivity.class);
        // A wrong password shows the failure toast and leaves no attendee user set.
        login(a, "nope");
        await(() -> app.getString(R.string.es_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Global.getLoggedInKardvaskProfileUser());

        login(a, "pw");
        await(() -> a.findViewById(R.id.profile_user).getVisibility() == View.VISIBLE);
        ListView favorites = a.findViewById(R.id.profile_favorites);
        // The reply lists two favourite event ids; the adapter shows their titles, in the listed
        // order.
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals("Opening keynote: Health data in practice", favorites.getAdapter().getItem(0));
        assertEquals("Early detection with imaging", favorites.getAdapter().getItem(1));
        // The same favourites also fill the app's own favourites list.
        assertEquals(2, app.getFavoritesList().size());
        assertTrue(app.getSharedPreferences().getString("ACTIVE_KARDVASK_PROFILE_USER", "").contains("karin"));

        a.findViewById(R.id.profile_logout).performClick();
        assertNull(Global.getLoggedInKardvaskProfileUser());
        assertFalse(app.getSharedPreferences().contains("ACTIVE_KARDVASK_PROFILE_USER"));
    }

    /**
     * Builds a home-button dictionary holding only a code and a title and runs it through the same
     * click handler the home uses. Idling records the start. The helper then checks that the
     * started intent targets the expected class and builds that activity from it.
     */
    private <T extends Activity> T open(String method, Class<T> c) {
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        NSDictionary button = new NSDictionary();
        button.put("objectType", method);
        button.put("title", "Profile");
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(sma).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * The user name is the same each time; only the password differs between the right and the
     * wrong case.
     */
    private static void login(Activity a, String password) {
        ((EditText) a.findViewById(R.id.profile_username)).setText("karin");
        ((EditText) a.findViewById(R.id.profile_password)).setText(password);
        a.findViewById(R.id.profile_login_button).performClick();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
     * round so callbacks posted by the reply can run. The final assert fails the test if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
