/*
 * Checks that PDF and video home-button codes start the right screens, and that each screen shows
 * a downloaded file from the app's storage path when there is one and a packaged copy otherwise.
 * For a PDF with neither, the test expects an alert that closes the viewer. Each test builds the
 * home screen and turns a title, code and file name into an intent with Screens.dispatch. It then
 * shows that intent and inspects what the view loaded. download writes into the same storage path
 * the screens read, so the packaged-copy checks must run before the file is written.
 */
package com.aldadex.general.pdfViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.mapView.Screens;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

// J17: PDFs (PDF code -> openPDFInternal -> PdfViewer) and videos (VIDEO code -> VideoPlayer).
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Shared with the screens under test; its storage path is where both the test and the viewers
     * look for downloaded files.
     */
    private final Global app = (Global) RuntimeEnvironment.getApplication();

    /**
     * Reads the path the PDF view last loaded from its private loadedSource field; null means
     * nothing was loaded, as the missing-file case expects.
     */
    private static String shownPdf(PdfViewer viewer) throws Exception {
        Field source = PDFView.class.getDeclaredField("loadedSource");
        source.setAccessible(true);
        return (String) source.get(viewer.findViewById(R.id.pdfview));
    }

    /**
     * Writes a one-byte file, since only the file's existence and path matter; mkdirs first
     * because the storage folder may not exist yet in a fresh sandbox.
     */
    private File download(String name) throws Exception {
        File file = new File(app.getStoragePath(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    @Test
    public void aPdfNameOpensTheViewerOnItsFileAndAMissingOneIsReported() throws Exception {
        ConferenceHomeActivity home = Screens.home();
        // Not downloaded: the bundled copy (res/raw) is shown
        Intent intent = Screens.dispatch(home, "Programme PDF", "PDF", "programme.pdf");
        // The extra holds the storage path even though no file exists there yet, so the viewer
        // itself decides between the downloaded and the packaged copy.
        assertEquals(new File(app.getStoragePath(), "programme.pdf").getAbsolutePath(), intent.getStringExtra("PDF_FILE_PATH"));
        PdfViewer viewer = Screens.show(intent);
        // With nothing downloaded, the viewer is expected to load a copy placed in its cache
        // directory under the same name.
        assertEquals(new File(viewer.getCacheDir(), "programme.pdf").getAbsolutePath(), shownPdf(viewer));
        // A file that can be shown raises no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Downloaded: the file itself
        File file = download("programme.pdf");
        // The leading "/docs/" is dropped: only the name is looked up under the storage path, so
        // the one-byte download is shown.
        assertEquals(file.getAbsolutePath(), shownPdf(Screens.show(Screens.dispatch(home, "Programme PDF", "PDF", "/docs/programme.pdf"))));

        // "missing.pdf" has neither a download nor a packaged copy, so nothing is loaded.
        viewer = Screens.show(Screens.dispatch(home, "Missing", "PDF", "missing.pdf"));
        assertNull(shownPdf(viewer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_missing), Shadows.shadowOf(dialog).getTitle().toString());
        // Pressing OK and draining the main looper lets the posted dismissal run; only then does
        // the viewer finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoNameOpensThePlayerOnItsFile() throws Exception {
        ConferenceHomeActivity home = Screens.home();
        Intent intent = Screens.dispatch(home, "Welcome video", "VIDEO", "/intro_video.mp4");
        // The leading slash is stripped from the name handed to the player.
        assertEquals("intro_video.mp4", intent.getStringExtra(VideoPlayer.FILE_NAME));
        VideoPlayer player = Screens.show(intent);
        // Without a download the player plays the raw resource through an android.resource URI
        // built from the package name and resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.intro_video,
                Shadows.shadowOf((VideoView) player.findViewById(R.id.video_player_video_view)).getVideoURIString());

        // Once downloaded, the player takes a file path instead of a URI, so a different shadow
        // getter is checked.
        File file = download("intro_video.mp4");
        player = Screens.show(Screens.dispatch(home, "Welcome video", "VIDEO", "intro_video.mp4"));
        assertEquals(file.getAbsolutePath(),
                Shadows.shadowOf((VideoView) player.findViewById(R.id.video_player_video_view)).getVideoPath());
        assertFalse(player.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
