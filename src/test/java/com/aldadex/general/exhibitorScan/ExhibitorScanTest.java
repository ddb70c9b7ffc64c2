/*
 * Tests exhibitor login and lead scanning under Robolectric against a local server on port 443.
 * The server holds one exhibitor account and that exhibitor's stored scans. The login test covers
 * a refused password, an accepted one, the stored session, and a signed-in user skipping the
 * login. The other two tests set the user directly, open the scan list and feed it scan results as
 * if a scanner activity had returned them. They then poll until the local scan list and the
 * server's copy agree.
 */
package com.aldadex.general.exhibitorScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

// J20 lead scanning against the server stand-in; J18's exhibitor flow (shipped qr_objects.plist, exhibitor 1).
@RunWith(RobolectricTestRunner.class)
public class ExhibitorScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private SlidingMenuActivity sma;
    private StubServer server;
    private String project;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        project = app.getProjectName();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        server = StubServer.start(443, tmp.newFolder("server"));
        // This account, for exhibitor 1, is the one the login test signs in with. Its company and
        // name are later checked in the scan list header.
        server.addExhibitorUser("eva", "secret", 1, "Eva", "Lund", "MedTech Nordic");
    }

    @After
    public void tearDown() {
        server.stop();
        // The signed-in exhibitor user is static, so it is removed here to keep the next test from
        // starting signed in.
        Global.removeLoggedInExhibitorUser();
    }

    /**
     * Polls up to 200 times, 50 ms apart, running main-looper tasks between checks. The final
     * assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next started activity of this class (the scan list also starts the splash screen). */
    private static Intent started(Activity from, Class<?> c) {
        // Drains the started-activity queue and returns the first intent for the class. Intents
        // for other classes, or with no component, are consumed and skipped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError("not started: " + c.getName());
    }

    /** The scan list is sorted in place by the screen, so its order is not checked. */
    private Set<Integer> scanIds() {
        Set<Integer> ids = new HashSet<>();
        // Builds a set of ids from the local list stored under exhibitor_scans.
        for (NameObject no : app.getAttenderFavoritesList("exhibitor_scans")) ids.add(no.getId());
        return ids;
    }

    /** Signed in (as the login leaves it) with person 103 already on the server; the scan list once fetched. */
    private ExhibitorScanScanView openScanList() throws Exception {
        // The scan for person 103 is put on the server before the screen opens, so the list's
        // first fetch brings it in. Waiting for it means every later set check starts from {103}.
        server.addScan(project, 1, "{\"id\":103,\"firstName\":\"Julia\",\"lastName\":\"Berg\"}");
        Global.setLoggedInExhibitorUser(new ExhibitorUser(new JSONObject("{\"exhibitorId\":1,\"firstName\":\"Eva\",\"lastName\":\"Lund\",\"exhibitorTitle\":\"MedTech Nordic\"}")));
        ExhibitorScanScanView list = Robolectric.buildActivity(ExhibitorScanScanView.class,
                new Intent(app, ExhibitorScanScanView.class)).setup().get();
        await(() -> scanIds().contains(103));
        return list;
    }

    /** Taps the scan tile (the shipped settings use ZXing) and answers with the scanned text. */
    private static void scan(ExhibitorScanScanView list, String text) {
        list.findViewById(R.id.es_scan_holder).performClick();
        Intent scanner = shadowOf(list).getNextStartedActivity();
        // Returns the text under SCAN_RESULT with RESULT_OK to the intent the tile started. Idling
        // then runs whatever the screen posts in response.
        shadowOf(list).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordIsRefusedAndARightOneOpensTheScanList() throws Exception {
        // Clicking the EXHIBITOR_SCAN home button starts the login screen, and started() picks
        // that intent out of the queue.
        for (HomeButton hb : app.getHomeConfig(project).getHomeButtons()) {
            if (hb.getMethod().equals("EXHIBITOR_SCAN")) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        ExhibitorScanLoginActivity login = Robolectric.buildActivity(ExhibitorScanLoginActivity.class,
                started(sma, ExhibitorScanLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.es_login_username)).setText("eva");
        ((EditText) login.findViewById(R.id.es_login_password)).setText("wrong");
        login.findViewById(R.id.es_login_button).performClick();
        // A refused password leaves the login open with no user set, which the next assertions
        // check.
        await(() -> app.getString(R.string.es_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Global.getLoggedInExhibitorUser());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.es_login_password)).setText("secret");
        login.findViewById(R.id.es_login_button).performClick();
        // The login reply is awaited by polling, because the screen finishes only once the reply
        // has arrived.
        await(login::isFinishing);
        assertEquals(1, Global.getLoggedInExhibitorUser().getExhibitorId());
        // The stored session is JSON carrying exhibitorId 1, the id the server account was
        // registered with.
        assertTrue(app.getSharedPreferences().getString("ACTIVE_EXHIBITOR_USER", "").contains("\"exhibitorId\":1"));
        Intent toList = started(login, ExhibitorScanScanView.class);
        // The list is told through this extra that it was opened from the login.
        assertTrue(toList.getBooleanExtra(ExhibitorScanScanView.FROM_LOGIN_VIEW, false));
        ExhibitorScanScanView list = Robolectric.buildActivity(ExhibitorScanScanView.class, toList).setup().get();
        assertEquals("MedTech Nordic", ((TextView) list.findViewById(R.id.es_company_title)).getText().toString());
        assertEquals("Eva Lund", ((TextView) list.findViewById(R.id.es_user_name)).getText().toString());

        // A signed-in user going to the login again goes straight on to the list.
        ExhibitorScanLoginActivity again = Robolectric.buildActivity(ExhibitorScanLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        started(again, ExhibitorScanScanView.class);
    }

    @Test
    public void aScannedAttendeeIsAddedUploadedAndOpenedForEditing() throws Exception {
        ExhibitorScanScanView list = openScanList();
        // The code resolves to attendee 101. The attendee is added next to 103 and opened for
        // editing, and the new scan is uploaded.
        scan(list, "AIM:101:x");

        assertEquals(Set.of(103, 101), scanIds());
        Intent edit = started(list, ExhibitorScanEditPerson.class);
        NameObject karin = (NameObject) edit.getSerializableExtra("name_object");
        assertEquals("Karin Olsson", karin.getFirstLastName());
        // Uploads run asynchronously, so the test waits until the server holds two scans and every
        // local entry is marked synced.
        await(() -> server.scans(project, 1).size() == 2 && app.getAttenderFavoritesList("exhibitor_scans").stream().allMatch(NameObject::isSyncedToServer));
        // Index 1 is the scan uploaded after the one seeded for 103.
        assertTrue(server.scans(project, 1).get(1).contains("\"firstName\":\"Karin\""));

        ExhibitorScanEditPerson editor = Robolectric.buildActivity(ExhibitorScanEditPerson.class, edit).setup().get();
        assertEquals("Karin Olsson", editor.getSupportActionBar().getTitle().toString());
        ((EditText) editor.findViewById(R.id.es_edit_institution)).setText("Clinic North");
        // Saving finishes the editor at once and updates the local entry. The upload of the change
        // comes later and is awaited below.
        editor.findViewById(R.id.es_edit_save).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(app.getAttenderFavoritesList("exhibitor_scans").stream().anyMatch(no -> no.getId() == 101 && no.getInstitution().equals("Clinic North")));
        await(() -> server.scans(project, 1).get(1).contains("Clinic North"));
        // The edit replaces the server's copy of that scan; it does not add a third one.
        assertEquals(2, server.scans(project, 1).size());
    }

    @Test
    public void anUnknownCodeOffersToCreateThePersonByHandAndLoggingOutEmptiesTheList() throws Exception {
        ExhibitorScanScanView list = openScanList();
        // This code matches no one, so the list keeps only 103 and a not-found dialog is shown.
        scan(list, "AIM:999:x");
        assertEquals(Set.of(103), scanIds());
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.scanned_object_not_found), shadowOf(notFound).getMessage().toString());
        // Accepting the dialog creates a person with an id the app chooses, adds it to the list
        // and starts the editor. The set check reads the id from the started intent because the
        // test cannot know it in advance.
        notFound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NameObject created = (NameObject) started(list, ExhibitorScanEditPerson.class).getSerializableExtra("name_object");
        assertEquals(Set.of(103, created.getId()), scanIds());
        await(() -> server.scans(project, 1).size() == 2);

        // Logging out asks for confirmation. Accepting finishes the screen, clears both the static
        // user and the stored session, and empties the local scan list.
        shadowOf(list).clickMenuItem(R.id.action_log_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertNull(Global.getLoggedInExhibitorUser());
        assertEquals("", app.getSharedPreferences().getString("ACTIVE_EXHIBITOR_USER", ""));
        assertTrue(app.getAttenderFavoritesList("exhibitor_scans").isEmpty());
    }
}
