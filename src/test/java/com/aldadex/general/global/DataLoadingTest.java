/*
 * Checks how Global reads a project's data. It covers values from the files shipped in res/raw,
 * the order in which files in the storage folder and their version- and language-suffixed variants
 * override them, and JSON inputs chosen by settings flags. It also covers favourites and notes
 * kept across a new Global instance, and an unreadable schedule. Tests write files into
 * app.getStoragePath() and call reload, which clears Global's cached fields and reads the settings
 * again, so later getters parse the files anew. tearDown puts the static default language back to
 * "en" after each test, since one test changes it.
 */
package com.aldadex.general.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.push.SentPush;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// J4: the project's files from res/raw and from filesDir/<project>, with version and language variants.
@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {

    private Global app;
    /**
     * The project's storage folder; tests create it with mkdirs before writing, because it may not
     * exist yet.
     */
    private File folder;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        folder = new File(app.getStoragePath());
    }

    @After
    public void tearDown() {
        Global.sDefSystemLanguage = "en";
    }

    @Test
    public void shippedDataLoadsFromRaw() throws Exception {
        String p = app.getProjectName();
        // The project name is the key every project-scoped getter below takes.
        assertEquals("project_1_2026_06_08", p);
        SettingsList sl = app.getSL();
        assertEquals("Demo Conference 2026", sl.getTitle());
        assertEquals("Europe/Stockholm", sl.getProjectTimeZone().getID());
        assertEquals(3, sl.getRooms().size());
        assertEquals(4, sl.getCategories().size());
        assertFalse(sl.isUseAtlasSchedule());

        // times in the project zone, days counted from the StartDate
        assertEquals(18, app.getSchemeList().size());
        // Schedule times are in the project zone and days are counted from the StartDate: event
        // 102 is on day 0 at hour 10, and event 201 is on day 1.
        PdfObject keynote = app.getEventWithId(102);
        assertEquals(0, keynote.getSchemeDetail());
        assertEquals(10, keynote.getStartHour());
        assertEquals("Main Hall", keynote.getRoomName());
        assertEquals(1, app.getEventWithId(201).getSchemeDetail());
        // A block event maps to the set of the event ids inside it, here block 110 to 111, 112 and
        // 113.
        assertEquals(new HashSet<>(Arrays.asList(111, 112, 113)), app.getBlockToEventIds().get(110));
        assertEquals(7, app.getAbstractsList(p).size());
        assertEquals("Lindqvist", app.getNameObject(1).getLastName());

        assertEquals(6, app.getAttendersList("people.plist", p).size());
        // Attendee lists are chosen by file name, so people.plist and qr_objects.plist give
        // separate lists from the same getter.
        assertEquals(3, app.getAttendersList("qr_objects.plist", p).size());
        ExhibitorObject medtech = app.getExhibitorWithId("1");
        assertEquals("MedTech Nordic", medtech.getTitle());
        assertEquals("Devices", medtech.getCategories().get(0).getName());
        assertEquals(5, app.getExhibitorList(p).size());
        // about.plist plus the settings row that useInternalPushForEvent adds
        ArrayList<ExhibitorObject> about = app.getAboutInfoList(p);
        // Ten rows: nine from the file plus the settings row, which lands last at index 9.
        assertEquals(10, about.size());
        assertEquals("SETTINGS", about.get(9).getType());
        assertEquals(8, app.getAboutInfoList("practical_info.plist", p).size());

        assertEquals(2, app.getMapList(p).size());
        assertEquals(3, app.getMapRoomList("map", p).size());
        // "map" gives the rooms of that one map, and "all" gives the rooms of every map together.
        assertEquals(10, app.getMapRoomList("all", p).size());
        assertTrue(app.getMapRoomIds().contains("11"));

        ArrayList<SentPush> pushes = app.getPushList();
        assertEquals(3, pushes.size());
        // The news feed holds one entry while the push list holds three.
        assertEquals(1, app.getNewsFeedList().size());
        assertEquals("Room change", pushes.get(1).getTitle());
        assertEquals("PROGRAM_INNER", pushes.get(1).getMethod());

        assertEquals("Programme", app.getHomeConfig(p).getHomeButtons().get(0).getLocalizedText());
        assertEquals("News feed", app.getHomeConfig(p).getHomeButtons().get(7).getLocalizedText());
        assertEquals("SHOW_HOME", app.getSlideMenuConfig(p).getTopMenu().get(0).getMethod());
        // A null file name gives the project's default form list; with a named file the second
        // argument names the project, and a missing file gives an empty list rather than an
        // exception.
        assertEquals(2, app.getFormList(null, p).size());
        assertEquals(1, app.getFormList("/quiz.plist", "quiz").size());
        assertEquals(0, app.getFormList("missing.plist", "missing").size());
        assertEquals(4, app.getMyEventList(p).size());
        // The unconference map is keyed by the event id as a string.
        assertEquals(Integer.valueOf(12), app.getUnconferenceMap(p).get("102"));
        assertTrue(app.getCL(p).getDictionary().containsKey("projectTitle"));
        assertEquals(2, app.getProjectsList().size());
        assertEquals(2, PatientHelper.getOperationConfig("operation.plist", p, app).getOperations().size());
    }

    @Test
    public void storageFilesAndVariantsGoBeforeRaw() throws Exception {
        String p = app.getProjectName();
        // Version variants use the suffix "_android_v" plus the app's version code; with version
        // code 5, for example, the name would be map_config_android_v5.plist.
        String v = "_android_v" + app.getVersionCode();
        folder.mkdirs();

        // a plain file in storage beats res/raw
        write("exhibitors.plist", plistArray("<dict><key>id</key><string>9</string><key>title</key><string>Disk</string></dict>"));
        // A storage file replaces the res/raw list whole, not merged: one disk entry leaves a list
        // of one.
        assertEquals("Disk", app.getExhibitorList(p).get(0).getTitle());
        assertEquals(1, app.getExhibitorList(p).size());

        // the version variant beats the plain file
        write("map_config.plist", plistArray(map("plain")));
        write("map_config" + v + ".plist", plistArray(map("version")));
        // Clears the cached lists so the files written above are read on the next getter call.
        reload();
        ArrayList<MapObject> maps = app.getMapList(p);
        // Only the version variant's content is used; the plain file beside it adds nothing.
        assertEquals(1, maps.size());
        assertEquals("version", maps.get(0).getTitle());

        // language: the unsuffixed files are the default language's
        Global.sDefSystemLanguage = "sv";
        reload();
        // The unsuffixed files hold the default language, so with "sv" the "_sv" variants shipped
        // in res/raw are used.
        assertEquals("Om konferensen", app.getAboutInfoList(p).get(0).getTitle());
        assertEquals("Talare", app.getHomeConfig(p).getHomeButtons().get(1).getLocalizedText());
        // a raw language variant goes before a plain file in storage
        write("about.plist", plistArray(about("plain disk")));
        reload();
        // The raw "sv" variant still wins over a plain storage file.
        assertEquals("Om konferensen", app.getAboutInfoList(p).get(0).getTitle());
        // ... and after the version variant in storage
        write("about" + v + ".plist", plistArray(about("version disk")));
        reload();
        // A storage version variant wins over the raw language variant.
        assertEquals("version disk", app.getAboutInfoList(p).get(0).getTitle());
        // storage language + version goes first
        write("about" + v + "_sv.plist", plistArray(about("version sv disk")));
        reload();
        // The order proven here is: storage version plus language, storage version, raw language,
        // storage plain, raw plain.
        assertEquals("version sv disk", app.getAboutInfoList(p).get(0).getTitle());

        // a language the project does not support gets no suffix
        Global.sDefSystemLanguage = "de";
        new File(folder, "about" + v + ".plist").delete();
        new File(folder, "about" + v + "_sv.plist").delete();
        reload();
        // With an unsupported language no suffix is looked for, and with the version files gone
        // the plain storage file wins over raw.
        assertEquals("plain disk", app.getAboutInfoList(p).get(0).getTitle());
    }

    @Test
    public void jsonFilesLoadThroughTheAtlasFlags() throws Exception {
        String p = app.getProjectName();
        folder.mkdirs();
        // settings from storage (they go before res/raw) switch schedule, exhibitors and pushes to JSON
        write("settings.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>ProjectTimeZone</key><string>Europe/Stockholm</string>"
                + "<key>Conference</key><dict><key>StartDate</key><string>2026-06-08</string></dict>"
                + "<key>Booleans</key><dict><key>useAtlasSchedule</key><true/><key>useAtlasExhibitors</key><true/>"
                + "<key>useAtlasPush</key><true/></dict></dict></plist>");
        write("settings.json", "{\"Rooms\":[{\"id\":7,\"longStr\":\"Aula\",\"shortStr\":\"AU\"}],"
                + "\"Categories\":[{\"id\":9,\"longStr\":\"Plenary\",\"shortStr\":\"PL\",\"color\":\"#112233\"}],"
                + "\"ExhibitorCategories\":[{\"id\":5,\"longStr\":\"Startups\",\"shortStr\":\"ST\",\"color\":\"#445566\"}]}");
        // Event 900 starts at 07:00 in the file and is read as hour 9 in the project zone, a
        // two-hour shift in June; its date is the day after the StartDate, giving schemeDetail 1.
        // Event 901 belongs to it through blockId.
        write("scheme.json", "[{\"id\":900,\"title\":\"JSON keynote\",\"roomId\":7,\"start\":\"2026-06-09 07:00:00\","
                + "\"end\":\"2026-06-09 08:00:00\",\"isSchemeApproved\":true,\"authors\":[{\"id\":950}]},"
                + "{\"id\":901,\"blockId\":900,\"title\":\"JSON talk\",\"isAbstractApproved\":true}]");
        write("name_objects.json", "[{\"id\":950,\"firstName\":\"Jane\",\"lastName\":\"Json\"}]");
        write("exhibitors.json", "[{\"id\":\"J0\",\"title\":\"Plain\"}]");
        // As with the plists, the versioned JSON file wins over the plain one.
        write("exhibitors_android_v" + app.getVersionCode() + ".json", "[{\"id\":\"J1\",\"title\":\"Versioned\"}]");
        write("push.json", "[{\"id\":77,\"title\":\"From Atlas\",\"message\":\"m\",\"date\":\"2026-06-08 10:00:00\"}]");
        reload();

        assertTrue(app.getSL().isUseAtlasSchedule());
        // The test parses settings.json itself before checking the exhibitor categories from it.
        JSONFileHelper.parseFile("settings.json", "settings.json", p, app);
        assertEquals("Startups", app.getSL().getExhibitorCategories().get(0).getName());

        // Only the two JSON events remain; the 18 shipped events are not merged in.
        assertEquals(2, app.getSchemeList().size());
        PdfObject keynote = app.getEventWithId(900);
        assertEquals("Aula", keynote.getRoomName());
        assertEquals(1, keynote.getSchemeDetail());
        assertEquals(9, keynote.getStartHour());
        assertEquals(new HashSet<>(Arrays.asList(901)), app.getBlockToEventIds().get(900));
        // Only 901, the abstract-approved talk, is counted as an abstract.
        assertEquals(1, app.getAbstractsList(p).size());
        // The author id in the event's authors array resolves to a person read from
        // name_objects.json.
        assertEquals("Jane", app.getNameObject(950).getFirstName());
        assertEquals("Versioned", app.getExhibitorList(p).get(0).getTitle());
        ArrayList<SentPush> pushes = app.getPushList();
        // With useAtlasPush the JSON push comes after the three shipped ones, making four.
        assertEquals(4, pushes.size());
        assertEquals("From Atlas", pushes.get(3).getTitle());
    }

    @Test
    public void favouritesAndNotesSurviveARestartFromAFreshInstall() throws Exception {
        awaitJobs(); // the start's downloads create the folder; a fresh install offline has none
        // The folder is deleted only after the startup jobs finish, so no running job writes files
        // back after the delete.
        deleteTree(folder);
        String p = app.getProjectName();

        // nothing saved yet: the lists are empty
        assertEquals(0, app.getFavoritesList().size());
        assertEquals(0, app.getAuthorFavoritesList().size());
        assertEquals(0, app.getAttenderFavoritesList("people.plist").size());
        assertFalse(app.authorIsInAuthorList(4));
        assertFalse(app.noteIsInNotes(new Note(app.getEventWithId(111), "")));
        assertEquals(1, app.getNoteList().size()); // the general note only

        PdfObject talk = app.getEventWithId(111);
        NameObject karin = app.getAttendersList("people.plist", p).get(0);
        app.addOrDeletePdfToFavorites(app.getEventWithId(102), p);
        app.addOrDeletePdfToFavorites(talk, p);
        // Adding the same event again removes it, so of the two events only 102 remains a
        // favourite.
        app.addOrDeletePdfToFavorites(talk, p); // toggled off again
        app.addOrDeleteNameObjectToAuthorFavorites(4);
        app.addOrDeleteNameObjectToAttenderFavorites(karin, "people.plist");
        app.addOrDeleteExhibitorToExhibitorFavorites(app.getExhibitorWithId("2"));
        app.addOrDeleteNoteToNoteList(new Note(talk, "Ask about the imaging data"));

        // The new instance has only the files on disk, so each assertion below proves the data was
        // written out.
        Global restarted = restart();
        ArrayList<PdfObject> favs = restarted.getFavoritesList();
        assertEquals(1, favs.size());
        assertEquals(102, favs.get(0).getId());
        assertEquals(4, restarted.getAuthorFavoritesList().get(0).getId());
        // Id 101 is the id of the first people.plist entry added above.
        assertEquals(101, restarted.getAttenderFavoritesList("people.plist").get(0).getId());
        assertEquals("CarePharma", restarted.getExhibitorFavoritesList().get(0).getTitle());
        assertEquals("Ask about the imaging data",
                restarted.getNoteFromNoteListWithPdf(restarted.getEventWithId(111)).getNoteText());
        // The general note plus the one added for event 111.
        assertEquals(2, restarted.getNoteList().size());
    }

    @Test
    public void aScheduleThatCantBeReadHasNoEventsAndIsFetchedAgainInItsOwnFormat() throws Exception {
        List<String> queued = Collections.synchronizedList(new ArrayList<>());
        // Records the filepath field of each job added to the queue, which shows which files are
        // fetched again.
        app.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                queued.add(ReflectionHelpers.getField(job, "filepath"));
            }
        });
        folder.mkdirs();
        write("settings.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>ProjectTimeZone</key><string>Europe/Stockholm</string>"
                + "<key>Conference</key><dict><key>StartDate</key><string>2026-06-08</string></dict>"
                + "<key>Booleans</key><dict><key>useAtlasSchedule</key><true/></dict></dict></plist>");
        // Truncated JSON that cannot be parsed.
        write("scheme.json", "[{\"id\":900,\"title\":");
        reload();

        assertTrue(app.getAbstractsList(app.getProjectName()).isEmpty());
        // An unreadable schedule yields no events at all, not a partial list.
        assertNull(app.getEventWithId(900));
        // The fetch is queued from another thread, so this waits up to 100 × 50 ms (5 s).
        for (int i = 0; i < 100 && !queued.contains("scheme.json"); i++) {
            Thread.sleep(50);
        }
        assertTrue(queued.contains("scheme.json"));
        // With useAtlasSchedule on, the schedule is fetched again as scheme.json only, never as
        // scheme.plist.
        assertFalse(queued.contains("scheme.plist"));
    }

    @Test
    public void favouritesKeptInTheOlderFormatStillShow() throws Exception {
        folder.mkdirs();
        // The older format is a Java-serialized ArrayList of PdfObject written to favorites.txt.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "favorites.txt")))) {
            out.writeObject(new ArrayList<>(Arrays.asList(app.getEventWithId(102))));
        }
        ArrayList<PdfObject> favs = restart().getFavoritesList();
        assertEquals(1, favs.size());
        assertEquals(102, favs.get(0).getId());
    }

    /** A new Global on the same files, as after a process restart. */
    private Global restart() {
        // attach is not public, so reflection binds the new Global to the running app's base
        // context, giving it the same files directory before onCreate runs.
        Global g = new Global();
        ReflectionHelpers.callInstanceMethod(Application.class, g, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        g.onCreate();
        return g;
    }

    /** The refresh's reload: every list is read again from the files. */
    private void reload() {
        app.resetAllFields();
        // getSL is called right after the reset, so the settings are read again before any list
        // getter runs.
        app.getSL();
    }

    private static String map(String title) {
        return "<dict><key>id</key><string>map</string><key>title</key><string>" + title + "</string></dict>";
    }

    private static String about(String title) {
        return "<dict><key>id</key><string>d</string><key>type</key><string>A</string><key>title</key><string>"
                + title + "</string></dict>";
    }

    private static String plistArray(String dicts) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array>" + dicts + "</array></plist>";
    }

    private void write(String name, String content) throws Exception {
        // Files.write overwrites an existing file, so writing the same name twice replaces its
        // content.
        Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete does not remove a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private void awaitJobs() throws Exception {
        // JobManager.count() may not run on the main (test) thread
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            long end = System.currentTimeMillis() + 20000;
            // Needs three zero counts in a row, 100 ms apart, within 20 s, since a single zero can
            // fall in the gap between one download job and the next.
            for (int idle = 0; idle < 3; ) {
                assertTrue("the download jobs did not finish", System.currentTimeMillis() < end);
                idle = ex.submit(() -> app.getJobManager().count()).get() == 0 ? idle + 1 : 0;
                Thread.sleep(100);
            }
        } finally {
            ex.shutdown();
        }
    }
}
