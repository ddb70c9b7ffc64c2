/*
 * Shows a web page inside a WebView screen, or downloads a document and opens it in another app,
 * depending on the URL passed in the starting intent. onCreate reads the URL and title, sets up
 * the WebView and a progress spinner in the action bar, and then picks one of four paths: a
 * form-post login, a cookie-backed load, a direct download, or a plain load. Downloads go through
 * the system DownloadManager, and each download has its own completion receiver, kept in a shared
 * list until it fires or the screen is destroyed. Back and forward menu items follow the WebView
 * history and are refreshed whenever a page starts or finishes.
 */
package com.aldadex.general.webBrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Extends the app's sliding-menu activity and adds page loading, document downloads and splash
 * handling on resume.
 */
public class WebBrowser extends SlidingMenuActivity {
    /**
     * The application object cast to Global, set in onCreate; it supplies the project name, stored
     * cookies, credentials and splash timings.
     */
    protected Global appState;
    protected WebChromeClient mWebChromeClient;
    protected WebView mWebView;
    protected WebViewController mWebViewController;
    /**
     * Set only in onCreateOptionsMenu, so updateButtons must not run before the menu has been
     * inflated.
     */
    protected MenuItem back;
    protected MenuItem forward;

    public static final String TAG = "WebBrowser";
    /**
     * Intent extra keys read in onCreate; if a key is absent, the value stays an empty string.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    /** The receivers of the downloads still under way. */
    private final ArrayList<BroadcastReceiver> downloadReceivers = new ArrayList<>();



    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView, otherwise
        // the request fails.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);
        this.appState = (Global) getApplicationContext();

