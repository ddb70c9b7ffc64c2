/*
 * Shows one abstract as HTML in a WebView and offers it for sharing from the action bar.
 * onCreateView takes the PdfObject from the host activity's intent extras, or from the fragment
 * arguments when the intent has none. It then loads the stored file if one exists, otherwise a
 * remote address built from the atlas id or the project name. The resolved File is kept in
 * absFile, which getShareIntent copies into the public downloads folder and attaches, so the menu
 * must be built after onCreateView. Both sharing paths clear the host activity's shouldShowSplash
 * flag.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AbstractFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener {

    public static final String TAG = "AbstractFragment";

    /**
     * Base prefix for remote abstracts when the atlas setting is on and an atlas id exists; the id
     * and then the abstract path follow it.
     */
    private static final String ATLAS_URL = "https://storage.app-server.example/projects/";
    /**
     * Base prefix used when there is no stored copy and the atlas path does not apply; the project
     * name and then the abstract path follow it.
     */
    private static final String BUFFERT_URL = "https://www.app-server.example/servers/";

    /**
     * Set in onCreateOptionsMenu, where its share intent is built once, so the attachment reflects
     * absFile at menu creation time.
     */
    private ShareActionProvider mShareActionProvider;
    private View rootView = null;
    private PdfObject pdf;
    private boolean shouldShowSplash;
    private WebView webView;
    private Global appState;
    /**
     * Set only when the abstract URL contains a slash; otherwise it stays null, and getShareIntent
     * then attaches nothing.
     */
    private File absFile;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.debug(TAG, "onCreateView()");
        appState = (Global) this.getActivity().getApplicationContext();
        SettingsList settingsList = appState.getSL();

        // getExtras() is read without a check, so the host intent must carry an extras bundle even
        // when the pdf comes from the arguments.
        pdf = (PdfObject)getActivity().getIntent().getExtras().get("pdf");
        LogHelper.debug(TAG, "PPDDFF: " + pdf);
        // The fragment arguments are the fallback; pdf must be non-null after this, since
        // getAbstractUrl is called on it below.
        if (pdf == null) {
            Bundle args = getArguments();
            pdf = (PdfObject)args.get("pdf");
        }
        LogHelper.debug(TAG, "PPDDFF: " + pdf);
        rootView = inflater.inflate(R.layout.slide_abstract_abstract, container, false);

        View mainBackground = rootView.findViewById(R.id.main_background);
        Helper.setBackgroundColorToView(mainBackground);
        webView = rootView.findViewById(R.id.slide_abstract_web_view);

        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);

        String absUrl = pdf.getAbstractUrl();
        Log.d(TAG, "onCreateView, absUrl: " + absUrl);
        // A null URL or one without a slash loads nothing and leaves absFile null.
        if (absUrl != null && absUrl.contains("/")) {
            // The last path segment names the stored file, so "abs/12.html" gives "12.html" under
            // the storage path.
            String file = absUrl.substring(absUrl.lastIndexOf("/") + 1);
            String pathName = appState.getStoragePath();
            // A download job is queued on every view creation, even when the file is already on
            // disk.
            appState.addDownloadJob(absUrl, appState.getProjectName(), null);
            absFile = new File(pathName, file);
            Log.d(TAG, "onCreateView, absFile.exists(): " + absFile.exists());
            if (absFile.exists()) {
                webView.loadUrl("file://" + absFile.getAbsolutePath());
            } else if (settingsList.isUseAtlas() && appState.hasAtlasId()) {
                // With atlas id "7" and absUrl "abs/12.html" this gives ATLAS_URL +
                // "7/abs/12.html"; unlike the branch below, no slash is added before absUrl.
                String completeAbsUrl = ATLAS_URL + appState.getAtlasId() + "/" + absUrl;
                Log.d(TAG, "onCreateView, completeAbsUrl: " + completeAbsUrl);
                webView.loadUrl(completeAbsUrl);
            } else {
                // A "/" is put between project name and absUrl when it has none, so "conf" with
                // "/abs/12.html" or "abs/12.html" gives BUFFERT_URL + "conf/abs/12.html".
                webView.loadUrl(BUFFERT_URL + appState.getProjectName() + (absUrl.startsWith("/") ? "" : "/") + absUrl);
            }
        }

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
        // Removes the host activity's items so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.favorite_notes, menu);
        ActionBarHelper.setImageFilter(menu, getActivity());
        MenuItem shareItem = menu.findItem(R.id.action_send_notes);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        // The share intent, and with it the copy into downloads, is made now while the menu is
        // built, not when the user picks a target.
        mShareActionProvider.setShareIntent(getShareIntent());
        mShareActionProvider.setOnShareTargetSelectedListener(this);
        // The share item is always wired up but shown only when the settings allow sending
        // abstracts.
        if (appState.getSL().isUseSendAbstract())
            shareItem.setVisible(true);
        else
            shareItem.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.debug(TAG, "onOptionsItemSelected()");
        // The home button finishes the whole host activity.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        // Picking share clears the host's splash flag, then still falls through to the default
        // handling.
        if (menuItem.getItemId() ==  R.id.action_send_notes) {
            LogHelper.debug(TAG, "Share notes");
            ((AbstractSlideView)getActivity()).shouldShowSplash = false;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Builds an ACTION_SEND intent with the title as subject and, when absFile is set, a copy of
     * the stored abstract as the stream.
     */
    private Intent getShareIntent() {
        LogHelper.debug(TAG, "getShareIntent()");


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/html");
        LogHelper.debug(TAG, "pdf: " + pdf);
        shareIntent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                pdf.getTitle());
        // Without a stored abstract there is nothing to attach.
        if (absFile == null) {
            return shareIntent;
        }

        File storeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        storeDir.mkdirs();

        // Pdf id 42 gives "42.html" in downloads; any older copy is deleted first so each build
        // writes a fresh file.
        File cacheFile = new File(storeDir, pdf.getId() + ".html");
        try {
            LogHelper.debug(TAG, "cacheFile.getAbsolutePath(): " + cacheFile.getAbsolutePath());
            cacheFile.delete();
            cacheFile.createNewFile();
            // The source is opened through appState by file name, from its storage path, not from
            // absFile's full path.
            FileInputStream fileInputStream = appState.getFileInputStream(absFile.getName());
            LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
            FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
            appState.copyFile(fileInputStream, fileOutputStream);
            LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".provider", cacheFile));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } catch (FileNotFoundException e) {
            // On failure the intent is returned as far as it was built, possibly with only the
            // subject and no stream.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return shareIntent;
    }

    @Override
    public boolean onShareTargetSelected(final ShareActionProvider provider, Intent intent) {
        ((AbstractSlideView)getActivity()).shouldShowSplash = false;
        // Returning false lets the chosen target start normally.
        return false;
    }


}
