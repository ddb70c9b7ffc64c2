/*
 * These Robolectric tests cover the people lists, the person page and the handling of QR scans.
 * Each test either asks Global's home-button dispatcher to open a screen from a fresh
 * SlidingMenuActivity, or feeds a scan result to that activity. It then takes the started Intent
 * off the shadow activity, builds the target screen from it and reads the adapter rows. Stars and
 * scans are kept in Global, so steps that change them must come before the screens that are
 * reopened to read them.
 */
package com.aldadex.general.authorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.mapView.Screens;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// J10 people lists and person page, J18 QR scans, both in My event (shipped res/raw scheme, name_objects, people, qr_objects).
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * The application object cast to Global; it supplies the scheme, attendee, favourite and scan
     * lists that the assertions compare against.
     */
    private Global app;
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        // Rebuilt before each test, this activity is the launcher whose queued started intents
        // next() drains.
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /**
     * Idles the main looper so any posted startActivity has run, then pops started intents in
     * order and returns the first whose class is c. Intents that don't match are consumed and
     * lost. Returns null when nothing matches, and show() then fails on that null.
     */
    private static Intent next(Activity from, Class<?> c) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /**
     * Runs the activity through setup with the given intent, then idles so work posted during
     * creation (such as list loading) finishes before anything is asserted.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T show(Intent intent, Class<T> c) {
        assertNotNull(intent);
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens the list the dispatcher opens for this home-button method. */
    private <T extends Activity> T dispatch(String method, String object, Class<T> c) {
        // The dictionary a HomeButton reads: objectType selects the handler and object is its
        // argument. The title reuses the method name, so tests can check which button opened a
        // screen by its title text.
        NSDictionary button = new NSDictionary();
        button.put("objectType", method);
        button.put("object", object);
        button.put("title", method);
        // Passes sma as the source activity, so the started screen is queued on sma, where
        // next(sma, c) looks for it.
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        return show(next(sma, c), c);
    }

    /**
     * Copies the adapter's rows in display order; the cast expects every row to be a NameObject.
     */
    private static List<NameObject> shown(AuthorTableView list) {
        List<NameObject> out = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++) out.add((NameObject) list.adapter.getItem(i));
        return out;
    }

    /**
     * Sort key for one ordering: the primary name in lower case, or the other name when the
     * primary is empty. For example, key("", "Berg") gives "berg".
     */
    private static String key(String a, String b) {
        return (a.length() > 0 ? a : b).toLowerCase();
    }

    @Test
    public void authorsListHoldsEachSchemePersonOnceSortedByFirstThenLastName() {
        AuthorListView list = dispatch("PEOPLE_AUTHOR_ALL", "", AuthorListView.class);
        HashSet<Integer> expected = new HashSet<>();
        // The expected ids are every NameObject id across all PdfObjects of the project's scheme;
        // a person on several papers collapses to one id in the set.
        for (com.aldadex.general.objects.PdfObject p : app.getSchemeList(app.getProjectName())) {
            for (NameObject no : p.getNameObjects()) expected.add(no.getId());
        }
        List<NameObject> people = shown(list);
        HashSet<Integer> ids = new HashSet<>();
        // HashSet.add returns false for an id already seen, so a person listed twice fails here
        // and is named in the message.
        for (NameObject no : people) assertTrue("twice: " + no, ids.add(no.getId()));
        assertEquals(expected, ids);
        // Compares adjacent rows with <= 0, so equal keys may sit side by side.
        for (int i = 1; i < people.size(); i++) {
            assertTrue(key(people.get(i - 1).getFirstName(), people.get(i - 1).getLastName())
                    .compareTo(key(people.get(i).getFirstName(), people.get(i).getLastName())) <= 0);
        }

        // The click switches to last-name ordering. The button label then names the other ordering
        // (first name), and cells show the last-first form.
        list.sortButton.performClick();
        people = shown(list);
        for (int i = 1; i < people.size(); i++) {
            assertTrue(key(people.get(i - 1).getLastName(), people.get(i - 1).getFirstName())
                    .compareTo(key(people.get(i).getLastName(), people.get(i).getFirstName())) <= 0);
        }
        assertEquals(list.getString(R.string.first_name), list.sortButton.getText().toString());
        // A null convertView makes the adapter inflate a new cell for row 0.
        View cell = list.adapter.getView(0, null, list.gridView);
        assertEquals(people.get(0).getLastFirstName(), ((TextView) cell.findViewById(R.id.title)).getText().toString());

        // Guest speakers only
        List<NameObject> guests = shown(dispatch("PEOPLE_GUEST", "", AuthorListView.class));
        // The guest list must be non-empty and strictly smaller than the full list, so the filter
        // removed someone.
        assertFalse(guests.isEmpty());
        assertTrue(guests.size() < people.size());
        for (NameObject no : guests) assertTrue(no.isGuestSpeaker());
    }

    @Test
    public void searchNarrowsTheListKeepsItsContextAndSaysWhenNothingMatches() {
        AuthorListView list = dispatch("PEOPLE_AUTHOR_SCHEDULE", "", AuthorListView.class);
        int all = shown(list).size();

        // The search intent targets AuthorListView explicitly and is started from the list, so
        // next(list, …) captures it. The results screen keeps the list type, the
        // authors-and-moderators flag and the title of the screen it came from.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "lind")
                .setComponent(new ComponentName(list, AuthorListView.class));
        list.startActivity(search);
        AuthorListView hits = show(next(list, AuthorListView.class), AuthorListView.class);
        List<NameObject> found = shown(hits);
        assertFalse(found.isEmpty());
        assertTrue(found.size() < all);
        // A match is a case-insensitive substring hit on the combined first name, last name, city
        // and institution.
        for (NameObject no : found) assertTrue(no.getFirstLastCityInstitution().toLowerCase().contains("lind"));
        assertEquals(ListType.AUTHORS, hits.listType);
        assertTrue(hits.mIsJustAuthAndMod);
        assertEquals("PEOPLE_AUTHOR_SCHEDULE", hits.titleTextView.getText().toString());

        // A copy of the search intent with a query that no one matches; the screen opens empty and
        // shows the no_hits toast.
        list.startActivity(new Intent(search).putExtra(SearchManager.QUERY, "zzzq"));
        AuthorListView none = show(next(list, AuthorListView.class), AuthorListView.class);
        assertEquals(0, shown(none).size());
        assertEquals(none.getString(R.string.no_hits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStarredAuthorShowsUnderFavouritesAndOnThePersonPage() {
        AuthorListView list = dispatch("PEOPLE_AUTHOR_ALL", "", AuthorListView.class);
        View cell = list.adapter.getView(0, null, list.gridView);
        NameObject author = (NameObject) list.adapter.getItem(0);
        // Tapping the row's star marks this author as a favourite in Global.
        cell.findViewById(R.id.custom_row_star).performClick();

        // Opened directly with extras rather than through the dispatcher; the same intent is
        // reused after un-starring.
        Intent favourites = new Intent(sma, AuthorListView.class).putExtra("listType", ListType.AUTHORS_FAVORITES)
                .putExtra("title", "Favourites");
        // Exactly one author is starred, so the favourites list must be that one author, compared
        // with NameObject equality.
        assertEquals(List.of(author), shown(show(favourites, AuthorListView.class)));

        // Tapping the cell opens the person page and passes the NameObject under the extra "no".
        cell.performClick();
        Intent page = next(list, AuthorSlideView.class);
        assertEquals(author, page.getSerializableExtra("no"));
        AuthorSlideView slide = show(page, AuthorSlideView.class);
        assertEquals(author.getFirstLastName(),
                ((TextView) slide.findViewById(R.id.slide_author_general_author_text)).getText().toString());
        TextView star = slide.findViewById(R.id.slide_author_add_to_event_text);
        // Because the author is starred, the page offers removal, and the label is shown in upper
        // case.
        assertEquals(slide.getString(R.string.remove_from_my_Event).toUpperCase(), star.getText().toString());

        // Un-starring on the person page empties the favourites.
        slide.findViewById(R.id.slide_author_add_to_event_layout).performClick();
        assertTrue(shown(show(favourites, AuthorListView.class)).isEmpty());
    }

    @Test
    public void attendeesListShowsThePeopleFile() {
        // The dispatcher is given "/people.plist", while Global's list is read with
        // "people.plist"; both must yield the same rows.
        AttendersListView list = dispatch("PEOPLE", "/people.plist", AttendersListView.class);
        assertEquals(ListType.ATTENDERS, list.listType);
        assertEquals(app.getAttendersList("people.plist", app.getProjectName()).size(), shown(list).size());
        // Depends on the order of the shipped people file.
        assertEquals("Ahmed", shown(list).get(0).getFirstName());

        // the list screen itself, started with the same extras, shows them too, and a chosen
        // single column stays one when the device turns
        Intent bare = new Intent(sma, AuthorTableView.class).putExtra("listType", ListType.ATTENDERS)
                .putExtra("Object", "people.plist").putExtra("title", "People");
        // Committed before the screen is built, so the screen reads the single-column choice on
        // creation; recreate() then stands in for a rotation.
        app.getSharedPreferences().edit().putBoolean("author_list_single_item", true).commit();
        ActivityController<AuthorTableView> screen = Robolectric.buildActivity(AuthorTableView.class, bare).setup();
        assertEquals(shown(list).size(), shown(screen.get()).size());
        assertEquals(1, screen.recreate().get().mColumns);
    }

    /**
     * Delivers a barcode result the way IntentIntegrator returns one, with the text under
     * SCAN_RESULT, and idles so the resulting dialog is shown.
     */
    private void scan(String text) {
        sma.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView from the most recently shown dialog.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aScannedVCardIsAddedToTheScansAndShownWithItsActions() {
        // The first card has a phone number and an email address; the second has only a name and
        // an organisation.
        scan("BEGIN:VCARD\nVERSION:3.0\nN:Ek;Ylva;;;\nFN:Ylva Ek\nTEL:+46 70 1\nEMAIL:ylva@example.com\nEND:VCARD");
        scan("BEGIN:VCARD\nVERSION:3.0\nN:Ro;Per;;;\nFN:Per Ro\nORG:Acme\nEND:VCARD");

        ArrayList<NameObject> scans = app.getAttenderFavoritesList("qr_scans");
        // Both scans are stored in scan order, so index 0 is the first card. The latest dialog
        // belongs to the second card.
        assertEquals(2, scans.size());
        assertEquals("Ylva Ek", scans.get(0).getFirstLastName());
        assertEquals("Per Ro", dialogText(R.id.dialog_attender_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second card has no EMAIL line, so its mail button is hidden while add-contact stays
        // visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_attender_email).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_attender_add_contact).getVisibility());

        // The scans list shows them.
        Intent qr = new Intent(sma, AuthorListView.class).putExtra("listType", ListType.QR_SCANS)
                .putExtra("Object", "qr_scans").putExtra("title", "Scans");
        assertEquals(2, shown(show(qr, AuthorListView.class)).size());
    }

    @Test
    public void aScannedAttendeeIdFindsTheAttendeeAndAnUnknownOneOffersToCreateOne() {
        // An attendee scan whose middle field is the id 102, which resolves to that person in the
        // attendee file.
        scan("AIM:102:x");
        assertEquals("Ahmed Hassan", dialogText(R.id.dialog_attender_title));
        assertTrue(dialogText(R.id.dialog_attender_message).contains("ahmed.hassan@example.com"));
        Button mail = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attender_email);
        mail.performClick();
        boolean mailSent = false;
        // Drains every started intent; any single chooser intent counts as the mail action.
        for (Intent i; (i = shadowOf(sma).getNextStartedActivity()) != null; ) mailSent |= Intent.ACTION_CHOOSER.equals(i.getAction());
        assertTrue(mailSent);
        assertEquals(102, app.getAttenderFavoritesList("qr_scans").get(0).getId());

        // Calls handleQRScan directly with an id missing from the file. The result is a not_found
        // alert whose positive button offers to create the entry manually.
        app.handleQRScan(Activity.RESULT_OK, "AIM:999:x", sma, app.getProjectName(), true);
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sma.getString(R.string.not_found), shadowOf(notFound).getTitle().toString());
        assertEquals(sma.getString(R.string.create_manually), notFound.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void unreadableScansAddNobody() {
        // Three malformed scans: one lacks the third field, one has a non-numeric id, and one has
        // text before the vCard header. None of them may add a scan.
        scan("AIM:102");
        scan("AIM:x102:y");
        scan("Card: BEGIN:VCARD");
        assertTrue(app.getAttenderFavoritesList("qr_scans").isEmpty());
    }

    @Test
    public void myEventListsTheStarredSpeakersAndTheScannedContacts() throws Exception {
        ConferenceHomeActivity home = Screens.home();
        AuthorListView authors = dispatch("PEOPLE_AUTHOR_ALL", "", AuthorListView.class);
        HashSet<NameObject> starred = new HashSet<>();
        // Stars the first two rows and records the starred people for a comparison that ignores
        // order.
        for (int i = 0; i < 2; i++) {
            authors.adapter.getView(i, null, authors.gridView).findViewById(R.id.custom_row_star).performClick();
            starred.add((NameObject) authors.adapter.getItem(i));
        }
        scan("BEGIN:VCARD\nVERSION:3.0\nN:Ek;Ylva;;;\nFN:Ylva Ek\nEND:VCARD");

        // The Screens helpers open My event from the home screen and then tap its entries by
        // label.
        MyEventListView myEvent = Screens.show(Screens.dispatch(home, "My event", "MY_EVENT", ""));
        AuthorListView speakers = Screens.show(Screens.tap(myEvent, "My speakers"));
        assertEquals(ListType.AUTHORS_FAVORITES, speakers.listType);
        // Compared as sets, because the favourites list may order the speakers differently from
        // the starring order.
        assertEquals(starred, new HashSet<>(shown(speakers)));
        AttendersListView scans = Screens.show(Screens.tap(myEvent, "My scans"));
        assertEquals("My scans", scans.titleTextView.getText().toString());
        assertEquals("Ylva Ek", shown(scans).get(0).getFirstLastName());
    }
}
