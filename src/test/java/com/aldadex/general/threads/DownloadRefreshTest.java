/*
 * Runs the app's background refresh against a local StubServer that serves a temporary folder as
 * the project's content. In setUp, a job-manager callback starts tracking which jobs are
 * unfinished, and the start-up's jobs are allowed to drain. setUp then writes a settings.plist
 * that enables the atlas and its maps, plus an old map_config.json, and starts the server. Each
 * test writes a downloadable_files.json whose checksum names the expected map file. It then runs
 * refreshAndWait and checks two things: how often each file was served with status 200, and which
 * map title the app now reports.
 */
package com.aldadex.general.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldadex.general.global.Global;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubServer;

// J5: the refresh against the stand-in content server (needs build/hosts.sh and the stand-in's key).
@RunWith(RobolectricTestRunner.class)
public class DownloadRefreshTest {

    /**
     * OLD and NEW differ only in the title, which is what the tests read back from the first map.
     */
    private static final String OLD = "[{\"id\":\"1\",\"title\":\"Old map\"}]";
    private static final String NEW = "[{\"id\":\"1\",\"title\":\"New map\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    private StubServer server;
    private File atlasFolder;
    private File diskMaps;
    /** The jobs added since setUp that have not finished. */
    private final Set<String> unfinished = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        // The set is filled on onJobAdded and emptied on onDone, and awaitJobs polls it while
        // these callbacks update it.
        app.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                unfinished.add(job.getId());
            }

            @Override
            public void onDone(Job job) {
                unfinished.remove(job.getId());
            }
        });
        awaitJobs(); // the start-up's own downloads, before the server is there
        // The project folder is the app's storage path, where the refresh looks for settings and
        // map files.
        File project = new File(app.getStoragePath());
        project.mkdirs();
        // Both flags are on, so the refresh includes the atlas maps.
        write(new File(project, "settings.plist"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>Booleans</key><dict><key>useAtlas</key><true/><key>useAtlasMaps</key><true/></dict></dict></plist>");
        diskMaps = new File(project, "map_config.json");
        write(diskMaps, OLD);
        diskMaps.setLastModified(1577836800000L); // 2020-01-01

        File root = tmp.newFolder("server");
        atlasFolder = new File(root, "projects/" + app.getAtlasId());
        atlasFolder.mkdirs();
        server = StubServer.start(443, root);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, since each test starts its own.
        server.stop();
    }

    @Test
    public void changedFileIsDownloadedAndShownUnchangedIsNotFetchedAgain() throws Exception {
        listMaps(sha256(NEW));
        write(new File(atlasFolder, "map_config.json"), NEW);

        // The listed checksum matches NEW and the file is served, so this refresh downloads it
        // once and the app shows "New map".
        refreshAndWait();
        assertEquals("New map", app.getMapList(app.getProjectName()).get(0).getTitle());
        assertEquals(1, fetched("map_config.json"));

        // The list is fetched a second time, but map_config.json stays at one 200, so the
        // up-to-date file is not downloaded again.
        refreshAndWait();
        assertEquals(2, fetched("downloadable_files.json"));
        assertEquals(1, fetched("map_config.json"));
        assertEquals("New map", app.getMapList(app.getProjectName()).get(0).getTitle());
    }

    @Test
    public void failedDownloadKeepsTheOldData() throws Exception {
        // listed as newer, but missing on the server
        listMaps(sha256(NEW));
        refreshAndWait();
        // This counts requests of any status, unlike fetched(), because the missing file gives no
        // 200.
        assertEquals(1, server.requests("/projects/" + app.getAtlasId() + "/map_config.json").size());
        assertEquals("Old map", app.getMapList(app.getProjectName()).get(0).getTitle());

        // served, but not the content the list's checksum names
        write(new File(atlasFolder, "map_config.json"), NEW.replace("New", "Tampered"));
        refreshAndWait();
        // Only the tampered download counts here, because the first, missing fetch was not a 200.
        assertEquals(1, fetched("map_config.json"));
        assertEquals("Old map", app.getMapList(app.getProjectName()).get(0).getTitle());
        // The checksum mismatch leaves the disk copy byte for byte as setUp wrote it.
        assertEquals(OLD, new String(Files.readAllBytes(diskMaps.toPath()), StandardCharsets.UTF_8));
    }

    private void listMaps(String sha256) throws Exception {
        // The last_modified of 2024-01-01 is later than the date setUp gave the disk file. The md5
        // is left empty, so the sha256 is the checksum that applies.
        write(new File(atlasFolder, "downloadable_files.json"),
                "[{\"filepath\":\"map_config.json\",\"last_modified\":\"2024-01-01 00:00:00\",\"sha256\":\"" + sha256 + "\",\"md5\":\"\"}]");
    }

    /**
     * Counts only the requests for this file that were answered with 200, that is, actual
     * downloads.
     */
    private int fetched(String file) {
        int n = 0;
        for (StubServer.Request r : server.requests("/projects/" + app.getAtlasId() + "/" + file)) {
            if (r.status == 200) {
                n++;
            }
        }
        return n;
    }

    private void refreshAndWait() throws Exception {
        // The app serves as both arguments. join gives up after 10 s even if the thread is still
        // running, and awaitJobs then waits for the jobs it queued.
        BackgroundThread thread = new BackgroundThread(app, app);
        thread.start();
        thread.join(10000);
        awaitJobs();
    }

    private void awaitJobs() throws Exception {
        // count() gives the queued jobs (not the running ones) and may not run on the main (test) thread
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            long end = System.currentTimeMillis() + 20000;
            // The loop needs three quiet polls in a row, 100 ms apart, and any busy poll resets
            // the count. For example, busy, quiet, quiet, busy, quiet, quiet, quiet returns after
            // the seventh poll. After 20 s without that, the test fails.
            for (int idle = 0; idle < 3; ) {
                assertTrue("the download jobs did not finish", System.currentTimeMillis() < end);
                // count() runs on the executor's own thread, and get() blocks until it returns.
                boolean quiet = unfinished.isEmpty() && ex.submit(() -> app.getJobManager().count()).get() == 0;
                idle = quiet ? idle + 1 : 0;
                Thread.sleep(100);
            }
        } finally {
            // The executor is shut down in finally, so its thread also ends when the assert fails.
            ex.shutdown();
        }
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gives lowercase hex with two digits per byte, 64 characters in all. A negative byte such as
     * -1 still formats as ff.
     */
    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
