/*
 * Robolectric tests of an event's page, reached the way a PROGRAM_INNER home button opens it.
 * setUp builds a plain SlidingMenuActivity to act as the launching screen for
 * Global.homeButtonOnClick and starts a StubServer that records the requests it gets. Helpers pick
 * the next started intent for a class, build and show that activity, find an option row of the
 * general page, and poll for a toast. The tests cover the page's fields, the older
 * AbstractAbstractView and its favourite count, the star toggle, asking the moderator, voting,
 * child events, and a relative abstract address. They also cover touch handling and the share item
 * over the slides.
 */
package com.aldadex.general.abstractView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment.ChoiceListAdapter;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.mentometer.MentometerVote;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

// J9 event page, J21 voting, J22 ask moderator (shipped res/raw data; the server stand-in on 443).
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private SlidingMenuActivity sma;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // Each test gets a fresh server folder from the rule, so requests recorded by one test do
        // not carry over to the next.
        server = StubServer.start(443, tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the server started, since tearDown
        // still runs.
        if (server != null) server.stop();
    }

    private static Intent next(Activity from, Class<?> c) {
        // Idling first lets queued starts be recorded. Intents for other classes, and implicit
        // ones, are discarded while searching. Null is returned when none matches, and show then
        // fails on assertNotNull.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /**
     * setup() creates, starts and resumes the activity; the idle then runs work it posted to the
     * main looper.
     */
    private static <T extends Activity> T show(Intent intent, Class<T> c) {
        assertNotNull(intent);
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens the event as a home button or push with PROGRAM_INNER does. */
    private AbstractSlideView open(int eventId) {
        // The dictionary carries the keys a home button is built from. The event id is turned into
        // a string, so 102 becomes "102". The third argument to homeButtonOnClick is null.
        NSDictionary button = new NSDictionary();
        button.put("objectType", "PROGRAM_INNER");
        button.put("object", "" + eventId);
        button.put("title", "event");
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        return show(next(sma, AbstractSlideView.class), AbstractSlideView.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The general page's option row of this kind (ask moderator, vote ...). */
    private static View optionRow(Activity a, int option) {
        // Rows are built fresh from the adapter and matched by view id, so each ChoiceListAdapter
        // option constant must equal its row's id. A missing option fails with its number.
        ListView list = a.findViewById(R.id.slide_general_contact_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getId() == option) return row;
        }
        throw new AssertionError("no option " + option);
    }

    private void awaitToast(int resId) throws InterruptedException {
        String expected = app.getString(resId);
        // The loop polls up to 200 times at 50 ms, about 10 s, idling the main looper each round
        // so that work posted after a server answer can show its toast.
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventPageShowsTheEvent() {
        AbstractSlideView a = open(102);
        assertEquals("Opening keynote: Health data in practice", text(a, R.id.slide_general_title_text));
        // Only the end is fixed, so any prefix before the times is allowed.
        assertTrue(text(a, R.id.slide_general_time_text).endsWith("10:00 - 11:00"));
        assertEquals("MAIN HALL", text(a, R.id.slide_general_map_text));
        // people with a subject are listed under it
        assertTrue((text(a, R.id.slide_general_author_text) + text(a, R.id.slide_general_subjects_text)).contains("Anna Lindqvist"));
        assertTrue(text(a, R.id.slide_general_moderator_text).contains("Erik Johansson"));
        assertEquals("KEYNOTE", text(a, R.id.slide_general_category_text));
        assertTrue(a.getPages().contains(AbstractSlideView.PAGE_NOTES));
    }

    @Test
    public void olderPageShowsTheEventAndCountsItsFavourite() throws Exception {
        PdfObject pdf = app.getEventWithId(111);
        // The older page gets the event as the same "pdf" extra that the newer page uses.
        AbstractAbstractView old = show(new Intent(app, AbstractAbstractView.class).putExtra("pdf", pdf), AbstractAbstractView.class);
        assertEquals("Early detection with imaging", text(old, R.id.abstract_title));
        assertEquals("Room A", text(old, R.id.abstract_room));

        old.findViewById(R.id.addToEventButton).performClick();
        assertTrue(app.pdfIsInFavorites(pdf));
        // The local count is checked at once. The server's count is polled below, up to 200 × 50
        // ms, because the upload completes separately from the click.
        assertEquals(6, (int) app.getUnconferenceMap(app.getProjectName()).get("111"));
        for (int i = 0; i < 200 && server.unconferenceCount(app.getProjectName(), "111") != 1; i++) {
            Thread.sleep(50);
        }
        // The server must have counted exactly one star for event 111.
        assertEquals(1, server.unconferenceCount(app.getProjectName(), "111"));
    }

    @Test
    public void starTogglesTheFavourite() {
        AbstractSlideView a = open(102);
        PdfObject pdf = app.getEventWithId(102);
        assertFalse(app.pdfIsInFavorites(pdf));
        // One click adds the event to the favourites and the favourites list; the second click
        // below removes it.
        a.findViewById(R.id.slide_general_add_to_event_image).performClick();
        assertTrue(app.pdfIsInFavorites(pdf));
        assertTrue(app.getFavoritesList().contains(pdf));
        a.findViewById(R.id.slide_general_add_to_event_image).performClick();
        assertFalse(app.pdfIsInFavorites(pdf));
    }

    @Test
    public void questionReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        AbstractSlideView a = open(110);
        optionRow(a, ChoiceListAdapter.ASK_MODERATOR).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();

        // Sending with an empty question only shows a toast and leaves the dialog open.
        d.findViewById(R.id.dialog_ask_moderator_send).performClick();
        assertEquals(app.getString(R.string.write_message_before_send), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.dialog_ask_moderator_edit_username)).setText("Eva");
        ((EditText) d.findViewById(R.id.dialog_ask_moderator_edit_question)).setText("How large was the cohort?");
        // With both fields filled, the dialog closes at once. The success toast is awaited because
        // it follows the server's answer.
        d.findViewById(R.id.dialog_ask_moderator_send).performClick();
        assertFalse(d.isShowing());
        awaitToast(R.string.send_successful);

        List<StubServer.Request> sent = server.requests("/kas/AskModeratorServlet");
        assertEquals(1, sent.size());
        // The server receives the event id as a string, with the name and question as typed.
        assertEquals("110", sent.get(0).params.get("id"));
        assertEquals("Eva", sent.get(0).params.get("name"));
        assertEquals("How large was the cohort?", sent.get(0).params.get("question"));
    }

    @Test
    public void voteIsThankedOnceAndRefusedTheSecondTime() throws Exception {
        // The mentometer is enabled so that its option row is offered. ANDROID_ID is fixed so that
        // the phone_id parameter can be checked.
        app.getSL().setUseMentometer(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        AbstractSlideView a = open(102);
        optionRow(a, ChoiceListAdapter.MENTOMETER).performClick();
        MentometerVote vote = show(next(a, MentometerVote.class), MentometerVote.class);

        // Both votes reach the server, as the two requests below show. So the already-voted toast
        // comes after the server's answer to the second vote, not from a check on the phone.
        vote.findViewById(R.id.mentometer_vote_button_b).performClick();
        awaitToast(R.string.mentometer_thank_you);
        vote.findViewById(R.id.mentometer_vote_button_c).performClick();
        awaitToast(R.string.mentometer_already_voted);

        List<StubServer.Request> sent = server.requests("/kas/MentometerResultServlet");
        assertEquals(2, sent.size());
        assertEquals("102", sent.get(0).params.get("id"));
        // The first request carries the chosen button as the letter "B".
        assertEquals("B", sent.get(0).params.get("answer"));
        assertEquals("phone-1", sent.get(0).params.get("phone_id"));
    }

    @Test
    public void sessionListsItsChildEvents() {
        AbstractSlideView a = open(110);
        LinearLayout events = a.findViewById(R.id.slide_general_events_layout);
        // Session 110 lists its three child events in the general page, in the order of titles.
        assertEquals(3, events.getChildCount());
        String[] titles = {"Early detection with imaging", "Remote monitoring after surgery", "Questions and discussion"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) events.getChildAt(i).findViewById(R.id.program_cell_title)).getText().toString());
        }
        // While the children are shown in the general page, no separate events page exists.
        assertFalse(a.getPages().contains(AbstractSlideView.PAGE_EVENTS));
        events.getChildAt(0).performClick();
        // Clicking a child opens its own event page, here for event 111, the first child.
        assertEquals(111, ((PdfObject) next(a, AbstractSlideView.class).getSerializableExtra("pdf")).getId());

        // without them in the general page they get their own page
        app.getSL().setEventsInGeneral(false);
        // After the setting changes, the page is opened again and builds its pages anew. The
        // children move to a list on the events page, in the same order, so index 1 is event 112.
        AbstractSlideView b = open(110);
        assertEquals(View.GONE, b.findViewById(R.id.slide_general_events_layout).getVisibility());
        assertTrue(b.getPages().contains(AbstractSlideView.PAGE_EVENTS));
        ListView list = b.findViewById(R.id.slide_abstract_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(112, ((PdfObject) list.getAdapter().getItem(1)).getId());
    }

    @Test
    public void anAbstractAddressWithoutALeadingSlashLoadsFromTheProjectFolder() {
        NSDictionary dic = new NSDictionary();
        dic.put("id", 990);
        dic.put("title", "Poster abstract");
        dic.put("abstractUrl", "abs/990.html");
        AbstractSlideView a = show(new Intent(app, AbstractSlideView.class).putExtra("pdf", new PdfObject(dic, app.getSL())), AbstractSlideView.class);
        // The expected address is the current project's folder on the server followed by the
        // relative path unchanged.
        assertEquals("https://www.app-server.example/servers/" + app.getProjectName() + "/abs/990.html",
                shadowOf((WebView) a.findViewById(R.id.slide_abstract_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aSwipeOverTheSlidesStaysWithThemAndTheirShareWaitsForTheStoragePermission() throws Exception {
        // Copies the shipped PDF into the storage path under this name, so a downloaded file
        // exists for the documents page to show.
        File slides = new File(app.getStoragePath(), "workshop_slides.pdf");
        slides.getParentFile().mkdirs();
        try (InputStream in = app.getResources().openRawResource(R.raw.workshop_slides)) {
            Files.copy(in, slides.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // as on a device: Downloads, where the share copy goes, lies in the storage that the file provider shares
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Resets FileProvider's static cache by reflection, so its roots are worked out again
        // against the external storage directory just set.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AbstractSlideView a = open(120);
        CustomViewPager pager = a.findViewById(R.id.slide_abstract_pager);
        // The documents page is found by its place in getPages; false switches to it without
        // smooth scrolling.
        pager.setCurrentItem(a.getPages().indexOf(AbstractSlideView.PAGE_DOCUMENTS), false);
        shadowOf(Looper.getMainLooper()).idle();

        // a touch just inside the top of the slides, as the window hands it to the pager below the action bar
        View pdf = a.findViewById(R.id.slide_documents_presentation_layout);
        // The pager must start below the top of the screen (pagerAt[1] > 1) so that the conversion
        // of coordinates from screen to pager is actually exercised.
        int[] at = new int[2];
        int[] pagerAt = new int[2];
        pdf.getLocationOnScreen(at);
        pager.getLocationOnScreen(pagerAt);
        assertTrue(pagerAt[1] > 1);
        // The touch lands at the slides' horizontal middle, 1 px inside their top edge, and the
        // move drags 150 px to the left.
        float x = at[0] + pdf.getWidth() / 2f;
        float y = at[1] + 1;
        long t = SystemClock.uptimeMillis();
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0)}) {
            // Shifting by the pager's screen position turns screen coordinates into the pager's
            // own coordinates.
            e.offsetLocation(-pagerAt[0], -pagerAt[1]);
            // Neither the down nor the move may be intercepted, so the horizontal drag stays with
            // the slides instead of turning the page.
            assertFalse(pager.onInterceptTouchEvent(e));
        }

        // Sending is enabled, yet the send item below must stay hidden, since this test never
        // grants the storage permission.
        app.getSL().setUseSendAbstract(true);
        Fragment slidesPage = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DocumentsFragment) {
                // The slides fragment is the child of DocumentsFragment that sits in the
                // presentation container.
                slidesPage = ((DocumentsFragment) f).getChildFragmentManager().findFragmentById(R.id.slide_documents_presentation_layout);
            }
        }
        // A MenuBuilder menu is created directly and passed to onCreateOptionsMenu by hand, so the
        // item's visibility can be read without an action bar.
        Menu menu = new MenuBuilder(a);
        slidesPage.onCreateOptionsMenu(menu, a.getMenuInflater());
        assertFalse(menu.findItem(R.id.action_send_notes).isVisible());
    }
}
