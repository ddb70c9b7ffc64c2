/*
 * Drives the CME login screen under Robolectric against a local server started on port 443 in a
 * temporary folder. The second project in the list is made current, so the logged-in user is
 * stored in that project's preferences. The first test fails a login, then succeeds, then builds a
 * fresh application object and checks that the stored user is restored, logged in again and has
 * its points fetched. The second test checks that points and restricted-project replies still take
 * effect for a user who is not the logged-in one. The static logged-in user is cleared at both
 * ends of each test.
 */
package com.aldadex.general.cme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;
import com.google.gson.Gson;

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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

// J24: the CME login against the stand-in CME server, with another project than the root one current.
@RunWith(RobolectricTestRunner.class)
public class CMELoginTest {
    /**
     * Gives each test's server an empty folder, which the rule deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        // The logged-in user is static, so a value left by another test is cleared before this one
        // starts.
        Global.setLoggedInCMEUser(null);
        server = StubServer.start(443, tmp.newFolder("server"));
        // the user is kept in the current project's preferences
        app.setInnerProject(app.getProjectsList().get(1));
    }

    @After
    public void tearDown() {
        Global.setLoggedInCMEUser(null);
        // Guarded because setUp can fail before the server is assigned.
        if (server != null) server.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedARightOneIsKeptOverARestartAndFetchesThePoints() throws Exception {
        server.addCmeUser("anna", "secret", "cme_client_1", 12.5);
        CMELoginActivity cme = open();

        login(cme, "wrong");
        // Replies come back asynchronously, so the test polls until the failure toast appears, and
        // only then checks that no user was set or stored.
        await(() -> app.getString(R.string.es_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Global.getLoggedInCMEUser());
        assertFalse(app.getSharedPreferences().contains("ACTIVE_CME_USER"));
        assertEquals(View.VISIBLE, cme.findViewById(R.id.cme_login_form).getVisibility());

        login(cme, "secret");
        // The points text, 12.5 from the server account, appears only after both the login and the
        // points fetch have finished.
        await(() -> text(cme, R.id.cme_user_points).equals("CME points: 12.5"));
        assertEquals("Logged in as anna", text(cme, R.id.cme_user_name));
        assertEquals(View.GONE, cme.findViewById(R.id.cme_login_form).getVisibility());
        assertTrue(app.getSharedPreferences().getString("ACTIVE_CME_USER", "").contains("cme_client_1"));
        await(() -> server.requests("/kas/CMEAppUser").stream().anyMatch(r -> r.params.containsKey("get_restricted_projects") && r.status == 200));

        // a restart restores the user (and logs in again); the screen shows and fetches the points
        Global.setLoggedInCMEUser(null);
        // Imitates a restart. Application.attach is not public, so it is called by reflection with
        // the same base context. onCreate then finds the user in the same preferences and logs it
        // in again.
        Global restarted = new Global();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertEquals("cme_client_1", Global.getLoggedInCMEUser().getClient());
        // Two successful login calls are expected: the button press earlier and the one the
        // restarted app makes.
        await(() -> server.requests("/kas/CMEAppUser").stream().filter(r -> r.params.containsKey("login") && r.status == 200).count() == 2);

        // The account is registered again with 14 points, so the reopened screen must fetch fresh
        // points instead of showing the earlier 12.5.
        server.addCmeUser("anna", "secret", "cme_client_1", 14);
        CMELoginActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cme_user).getVisibility());
        await(() -> text(again, R.id.cme_user_points).equals("CME points: 14"));
    }

    @Test
    public void answersForAUserWhoIsNoLongerLoggedInAreStillTaken() throws Exception {
        server.addCmeUser("anna", "secret", "cme_client_1", 7);
        server.setCmeRestrictedProjects("anna", "null");
        // The user is built from JSON without any login, so the static logged-in user stays null
        // while this user's requests are answered.
        CMEUser anna = new Gson().fromJson("{\"username\":\"anna\",\"password\":\"secret\",\"client\":\"cme_client_1\"}", CMEUser.class);
        // A one-element array lets the callback lambda set a flag that the polling condition
        // reads.
        final boolean[] fetched = {false};
        app.registerForCMERestrictedProjectFetched(() -> fetched[0] = true);
        app.fetchCMEPoints(anna);
        app.fetchCMERestrictedProjects(anna);
        await(() -> app.getCMEPoints("anna") == 7 && fetched[0]);
    }

    /**
     * Opens the screen the way a home tile does. A cme_main button is clicked on a sliding-menu
     * activity, and the queued main-looper work is run so the start is recorded. The login
     * activity is then built from the intent that was started.
     */
    private CMELoginActivity open() {
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        NSDictionary button = new NSDictionary();
        button.put("objectType", "cme_main");
        button.put("title", "CME");
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(sma).getNextStartedActivity();
        assertEquals(CMELoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CMELoginActivity.class, intent).setup().get();
    }

    private static void login(CMELoginActivity cme, String password) {
        ((EditText) cme.findViewById(R.id.cme_username)).setText("anna");
        ((EditText) cme.findViewById(R.id.cme_password)).setText(password);
        cme.findViewById(R.id.cme_login_button).performClick();
    }

    private static String text(CMELoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), and runs main-looper tasks each round
     * so posted callbacks can update the screen. The final assert fails the test if the condition
     * never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
