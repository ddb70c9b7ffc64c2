/*
 * Checks the programme screens on the shipped conference data. The Joda clock is fixed at a chosen
 * moment and the default zone is set to the conference's, so "today" and "now" are fixed. setUp
 * sets the clock to 11:30 on the first day and builds a paused home screen. open finds the home
 * button with a given code in the current project's home configuration, clicks it as the home does
 * and builds whichever screen was started. Helpers read events out of a programme fragment's list
 * adapter, so tests compare id sets or walk rows. tearDown returns Joda to the system clock
 * because the fixed time is global.
 */
package com.aldadex.general.scheduleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.scheduleView.filterView.FilterListView;
import com.aldadex.general.scheduleView.program.ProgramListFragment;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.splashScreen.SplashScreen;
import com.etsy.android.grid.StaggeredGridView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

// J7, J8, J15 and the schedule lists of J6, on the shipped data (Mon 8 - Tue 9 June 2026, Europe/Stockholm),
// with the phone at the conference at a fixed time.
// The reminders read the device clock of the sandbox, which is before the conference.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.aldadex.general.objects.reminderService")
public class ScheduleTest {

    /**
     * Used both for the JVM default and for Joda, so times the test builds match the ones the app
     * computes.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forID("Europe/Stockholm");
    private ConferenceHomeActivity home;
    private Global app;

    @Before
    public void setUp() {
        // java.util and Joda each read their own default zone, so both are set.
        TimeZone.setDefault(ZONE.toTimeZone());
        DateTimeZone.setDefault(ZONE);
        // 11:30 on the first conference day, in the middle of its programme.
        at(2026, 6, 8, 11, 30);
        // the home pauses as it opens a screen
        home = Robolectric.buildActivity(ConferenceHomeActivity.class).setup().pause().get();
        app = (Global) home.getApplication();
    }

    @After
    public void tearDown() {
        // Joda's fixed time is static; resetting it keeps it out of other tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Month is 1-based, as in Joda's DateTime constructor, and the time is read in ZONE.
     */
    private static void at(int y, int m, int d, int h, int min) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(y, m, d, h, min, ZONE).getMillis());
    }

    /** Runs the home button with this code, as the home does, and shows the screen it starts. */
    private Activity open(String method) {
        return show(started(method));
    }

    private Intent started(String method) {
        // Clicks only the first matching button and returns the screen it started; an unknown code
        // throws IllegalArgumentException with the code as its message.
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals(method)) {
                app.homeButtonOnClick(new Pushable(hb), home, Global.GAClickName.HOME);
                return nextScreen(home);
            }
        }
        throw new IllegalArgumentException(method);
    }

    /** The next screen of the app started, passing over the permission requests. */
    private static Intent nextScreen(Activity a) {
        Intent i;
        // Permission requests appear as started intents without a component; the loop skips them
        // and returns the first intent with one, or null when none is left.
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        return i;
    }

    private static Activity show(Intent intent) {
        try {
            // The class comes from the intent's component name, so any screen type can be shown;
            // idling after setup lets posted loading finish.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return a;
        } catch (ClassNotFoundException e) {
            // Wrapping ClassNotFoundException as an AssertionError spares the callers a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private static Menu menu(Activity a) {
        // A standalone MenuBuilder lets the activity inflate its options menu, so its items can be
        // handed to onOptionsItemSelected without a toolbar.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    private static ListView list(ProgramListFragment f) {
        return (ListView) f.getView().findViewById(R.id.program_list);
    }

    private static List<PdfObject> events(ProgramListFragment f) {
        ListAdapter adapter = list(f).getAdapter();
        List<PdfObject> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add((PdfObject) adapter.getItem(i));
        return out;
    }

    private static HashSet<Integer> ids(ProgramListFragment f) {
        HashSet<Integer> out = new HashSet<>();
        for (PdfObject p : events(f)) out.add(p.getId());
        return out;
    }

    private static HashSet<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static ProgramListFragment page(ProgramListView plv) {
        return (ProgramListFragment) plv.findFragmentByPosition(0);
    }

    private static View cell(ProgramListFragment f, int eventId) {
        List<PdfObject> e = events(f);
        for (int i = 0; i < e.size(); i++) {
            // Builds the row at the event's position in the adapter; fails when the event is not
            // listed.
            if (e.get(i).getId() == eventId) return list(f).getAdapter().getView(i, null, list(f));
        }
        throw new AssertionError("no event " + eventId);
    }

    @Test
    public void programShowsTodayInTimeOrderAndByRoom() {
        ProgramListView plv = (ProgramListView) open("PROGRAM");
        ProgramListFragment day0 = page(plv);
        assertEquals(set(101, 102, 110, 111, 112, 113, 120, 130, 140, 141, 142), ids(day0));
        // Start times must never decrease, compared as minutes since midnight: 9:15 gives 555, so
        // a later row at 9:00 (540) would fail, with the event title as the message.
        int last = -1;
        for (PdfObject p : events(day0)) {
            assertTrue(p.getTitle(), p.getStartHour() * 60 + p.getStartMinute() >= last);
            last = p.getStartHour() * 60 + p.getStartMinute();
        }
        // today at 11:30 the list opens on the first event not yet over
        assertEquals(111, ((PdfObject) list(day0).getItemAtPosition(list(day0).getSelectedItemPosition())).getId());

        plv.onOptionsItemSelected(menu(plv).findItem(R.id.sort_room));
        List<String> rooms = new ArrayList<>();
        for (PdfObject p : events(day0)) rooms.add(p.getRoomName());
        List<String> sorted = new ArrayList<>(rooms);
        // Rooms must come in case-insensitive order, checked against a sorted copy.
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(sorted, rooms);
        // The first row's header names the first room in that order.
        assertEquals("Main Hall", ((TextView) list(day0).getAdapter().getView(0, null, list(day0)).findViewById(R.id.program_cell_header_text)).getText().toString());
    }

    @Test
    public void categoryChosenInTheFilterScreenHidesTheOtherEventsAndIsSent() throws Exception {
        // An empty folder is enough because only the server's request log is read.
        StubServer server = StubServer.start(443, Files.createTempDirectory("server").toFile());
        try {
            chooseClinicalInTheFilterScreen();
            // Up to 100 checks 100 ms apart, about ten seconds, for the category upload to arrive.
            for (int i = 0; i < 100 && server.requests("/kas/UploadCategories").isEmpty(); i++) Thread.sleep(100);
            // The chosen category is sent as its code in the categories parameter.
            assertEquals("CL", server.requests("/kas/UploadCategories").get(0).params.get("categories"));
        } finally {
            // Stopped in finally so a failed assertion does not keep the port.
            server.stop();
        }
    }

    private void chooseClinicalInTheFilterScreen() {
        GraphicalScheduleRotate gsr = (GraphicalScheduleRotate) open("PROGRAM_GRAPH");
        View schedule = gsr.findViewById(R.id.graphical_schedule_schedule_layout);
        // Event blocks in the graphical schedule are tagged with their event object, so
        // findViewWithTag finds the block for 102.
        assertNotNull(schedule.findViewWithTag(app.getEventWithId(102)));

        gsr.filterButtonOnClick();
        // The filter is started for a result; the test shows it and later passes the result back
        // by hand.
        Intent toFilter = shadowOf(gsr).getNextStartedActivityForResult().intent;
        FilterListView flv = (FilterListView) show(toFilter);
        // Deselecting all first means the one click leaves only Clinical chosen.
        flv.deselectAllOnClick(null);
        ListView rows = flv.findViewById(R.id.slide_abstract_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by their item text and clicked through a newly built view.
            if ("Clinical".equals(rows.getAdapter().getItem(i))) rows.getAdapter().getView(i, null, rows).performClick();
        }
        flv.dissmissOnClick(null);
        assertTrue(flv.isFinishing());
        assertEquals(FilterListView.FILTER_RESULT, shadowOf(flv).getResultCode());
        // The result carries the set of selected category ids, here just 2.
        assertEquals(set(2), shadowOf(flv).getResultIntent().getSerializableExtra("selected"));

        // receiveResult passes the filter's result to the schedule screen, which then drops 102
        // and keeps 111.
        shadowOf(gsr).receiveResult(toFilter, FilterListView.FILTER_RESULT, shadowOf(flv).getResultIntent());
        assertNull(schedule.findViewWithTag(app.getEventWithId(102)));
        assertNotNull(schedule.findViewWithTag(app.getEventWithId(111)));

        // events without a category stay
        assertEquals(set(101, 110, 111, 112, 113, 130), ids(page((ProgramListView) open("PROGRAM"))));
    }

    @Test
    public void searchFindsAHitOnEveryDayAndSaysWhenThereIsNone() {
        ProgramListView plv = (ProgramListView) open("PROGRAM");
        // The search view is the options menu item's action view; each submitted query starts a
        // new results screen.
        SearchView search = (SearchView) menu(plv).findItem(R.id.action_program_search).getActionView();
        search.setQuery("Lindqvist", true);
        ProgramListView hits = (ProgramListView) show(nextScreen(plv));
        assertEquals(set(102, 141), ids(page(hits)));

        search.setQuery("telemedicine", true);
        hits = (ProgramListView) show(nextScreen(plv));
        // 212 belongs to the second day's programme, so results are not limited to today.
        assertEquals(set(212), ids(page(hits)));

        search.setQuery("zebra", true);
        hits = (ProgramListView) show(nextScreen(plv));
        // With no hit the list is empty and its empty text reads no_hits.
        assertTrue(ids(page(hits)).isEmpty());
        TextView empty = page(hits).getView().findViewById(R.id.program_list_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(hits.getString(R.string.no_hits), empty.getText().toString());
    }

    @Test
    public void favouriteShowsInMyProgramOfMyEventAndHasAReminder() {
        ProgramListView plv = (ProgramListView) open("PROGRAM");
        cell(page(plv), 141).findViewById(R.id.program_cell_star).performClick();
        // the first favourite asks once whether to remind
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.pdfIsInFavorites(app.getEventWithId(141)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is due five minutes before 13:45 on day 0, that is at 13:40.
        long remindAt = DateHelper.getEventDateTime(0, 13, 45).minusMinutes(5).getMillis();
        assertEquals(remindAt, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        MyEventListView myEvent = (MyEventListView) open("MY_EVENT");
        StaggeredGridView grid = myEvent.findViewById(R.id.info_list_grid_view);
        // My programme is the first cell of the My Event grid.
        View myProgramme = grid.getAdapter().getView(0, null, grid);
        assertEquals("My programme", ((TextView) myProgramme.findViewById(R.id.text)).getText().toString());
        myProgramme.performClick();
        Intent toMyProgram = nextScreen(myEvent);
        // My programme opens the list with the favourites list type.
        assertEquals(ListType.SCHEDULE_FAVORITES, toMyProgram.getSerializableExtra("listType"));
        ProgramListView myProgram = (ProgramListView) show(toMyProgram);
        assertEquals(set(141), ids(page(myProgram)));

        // the star again takes it out of my programme, with its reminder
        cell(page(myProgram), 141).findViewById(R.id.program_cell_star).performClick();
        // Unstarring in My programme removes the event from the list at once and cancels its
        // alarm, leaving none scheduled.
        assertTrue(ids(page(myProgram)).isEmpty());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void ongoingEventsAtTheGivenTimeAndTheAbstracts() {
        AbstractListView ongoing = (AbstractListView) open("PROGRAM_ONGOING");
        // At 11:30 on day 0 the events under way are 110, 111 and 120.
        assertEquals(set(110, 111, 120), ids(fragment(ongoing)));

        // At 8:00, before anything has started, the button starts no screen and shows a dialog
        // instead.
        at(2026, 6, 8, 8, 0);
        // Clicked by hand instead of through open, which would expect a started screen.
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals("PROGRAM_ONGOING")) app.homeButtonOnClick(new Pushable(hb), home, null);
        }
        assertNull(nextScreen(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AbstractListView abstracts = (AbstractListView) open("PROGRAM_ABSTRACT");
        List<PdfObject> list = events(fragment(abstracts));
        // The abstract list spans both days, with ids from the first and the second day's
        // programme.
        assertEquals(set(111, 112, 141, 142, 151, 211, 212), ids(fragment(abstracts)));
        assertEquals("Apps for chronic disease", list.get(0).getTitle());
    }

    private static ProgramListFragment fragment(FragmentActivity a) {
        // The abstract list screen holds its ProgramListFragment in abstract_list_container.
        return (ProgramListFragment) a.getSupportFragmentManager().findFragmentById(R.id.abstract_list_container);
    }

    @Test
    public void graphicalScheduleHasARoomColumnPerRoomAndWorkshopsOnlyTheirType() {
        GraphicalScheduleRotate gsr = (GraphicalScheduleRotate) open("PROGRAM_GRAPH");
        // One column header per room, in this order.
        assertEquals(Arrays.asList("Main Hall", "Room A", "Room B"), texts(gsr.findViewById(R.id.graphical_schedule_room_layout)));
        View schedule = gsr.findViewById(R.id.graphical_schedule_schedule_layout);
        // Event 201 is on the second day, so it shows only after moving to the next day.
        assertNull(schedule.findViewWithTag(app.getEventWithId(201)));
        gsr.nextDayOnClick(null);
        assertNotNull(schedule.findViewWithTag(app.getEventWithId(201)));

        // The workshops code starts the non-rotating graphical schedule, limited to workshop
        // events and so to a single room column.
        Activity workshops = open("workshopSessionsButtonOnClick");
        assertTrue(workshops instanceof GraphicalSchedule);
        assertEquals(Arrays.asList("Room B"), texts(workshops.findViewById(R.id.graphical_schedule_room_layout)));
        assertNotNull(workshops.findViewById(R.id.graphical_schedule_schedule_layout).findViewWithTag(app.getEventWithId(120)));
    }

    /**
     * Expects every child of the room header to be a TextView.
     */
    private static List<String> texts(ViewGroup g) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void categoryRoomAndDayFiltersOfTheStarters() {
        // The category-filtered programme shows only event 102.
        assertEquals(set(102), ids(page((ProgramListView) open("PROGRAM_FILTERED_CATEGORY"))));

        // Built by hand, with the room id passed as a string.
        Intent byRoom = new Intent(home, ProgramListView.class);
        byRoom.putExtra("listType", ListType.SCHEDULE);
        byRoom.putExtra(ProgramListView.FILTER_ROOM_ID, "3");
        assertEquals(set(120), ids(page((ProgramListView) show(byRoom))));

        // "Day 2" on day 2: its one page is today's and scrolls to now
        at(2026, 6, 9, 10, 30);
        ProgramListView day2 = (ProgramListView) open("PROGRAM_FILTERED_DAYS");
        assertEquals(set(201, 210, 211, 212, 220, 230), ids(page(day2)));
        // A SCROLL_TO argument on the page makes its list scroll to now.
        assertNotNull(page(day2).getArguments().getSerializable("SCROLL_TO"));
    }

    @Test
    public void programMenuOpensTheGraphAndTheDocumentWithoutASplashOnReturn() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ProgramListView> c = Robolectric.buildActivity(ProgramListView.class, started("PROGRAM")).setup();
        ProgramListView plv = c.get();
        // The graph opens with the schedule list type passed on.
        plv.onOptionsItemSelected(menu(plv).findItem(R.id.action_graphical_schedule));
        Intent graph = nextScreen(plv);
        assertEquals(GraphicalScheduleRotate.class.getName(), graph.getComponent().getClassName());
        assertEquals(ListType.SCHEDULE, graph.getSerializableExtra("listType"));

        plv.onOptionsItemSelected(menu(plv).findItem(R.id.action_programme));
        assertEquals("com.aldadex.general.pdfViewer.PdfViewer", nextScreen(plv).getComponent().getClassName());
        // back after a long time in the document: no splash; the next long pause shows it again
        for (int i = 0; i < 2; i++) {
            // Each round pauses, moves the recorded pause 11 s into the past and resumes. Coming
            // back from the document shows no splash; the second long pause does.
            c.pause();
            app.setLatestPause(app.getLatestPause() - 11000);
            c.resume();
        }
        Intent splash = nextScreen(plv);
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // After the splash no other screen was started.
        assertNull(nextScreen(plv));
    }
}