        mWebView = (WebView) findViewById(R.id.web_viewer_web_view);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebChromeClient = new WebChromeClient();
        // Replaces the default controller's link handling: a document link is handed to
        // downloadFile, and any other link returns false so the WebView loads it itself.
        mWebViewController = new WebViewController() {

            // Document links are downloaded instead of being shown in the web view
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading, url: " + url);

                boolean overrideUrlLoading = false;
                // Matches a download-view page, the common office and PDF extensions, or two
                // specific hosts whose links carry a pdf or xls query flag or contain ".pdf".
                if (url.contains("ViewItem.aspx") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx") ||
                        (url.contains("schema.medinet.se") && (url.contains("?pdf=1") || url.contains("?xls=1"))) ||
                        (url.contains("alfresco.vgregion.se") && (url.contains(".pdf")))) {
                    overrideUrlLoading = true;
                    LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading - hasPermission: " + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));


                    // Writing to the public Downloads folder needs storage permission, so it is
                    // asked for first, under request code 1, and the download starts only from the
                    // granted callback.
                    if (! hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        final String finalUrl = url;
                        requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1, new PermissionCallback() {

                                @Override
                                public void permissionGranted() {
                                    downloadFile(finalUrl);
                                }

                                // If permission is refused, nothing is downloaded and the WebView
                                // stays on the current page.
                                @Override
                                public void permissionNotGranted() {

                                }
                        });
                    } else {
                        downloadFile(url);
                    }
                }
                // True stops the WebView from loading a document link; false lets a normal link
                // load in place.
                return overrideUrlLoading;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a page that fails hides the view; a failing image or script of it does not
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    Toast.makeText(WebBrowser.this, R.string.could_not_load_page, Toast.LENGTH_SHORT).show();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                LogHelper.debug(getLocalClassName(), "onReceivedLoginRequest, realm: " + realm + ", account: " + account + ", args: " + args);
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                LogHelper.debug(getLocalClassName(), "onReceivedHttpAuthRequest, host: " + host + ", realm: " + realm);
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        };
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewController);

        // The spinner becomes the action bar's custom view. It starts hidden, and page loads and
        // downloads show and hide it through getCustomView.
        ProgressBar progressbar = new ProgressBar(this);
        progressbar.setVisibility(View.GONE);
        progressbar.setIndeterminate(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(progressbar);


        String url = "";
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey(URL))) {
            url = getIntent().getExtras().getString(URL);
        }
        String title = "";
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey(TITLE))) {
            title = getIntent().getExtras().getString(TITLE);
        }


        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle(title);

        if (! url.startsWith("http")) {
            url = "http://" + url;
        }

        // For this one project, the movementplus path logs in by a form post with stored
        // credentials. The page is posted at once, and the callback only steps in when the stored
        // credentials are empty.
        if (appState.getProjectName().equals("project_155_2015_06_08") && url.contains("/movementplus")) {
            loadCenturiUrl(url);

            final String finalUrl = url;
            // Only the String[] overload does anything here; it receives the stored username and
            // password as elements 0 and 1.
            Callback centuriCallback = new Callback()  {
                @Override
                public void onUpdate(String string) { }

                @Override
                public void onUpdate(boolean completed) {
                }

                @Override
                public void onUpdate(final String[] user_pass) {
                    LogHelper.debug(TAG, "onUpdate(), user: " + user_pass[0]);
                    // If either part is empty, the credentials dialog is shown, and once it
                    // reports that credentials were written, the login post is sent again with the
                    // new values.
                    if ((user_pass[0].length() == 0) || (user_pass[1].length() == 0)) {
                        LogHelper.debug(TAG, "onUpdate(), showDialog()");
                        MovementCredentialsFragment movementCredentialsFragment = ConferenceHomeActivity.showMovementCredentials(appState, WebBrowser.this);
                        movementCredentialsFragment.setCenturiCredentialsWrittenListener(new Callback()  {
                            @Override
                            public void onUpdate(String string) { }

                            @Override
                            public void onUpdate(boolean completed) {
                                loadCenturiUrl(finalUrl);
                            }

                            @Override
                            public void onUpdate(String[] user_pass) {}
                        });
                    }
                }
            };

            // Fetches the stored credentials and passes them to centuriCallback.
            MovementCredentialsFragment.getCenturiCredentials(appState, centuriCallback);

        } else if (appState.getProjectName().equals("project_155_2015_06_08") && url.contains("schema.medinet.se")) {
            LogHelper.debug(getLocalClassName(), "webBrowser, medinet, cookie: " + appState.getMedinetCookie());

            // The page is loaded at once with whatever cookie is stored, and loaded again from the
            // callback below.
            loadMedinetUrl(url);

            final String finalUrl = url;
            Callback medinetCallback = new Callback()  {
                @Override
                public void onUpdate(String string) { }

                @Override
                public void onUpdate(boolean completed) {
                }

                @Override
                public void onUpdate(final String[] user_pass) {
                    LogHelper.debug(TAG, "onUpdate(), user: " + user_pass[0]);
                    // If credentials are missing, the page is reloaded only after the dialog
                    // reports that a fresh cookie was fetched. Otherwise it is reloaded straight
                    // away with the stored cookie.
                    if ((user_pass[0].length() == 0) || (user_pass[1].length() == 0)) {
                        LogHelper.debug(TAG, "onUpdate(), showDialog()");
                        MovementCredentialsFragment movementCredentialsFragment = ConferenceHomeActivity.showMovementCredentials(appState, WebBrowser.this);
                        movementCredentialsFragment.setMedinetCookieFetchedListener(new Callback() {
                            @Override
                            public void onUpdate(String string) { }

                            @Override
                            public void onUpdate(boolean completed) {
                                loadMedinetUrl(finalUrl);
                            }

                            @Override
                            public void onUpdate(String[] user_pass) {}
                        });
                    } else {
                        loadMedinetUrl(finalUrl);
                    }
                }
            };
            MovementCredentialsFragment.getMedinetCredentials(appState, medinetCallback);

        } else if (url != null && (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx"))){
            // A starting URL that is itself a document is downloaded instead of shown, using the
            // same permission flow as in-page links. Unlike the link check, only the file
            // extension is tested here.
            LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading - hasPermission: " + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));

            if (! hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String finalUrl = url;
                requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1, new PermissionCallback() {

                            @Override
                            public void permissionGranted() {
                                downloadFile(finalUrl);
                            }

                            @Override
                            public void permissionNotGranted() {

                            }
                        });
            } else {
                downloadFile(url);
            }
        } else {
            // Every other URL loads directly in the WebView.
            mWebView.loadUrl(url);
        }
    }

    /**
     * Queues url with DownloadManager into the public Downloads folder, sending the WebView's
     * cookies for that URL, and registers a receiver that opens the file in a viewer app when it
     * finishes. The spinner stays visible until that receiver runs.
     */
    private void downloadFile(final String url) {
        LogHelper.debug(getLocalClassName(), "downloadFile, url: " + url);
        getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);

        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        final File destinationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        destinationDirectory.mkdirs();
        Uri source = Uri.parse(url);
        LogHelper.debug(getLocalClassName(), "downloadFile, source: " + source);

        // The file name and type come from the RegNo, doctype, pdf and xls query parameters; any
        // of them may be null.
        final String regno = source.getQueryParameter("RegNo");
        final String doctype = source.getQueryParameter("doctype");
        final String pdf = source.getQueryParameter("pdf");
        final String xls = source.getQueryParameter("xls");
        String ending = ".pdf";

        // For example, doctype=1 gives ".docx", while doctype=4, pdf=1 or no known flag at all
        // leads to PDF or to the URL's own extension below.
        if (doctype != null && doctype.equals("1")) {
            ending = ".docx";
        } else if (doctype != null && doctype.equals("4")) {
            ending = ".pdf";
        } else if (pdf != null && pdf.equals("1")) {
            ending = ".pdf";
        } else if (xls != null && xls.equals("1")) {
            ending = ".xls";
        } else {
            ending = "";
        }

        // If RegNo is missing, this string starts as "null" plus the ending, but it is replaced
        // below by the last path segment.
        String fileName = regno + ending;
        if (ending.length() == 0) {
            ending = url.substring(url.lastIndexOf(".") + 1);
        }
        String name = regno;
        if (name == null || name.length() == 0) {
            name = url.substring(url.lastIndexOf("/") + 1);
            fileName = name;
        }
        // The dot is stripped because the MIME map expects a bare extension. An unknown extension
        // gives a null type, which is passed on to the view intent as it is.
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ending.replace(".", ""));
        LogHelper.debug(getLocalClassName(), "downloadFile, name: " + name + ", ending: " + ending);

        DownloadManager.Request request = new DownloadManager.Request(source);
        // Passes the WebView's session cookies on to DownloadManager, which does not share the
        // WebView cookie store.
        String cookie = CookieManager.getInstance().getCookie(url);
        LogHelper.debug(getLocalClassName(), "downloadFile, cookie: " + cookie);
        request.addRequestHeader("Cookie", cookie);
        final File destinationFile = new File(destinationDirectory, fileName);
        // Refuses a file name that resolves outside Downloads, such as one containing "../". The
        // spinner is hidden again and a short error toast is shown.
        if (!isInsideDirectory(destinationDirectory, destinationFile)) {
            getSupportActionBar().getCustomView().setVisibility(View.GONE);
            Toast.makeText(this, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
            return;
        }
        request.setDestinationUri(Uri.fromFile(destinationFile));

        LogHelper.debug(getLocalClassName(), "downloadFile, downloadFile, destinationFile: " + destinationFile);

        // Holds the id of this download once it is queued; each receiver handles only its own.
        final long[] thisDownloadId = new long[1];
        // Runs for every completed download in the system, so it first filters on its own id. It
        // unregisters itself after handling one matching broadcast.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != thisDownloadId[0]) {
                    return;
                }
                LogHelper.debug(getLocalClassName(), "onComplete, mimeType: " + mimeType);

                // Hidden before the status is checked, so the spinner goes away on success and on
                // failure alike.
                getSupportActionBar().getCustomView().setVisibility(View.GONE);
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                Log.i(TAG, "downloadFile, Download completed");
                DownloadManager.Query query = new DownloadManager.Query();

                query.setFilterById(downloadId);
                Cursor c = manager.query(query);
                // An empty cursor, for example when the download was removed, skips all handling
                // but still closes the cursor and unregisters.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        File mFile = new File(Uri.parse(uriString).getPath());
                        Log.i(TAG, "downloadFile, Download completed, mFile: " + mFile + ", mimeType: " + mimeType);

                        if (mFile.exists()) {
                            Log.i(TAG, "downloadFile, Download completed, mFile.exists(): " + mFile.exists());
                        }

                        // The file is offered to any app that can view its MIME type. From Android
                        // N the intent also grants that app read access to the URI.
                        Intent intentPdf = new Intent(Intent.ACTION_VIEW);

                        Uri uri = Helper.getUriFromFile(mFile);
                        Log.i(TAG, "downloadFile, Download completed, URI: " + uri);
                        intentPdf.setDataAndType(uri, mimeType);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intentPdf.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }


                        // If no installed app handles the type, a dialog offers to open the store
                        // page for an app chosen from the file name. The store's market URI is
                        // tried first, then its web page.
                        try {
                            startActivity(intentPdf);
                        } catch (ActivityNotFoundException e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WebBrowser.this);
                            final String path = mFile.getAbsolutePath();
                            final String appPackageName = Helper.getPackageNameFromFilename(path);
                            builder.setTitle("Ingen läsare för dokumentet");
                            builder.setMessage("Du har ingen läsare installerad. Klicka OK for att gå till Google Play och ladda ner en gratisläsare.");
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                        // The reason is read, but only a generic toast is shown.
                        int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int reason = c.getInt(columnReason);
                        Toast.makeText(context, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
                    } else if (DownloadManager.ERROR_TOO_MANY_REDIRECTS == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON))) {
                        // Reached only when the status is neither successful nor failed, and the
                        // reason column equals the too-many-redirects code.
                        String columnReason = c.getString(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        Toast.makeText(context, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
                    }
                }
                // Each handled download removes its own receiver, so the list holds only downloads
                // that are still running.
                c.close();
                unregisterReceiver(this);
                downloadReceivers.remove(this);
            }
        };
        // The receiver is registered before enqueue, so a very fast completion cannot be missed.
        // thisDownloadId is filled in right after.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadReceivers.add(receiver);

        thisDownloadId[0] = manager.enqueue(request);
    }

    @Override
    protected void onDestroy() {
        // A download that ends after the screen is gone is not opened.
        for (BroadcastReceiver receiver : downloadReceivers) {
            // Receivers that have already fired removed themselves from the list, so each one here
            // is unregistered only once.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Returns true only if file's canonical path lies below directory. Canonical paths resolve
     * ".." and links, and any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator stops a sibling such as ".../Download2/x" from matching the
            // base ".../Download".
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Logs in by posting a form with the stored username and password. The target path is passed
     * in the curl field, so after login the server can send the user on to it.
     */
    private void loadCenturiUrl(String url) {
        String[] user_pass = appState.getCenturiUsernameAndPassowrd();
        // The target path is passed with "/" written as "Z2F"
        String curl = url.substring(url.indexOf("/movementplus")).replace("/", "Z2F");

        final String POSTDATA = "username=" + Uri.encode(user_pass[0]) + "&password=" + Uri.encode(user_pass[1]) +
                "&curl=" + curl +
                "&flags=0&forcedownlevel=0&formdir=6&trusted=4";

        // The WebView must be used on the UI thread, and this method is also called from
        // credential callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.postUrl("https://login-gateway.example/CookieAuth.dll?Logon", EncodingUtils.getBytes(POSTDATA, "UTF-8"));
            }
        });
    }

    /**
     * Loads url with the stored cookie as the only session cookie for the host.
     */
    private void loadMedinetUrl(final String url) {

        CookieSyncManager cookieSyncMngr =
                CookieSyncManager.createInstance(mWebView.getContext());
        android.webkit.CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, so an older session cannot override the stored
        // cookie. The sync call writes the change before the page loads.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie("https://schema.medinet.se", appState.getMedinetCookie());
        cookieSyncMngr.sync();
        // Posted to the UI thread for the same reason as in loadCenturiUrl.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This runs again after every invalidateOptionsMenu call from page start and finish, which
        // keeps back and forward up to date.
        getMenuInflater().inflate(R.menu.menu_web_browser, menu);
        back = menu.findItem(R.id.action_back);
        forward = menu.findItem(R.id.action_forward);
        updateButtons();
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows each arrow only when the WebView history allows that move.
     */
    protected void updateButtons() {
        if (mWebView.canGoBack()) {
            back.setVisible(true);
        } else {
            back.setVisible(false);
        }
        if (mWebView.canGoForward()) {
            forward.setVisible(true);
        } else {
            forward.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than stepping back in the page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // updateButtons runs right away, though the history changes again once the new page starts
        // and invalidates the menu.
        if (item.getItemId() == R.id.action_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            updateButtons();
            return true;
        } else if (item.getItemId() == R.id.action_forward) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
            updateButtons();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Pause the Splash presentation timer
    @Override
    public void onPause() {
        // Records when the pause happened, so onResume can tell how long the app was away. The
        // WebView is also paused.
        super.onPause();

        ((Global)getApplicationContext()).setLatestPause(System.currentTimeMillis());
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Global appState = (Global) getApplicationContext();
        // if the app was paused for more than presentation length, restart splash
        if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()) {
            // After a pause longer than the splash time, the splash screen is shown again if the
            // project uses one. Otherwise a BackgroundThread is started instead.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent i = new Intent(this, SplashScreen.class);
                i.putExtra("", "");
                startActivity(i);
            } else {
                BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
                backgroundThread.start();
            }
        }

        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.debug(TAG, "onActivityResult: " + requestCode);
    }

    /**
     * The default WebView client: it keeps every link inside this WebView, ties the spinner and
     * menu refresh to page start and finish, and logs errors. onCreate subclasses it to send
     * documents off for download.
     */
    private class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.debug(TAG, "shouldOverrideUrlLoading(): " + url);
            // Loads the link itself and returns true; the subclass in onCreate changes this to
            // return false for links that are not documents.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogHelper.debug(TAG, "onPageStarted(): " + url);
            // Shows the spinner and rebuilds the menu, so the back and forward arrows match the
            // new history.
            getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogHelper.debug(TAG, "onPageFinished(): " + url);

            LogHelper.debug("onPageFinished", "All the cookies in a string:" + CookieManager.getInstance().getCookie(url));

            getSupportActionBar().getCustomView().setVisibility(View.GONE);
            invalidateOptionsMenu();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
            LogHelper.debug(TAG, "Error, error: " + error);
            LogHelper.debug(TAG, "Error, errorResponse.getDescription(): " + error.getDescription());
            LogHelper.debug(TAG, "Error, errorResponse.getErrorCode(): " + error.getErrorCode());
            super.onReceivedError(view, request, error);
        }

        /**
         * Logs HTTP error responses and then falls through to the default handling; unlike the
         * subclass's onReceivedError, it does not hide the page.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogHelper.debug(TAG, "Error, errorResponse: " + errorResponse);
            LogHelper.debug(TAG, "Error, errorResponse.getStatusCode(): " + errorResponse.getStatusCode());
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
