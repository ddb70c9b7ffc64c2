/*
 * Checks that a project picked from the project list becomes current, that the splash screen then
 * fetches its settings from a local StubServer, and that the choice survives a new Global
 * instance. setUp registers a job-manager callback that tracks unfinished job ids and waits out
 * the start-up downloads. It then lays out a project folder holding a retitled copy of the shipped
 * settings and a file list that names only those settings, and starts the server on it. awaitJobs
 * is the common synchronisation point: it returns only after the job queue has been quiet for
 * three checks in a row.
 */
package com.aldadex.general.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubServer;

// J25: the project list of the portal app; the chosen project's files come from the stand-in content server.
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    /**
     * Folder and project name of the second project; its files are served under servers/<name>.
     */
    private static final String AUTUMN = "project_2_2026_10_12";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private StubServer server;
    /**
     * Ids of jobs added but not yet done or cancelled; a concurrent set because the job manager's
     * callbacks and the test thread both touch it.
     */
    private final Set<String> unfinished = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        app.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                unfinished.add(job.getId());
            }

            @Override
            public void onDone(Job job) {
                unfinished.remove(job.getId());
            }

            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
                unfinished.remove(job.getId()); // a job cancelled by its tag gets no onDone
            }
        });
        // Draining here keeps the start-up jobs from overlapping the project's downloads that the
        // test waits for later.
        awaitJobs(); // the start-up's own downloads, before the server is there
        File root = tmp.newFolder("server");
        File project = new File(root, "servers/" + AUTUMN);
        project.mkdirs();
        // Reads the shipped settings from the source tree, relative to the working directory, and
        // swaps the title so the project's settings can be told apart from the packaged ones.
        String settings = new String(Files.readAllBytes(Paths.get("src/main/res/raw/settings.plist")), StandardCharsets.UTF_8);
        Files.write(new File(project, "settings.plist").toPath(), settings.replace("Demo Conference 2026", "Autumn Meeting 2026").getBytes(StandardCharsets.UTF_8));
        // The file list names only settings.plist, so the project's download is that one file.
        Files.write(new File(project, "downloadable_files.plist").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array>"
                + "<dict><key>filepath</key><string>settings.plist</string></dict></array></plist>").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(443, root);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void aProjectChosenFromTheListBecomesCurrentAndItsSettingsLoad() throws Exception {
        ListView list = open("PROJECTS_ALL").findViewById(R.id.projects_list);
        assertEquals(2, list.getAdapter().getCount()); // sorted by start
        // Row 1 is the later of the two projects in start order.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Autumn Meeting 2026", ((TextView) row.findViewById(R.id.projects_cell_title)).getText().toString());

        ProjectsActivity projects = (ProjectsActivity) list.getContext();
        // Clicking the row sets the current project before the splash is started.
        list.performItemClick(row, 1, 1);
        assertEquals(AUTUMN, app.getProjectName());
        Intent splash = shadowOf(projects).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());

        // the splash parses the project's settings, which queue its files
        Robolectric.buildActivity(SplashScreen.class, splash).create();
        awaitJobs();
        // The first request for the project's settings must have succeeded.
        assertEquals(200, server.requests("/servers/" + AUTUMN + "/settings.plist").get(0).status);
        assertEquals("Autumn Meeting 2026", app.getSL().getTitle());

        // after a restart the project is still current and listed among the downloaded ones
        Global restarted = new Global();
        // Attaching a new Global to the same base context through Application.attach lets its
        // onCreate read the same preferences and files, as a real restart would.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertEquals(AUTUMN, restarted.getProjectName());
        assertEquals("Autumn Meeting 2026", restarted.getSL().getTitle());
        app.resetAllFields(); // the list is read again from the root project's folder
        ListView downloaded = open("downloadedProjectsButtonOnClick").findViewById(R.id.projects_list);
        // Only the project whose folder was filled counts as downloaded.
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals(AUTUMN, ((Project) downloaded.getAdapter().getItem(0)).getName());
    }

    /**
     * Same route as the home: a button dictionary with this code, an empty object and a title runs
     * through the click handler, and the started intent must target the project list.
     */
    private ProjectsActivity open(String method) {
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        NSDictionary button = new NSDictionary();
        button.put("objectType", method);
        button.put("object", "");
        button.put("title", "Projects");
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(sma).getNextStartedActivity();
        assertEquals(ProjectsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProjectsActivity.class, intent).setup().get();
    }

    /**
     * Each check passes only when no tracked job is unfinished and the job count is zero. A single
     * quiet check could fall between one job ending and the next being added, so three in a row
     * are needed. The 60-second limit fails the test with a message.
     */
    private void awaitJobs() throws Exception {
        // count() may not run on the main (test) thread
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            long end = System.currentTimeMillis() + 60000; // a download may wait out its connect timeout (15 s)
            for (int idle = 0; idle < 3; ) {
                assertTrue("the download jobs did not finish", System.currentTimeMillis() < end);
                // count() runs on the executor's thread and get() blocks for its result.
                boolean quiet = unfinished.isEmpty() && ex.submit(() -> app.getJobManager().count()).get() == 0;
                // Any busy check resets the streak to zero.
                idle = quiet ? idle + 1 : 0;
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Shut down in finally so the executor's thread does not outlive a failed wait.
            ex.shutdown();
        }
    }
}
