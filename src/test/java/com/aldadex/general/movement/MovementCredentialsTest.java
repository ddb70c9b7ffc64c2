/*
 * Drives the movement credentials dialog against a local stub server. The test types two
 * username/password pairs and saves. It then checks that the pairs are stored encrypted in shared
 * preferences, that the fragment's static reader returns them, that they are used to fetch a
 * session cookie whose listener runs on the main thread, and that a freshly created Global loads
 * them again. Setup starts the server and sets the inner project before each test, and teardown
 * stops the server. The listeners report into a shared three-slot array that the test polls.
 */
package com.aldadex.general.movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.projects.Project;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

// J1 step 7 / WebBrowser: the Centuri and Medinet credentials of project_155_2015_06_08.
@RunWith(RobolectricTestRunner.class)
public class MovementCredentialsTest {
    /**
     * JUnit gives each test a fresh folder for the stub server's files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        // Each test gets its own server rooted in the temporary folder, so users added in one test
        // do not leak into another.
        server = StubServer.start(443, tmp.newFolder("server"));
        NSDictionary movement = new NSDictionary();
        movement.put("name", "project_155_2015_06_08");
        // The project is built from a dictionary that holds only its name.
        app.setInnerProject(new Project(movement));
    }

    @After
    public void tearDown() {
        // The null check matters if start threw in setUp: server is then still null, and tearDown
        // must not add a second error on top of the first.
        if (server != null) server.stop();
    }

    @Test
    public void savedCredentialsAreStoredEncryptedAndReadBack() throws Exception {
        // Only the second pair is registered on the server, so the cookie fetch can only succeed
        // as doctor, and sessionUser can later name that user.
        server.addUser("medinet", "doctor", "medi-pass-1");
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        MovementCredentialsFragment dialog = ConferenceHomeActivity.showMovementCredentials(app, sma);
        // Idling the main looper lets pending work on the main thread run before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Object[] heard = new Object[3]; // written, cookie fetched, cookie thread is main
        dialog.setCenturiCredentialsWrittenListener(callback(heard, 0));
        dialog.setMedinetCookieFetchedListener(callback(heard, 1));
        View v = dialog.getView();
        ((EditText) v.findViewById(R.id.movement_centuri_username)).setText("nurse");
        ((EditText) v.findViewById(R.id.movement_centuri_password)).setText("cent-pass-1");
        ((EditText) v.findViewById(R.id.movement_medinet_username)).setText("doctor");
        ((EditText) v.findViewById(R.id.movement_medinet_password)).setText("medi-pass-1");
        // The save click calls the written listener synchronously, which is why heard[0] is
        // checked at once without waiting.
        v.findViewById(R.id.movement_save).performClick();
        assertEquals(true, heard[0]);

        SharedPreferences sp = app.getSharedPreferences();
        String[][] plain = {{"centuri_username", "nurse"}, {"centuri_password", "cent-pass-1"}, {"medinet_username", "doctor"}, {"medinet_password", "medi-pass-1"}};
        for (String[] p : plain) {
            // The plain value is passed as the default, so the check fails both when the key is
            // missing and when the value was stored unencrypted.
            assertNotEquals(p[1], sp.getString(p[0], p[1]));
            assertEquals(p[1], app.getEncryption().decrypt(sp.getString(p[0], "")));
        }
        final String[][] read = new String[1][];
        MovementCredentialsFragment.getCenturiCredentials(app, new Callback() {
            public void onUpdate(String s) { }
            public void onUpdate(String[] s) { read[0] = s; }
            public void onUpdate(boolean b) { }
        });
        // The static reader delivers the pair through the String[] overload of the callback,
        // username first.
        assertArrayEquals(new String[]{"nurse", "cent-pass-1"}, read[0]);

        // the Medinet cookie is fetched with them, and the listener hears of it on the main thread
        for (int i = 0; i < 200 && heard[1] == null; i++) {
            // The loop polls up to 200 times at 50 ms, about ten seconds in all. Each round idles
            // the main looper so a callback posted back to the main thread is delivered, and the
            // loop stops as soon as slot 1 is filled.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, heard[1]);
        assertEquals(true, heard[2]);
        String cookie = app.getMedinetCookie();
        // The session id is the text between the first '=' and the first ';'. For example,
        // "sid=abc; Path=/" gives "abc", which the server maps back to the user that logged in.
        assertEquals("doctor", server.sessionUser(cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'))));

        // a restart in the project reads them back into Global
        Global restarted = new Global();
        // attach is not public, so it is called by reflection. This binds the new Global to the
        // same base context, and onCreate then reads the preferences the first instance wrote.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertArrayEquals(new String[]{"doctor", "medi-pass-1"}, restarted.getMedinetUsernameAndPassowrd());
        assertArrayEquals(new String[]{"nurse", "cent-pass-1"}, restarted.getCenturiUsernameAndPassowrd());
    }

    /**
     * Each listener stores its boolean at index. Only the cookie listener, at index 1, also
     * records in slot 2 whether it ran on the main looper.
     */
    private static Callback callback(final Object[] heard, final int index) {
        return new Callback() {
            public void onUpdate(String s) { }
            public void onUpdate(String[] s) { }
            public void onUpdate(boolean b) {
                heard[index] = b;
                if (index == 1) heard[2] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
    }
}
