/*
 * Shows one abstract as a PDF in a PDFView and offers it for sharing from the action bar.
 * onCreateView takes the PdfObject from the activity's intent extras or else from the fragment
 * arguments. It resolves the last path segment of the abstract URL to a file through appState and
 * loads that file when it exists, otherwise an asset of the same name. The resolved File is kept
 * in absFile. getShareIntent, run when the menu is built, copies either the stored file or the
 * asset into the public downloads folder and attaches it.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractPdfFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener {

    public static final String TAG = "AbstractPdfFragment";

    private ShareActionProvider mShareActionProvider;
    private View rootView = null;
    private PdfObject pdf;
    private boolean shouldShowSplash;
    private WebView webView;
    private Global appState;
    /**
     * Set from appState.getFile in onCreateView; getShareIntent uses isFile() to choose between
     * the stored copy and the bundled asset.
     */
    private File absFile;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.debug(TAG, "onCreateView()");
        appState = (Global) this.getActivity().getApplicationContext();

        // getExtras() is read without a check, so the host intent must carry an extras bundle even
        // when the pdf comes from the arguments.
        pdf = (PdfObject)getActivity().getIntent().getExtras().get("pdf");
        LogHelper.debug(TAG, "PPDDFF: " + pdf);
        if (pdf == null) {
            Bundle args = getArguments();
            pdf = (PdfObject)args.get("pdf");
        }
        LogHelper.debug(TAG, "PPDDFF: " + pdf);
        rootView = inflater.inflate(R.layout.pdf_view, container, false);

        View mainBackground = rootView.findViewById(R.id.main_background);
        Helper.setBackgroundColorToView(mainBackground);

        // absUrl must be non-null, since substring is called on it below.
        String absUrl = pdf.getAbstractUrl();
        PDFView pdfView = (PDFView) rootView.findViewById(R.id.pdfview);

        // "abs/12.pdf" gives "12.pdf"; a URL without a slash is used whole, since lastIndexOf
        // returns -1 and the substring starts at 0.
        String file = absUrl.substring(absUrl.lastIndexOf("/") + 1);
        try {
            absFile = appState.getFile(file);
            LogHelper.debug(TAG, "absPdfFile: " + absFile.getAbsolutePath() + ", exists: " + absFile.exists());
            // isFile() also rules out a directory of that name.
            if (absFile.exists() && absFile.isFile()) {
                pdfView.fromFile(absFile).load();
            } else {
                // Fall back to a copy bundled in the assets; open() throws if it is missing
                AssetManager mngr = getActivity().getAssets();
                try {
                    // Opening and closing the asset only confirms it exists before its name is
                    // handed to the PDFView.
                    mngr.open(file).close();
                    pdfView.fromAsset(file).load();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            // When getFile throws, nothing is loaded and the view stays empty.
            e.printStackTrace();
        }

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
        menu.clear();
        inflater.inflate(R.menu.favorite_notes, menu);
        MenuItem shareItem = menu.findItem(R.id.action_send_notes);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        // The copy into downloads happens here, when the menu is built, not when a share target is
        // picked.
        mShareActionProvider.setShareIntent(getShareIntent());
        mShareActionProvider.setOnShareTargetSelectedListener(this);
        ActionBarHelper.setImageFilter(menu, getActivity());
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
     * Builds an ACTION_SEND intent of type application/pdf with the title as subject and a copy of
     * the abstract as the stream.
     */
    private Intent getShareIntent() {
        LogHelper.debug(TAG, "getShareIntent()");


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        LogHelper.debug(TAG, "pdf: " + pdf);
        shareIntent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                pdf.getTitle());

        File storeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        storeDir.mkdirs();

        // Pdf id 42 gives "42.pdf" in downloads; the old file is deleted first so each build
        // writes a fresh copy.
        File cacheFile = new File(storeDir, pdf.getId() + ".pdf");
        try {
            LogHelper.debug(TAG, "cacheFile.getAbsolutePath(): " + cacheFile.getAbsolutePath());
            cacheFile.delete();
            cacheFile.createNewFile();
            // A PDF shown from the assets has no stored copy, so the asset is copied.
            InputStream fileInputStream = absFile.isFile() ? appState.getFileInputStream(absFile.getName()) : getActivity().getAssets().open(absFile.getName());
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
            // On failure the intent is returned with only the type and subject, with no stream.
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
