/*
 * Activity that lists the people an exhibitor user has scanned, kept in the app state's attender
 * favorites under the fixed key held in filename and sorted by scan date. onCreate loads and sorts
 * that list, builds a grid header with a scan button plus the user's name and company, and asks
 * the server for the scanned persons; the callback rereads the list. A tap on the header starts
 * either the Google Vision capture activity, after a camera permission check, or the ZXing
 * scanner, and onActivityResult passes the code to appState.handleQRScan and rereads the list.
 * shouldShowSplash is shared by the scan click and onResume so that coming back from a scanner
 * does not trigger the splash logic, and logging out empties the stored list and closes the
 * screen.
 */
package com.aldadex.general.exhibitorScan;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AuthorTableAdapter;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.exhibitorScan.barcodeScanner.BarcodeCaptureActivity;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.DrawableHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExhibitorScanScanView extends SlidingMenuActivity {
    private final String TAG = "ESScanView";

    static final int REQUEST_TAKE_PHOTO = 1;
    public static final String FROM_LOGIN_VIEW = "FROM_LOGIN_VIEW";

    private ArrayList<NameObject> mScans;
    private AuthorTableAdapter mAdapter;
    protected int mColumns;
    private Comparator<NameObject> comp;
    protected StaggeredGridView gridView;
    /**
     * Key for the locally stored scan list; onCreate, reloadScans and logOut all read or overwrite
     * the list under this same name.
     */
    private String filename = "exhibitor_scans";
    private MaterialDialog mDialog;
    /**
     * Cleared by the scan click so that the onResume after the scanner returns skips the splash
     * check; onResume sets it back to true each time.
     */
    private boolean shouldShowSplash;
    private Global appState;

    private AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);

    private String mCurrentPhotoPath;
    public static final String LIST_TYPE = "listType";


    /**
     * Only a default: onCreate overwrites it from the settings list before the header click can
     * read it.
     */
    private boolean useGoogleBarcodeScanner = true;
    /**
     * Request code for BarcodeCaptureActivity, matched again in onActivityResult to pick the
     * Google Vision branch.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        shouldShowSplash = true;

        Bundle extras = getIntent().getExtras();
        appState = ((Global) getApplicationContext());
        SettingsList sl = appState.getSL();


        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("image")) {

                // Restores the photo path saved under the "image" key when the activity is
                // recreated.
                mCurrentPhotoPath = savedInstanceState.getString("image");
            }
        }


        // The ZXing setting inverts into this flag, so a false setting means the Google Vision
        // scanner is used.
        useGoogleBarcodeScanner = !sl.isUseZxingScanner();

        Resources res = getResources();

        mColumns = res.getInteger(R.integer.cols_portrait);

        final ActionBar ab = getSupportActionBar();


        getIntent().setAction(Intent.ACTION_VIEW);

        ab.setDisplayHomeAsUpEnabled(true);

        ActionBarHelper.setup(ab, this);


        setActionBarTitle("");


        gridView = (StaggeredGridView) findViewById(R.id.photos_list_grid_view);

        // Sorts by scan date, oldest first. Entries with a date come before entries without one.
        // Entries with no date on either side fall back to a case-insensitive name order.
        comp = new Comparator<NameObject>() {
            @Override
            public int compare(NameObject lhs, NameObject rhs) {

                if (lhs.getScanDate() != null && rhs.getScanDate() != null) {
                    return lhs.getScanDate().compareTo(rhs.getScanDate());
                } else
                {
                    if (lhs.getScanDate() != null) {
                        return -1;
                    } else if (rhs.getScanDate() != null) {
                        return 1;
                    } else {
                        return lhs.getFirstLastName().compareToIgnoreCase(rhs.getFirstLastName());
                    }
                }
            }
        };

        // Initial load from local storage; the server request below may later replace this data
        // through reloadScans.
        mScans = appState.getAttenderFavoritesList(filename);


        Collections.sort(mScans, comp);


        // The header is added before setAdapter, so the scan button and user info sit above the
        // first scan cell.
        gridView.addHeaderView(getHeaderView());
        gridView.setColumnCountPortrait(1);
        gridView.setColumnCountLandscape(1);
        // The adapter gets the same list instance as mScans; reloadScans later hands it a fresh
        // list with setData.
        mAdapter = new AuthorTableAdapter(this, R.layout.attender_cell, R.id.attender_cell_institution,
                mScans, AuthorSort.SCAN_TIME, ListType.EXHIBITOR_SCANS, filename, 1, true);
        gridView.setAdapter(mAdapter);

        LogHelper.debug(TAG, "onCreate, receiveBundle: " + extras);
        if (extras != null) {
            LogHelper.debug(TAG, "onCreate, receiveBundle.FROM_LOGIN_VIEW: " + extras.getBoolean(FROM_LOGIN_VIEW, false));
        }

        LogHelper.debug(TAG, "onCreate: showDialog()");
        // Built but not shown here; it cannot be cancelled, so only a dismiss from the server
        // callback closes it.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.es_fetching)
                .content(R.string.es_fetching_info)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Every onUpdate overload dismisses the dialog, but only the boolean one rereads and
        // resorts the stored scans first.
        Callback callback = new Callback() {
            @Override
            public void onUpdate(String msg) {
                LogHelper.debug(TAG, "onUpdate: " + msg);
                mDialog.dismiss();
            }

            @Override
            public void onUpdate(String[] msgs) {
                LogHelper.debug(TAG, "onUpdate: " + msgs);
                mDialog.dismiss();
            }

            @Override
            public void onUpdate(boolean val) {
                LogHelper.debug(TAG, "onUpdate: " + val);

                reloadScans();
                mDialog.dismiss();
            }
        };


        // The request is issued for every onCreate, while the progress dialog below is shown only
        // when the login screen passed FROM_LOGIN_VIEW as true.
        ExhibitorScanServerHelper.getInstance().getScannedPersonsFromServer(callback);

        if (extras != null && extras.getBoolean(FROM_LOGIN_VIEW, false)) {
            mDialog.show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        appState.setBadgeListener(null);
        // onResume subtracts this timestamp from the current time to decide whether the app was
        // away long enough for the splash logic.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadScans();

        // Say the splash time is 300000 ms and the pause was 400000 ms ago: the delta exceeds it,
        // so with shouldShowSplash true the splash screen or a background thread is started.
        long timeDelta = System.currentTimeMillis() - appState.getLatestPause();

        if (timeDelta > appState.getSplashTime() && shouldShowSplash) {

            appState.addBecameActive();

            // With splash enabled the SplashScreen activity is opened; otherwise a
            // BackgroundThread is started in its place.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {

                Intent myIntent = new Intent(ExhibitorScanScanView.this, SplashScreen.class);
                myIntent.putExtra("", "");
                startActivity(myIntent);

            } else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
        // Resets the flag after every resume so a later return from the background is checked
        // again.
        shouldShowSplash = true;
    }


    public View getHeaderView(){
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.exhibitor_scan_list_header, null, false);

        ImageView scanImage = (ImageView) header.findViewById(R.id.es_scan_image);
        int color = getResources().getColor(R.color.white);
        // Tints the QR icon white before it is placed in the header.
        scanImage.setImageDrawable(DrawableHelper.colorDrawable(R.drawable.icon_qr, color));


        RelativeLayout scanHolder = (RelativeLayout) header.findViewById(R.id.es_scan_holder);

        scanHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogHelper.debug(TAG, "onClick: SCAN QR");
                // Set before the scanner opens so the onResume that follows its return does not
                // show the splash.
                shouldShowSplash = false;


                if(useGoogleBarcodeScanner) {
                    // Dexter checks the camera permission and asks for it if needed; the capture
                    // activity starts only from the listener callback.
                    Dexter.withActivity(ExhibitorScanScanView.this)
                            .withPermissions(Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    LogHelper.debug(TAG, "onPermissionsChecked(), report: " + report.getDeniedPermissionResponses().size());

                                    // Only logs each denied permission; a denial leaves the user
                                    // on this screen with nothing started.
                                    report.getDeniedPermissionResponses().stream().forEach(permissionDeniedResponse -> {
                                                LogHelper.debug(TAG, "Denied: " +
                                                        permissionDeniedResponse.getPermissionName() + "; " +
                                                        permissionDeniedResponse.getRequestedPermission());
                                            }
                                    );

                                    // If any permission is denied, no scanner is launched and no
                                    // message is shown.
                                    if (report.areAllPermissionsGranted()) {

                                        // launch barcode activity.
                                        Intent intent = new Intent(ExhibitorScanScanView.this, BarcodeCaptureActivity.class);
                                        intent.putExtra("AutoFocus", true);
                                        intent.putExtra("UseFlash", false);

                                        startActivityForResult(intent, RC_BARCODE_CAPTURE);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Goes straight on to the system permission prompt without
                                    // showing a rationale to the user.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }else{

                    // The ZXing scanner returns its result through onActivityResult, where
                    // IntentIntegrator.parseActivityResult reads it.
                    IntentIntegrator integrator = new IntentIntegrator(ExhibitorScanScanView.this);
                    integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
                }
            }
        });


        ImageView companyLogo = (ImageView) header.findViewById(R.id.es_scan_company_logo);
        TextView companyTitle = (TextView) header.findViewById(R.id.es_company_title);
        TextView userName = (TextView) header.findViewById(R.id.es_user_name);

        ExhibitorUser user = Global.getLoggedInExhibitorUser();
        // The numeric exhibitor id is turned into a string with + "" because getExhibitorWithId is
        // looked up by string.
        ExhibitorObject exhibitorObject = appState.getExhibitorWithId(user.getExhibitorId() + "");

        userName.setText(user.getFirstName() + " " + user.getLastName());

        // A known exhibitor gives the title and logo; otherwise the title stored on the user is
        // shown and the logo view is removed from layout.
        if(exhibitorObject != null){
            companyTitle.setText(exhibitorObject.getTitle());

            // The logo is sized to at most 80% of the screen width in pixels and 60 dip in height,
            // converted through appState.getDip.
            ImageHelper.setImageToView(exhibitorObject.getMiniLogo(), "", null,
                    companyLogo, (int) (appState.getScreenPixelsX() * 0.8),
                    appState.getDip(60),
                    -1, true, appState);
        }else {
            companyTitle.setText(user.getExhibitorTitle());
            companyLogo.setVisibility(View.GONE);
        }

        return header;
           }



    // Adapter Stuff

    public void cellOnClick(View view) {
        // The clicked cell's view id is used as its index into mScans, so the adapter must set
        // each cell's id to its list position; any other id picks the wrong person or throws.
        int position = view.getId();
        NameObject person = mScans.get(position);
        Intent i = new Intent(ExhibitorScanScanView.this, ExhibitorScanEditPerson.class);
        // The NameObject is passed whole as an extra, so it has to be Serializable or Parcelable
        // for putExtra to accept it.
        i.putExtra("name_object", person);

        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.debug(TAG, "resultCode: " + resultCode);

        if (requestCode == RC_BARCODE_CAPTURE) {
            // Only a SUCCESS result with data carries a barcode; cancelled or failed captures fall
            // through without handling.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    Log.d(TAG, "Barcode.format: " + barcode.format);


                    // The scanned value goes to the shared QR handler for the current project,
                    // then the list is reread so any change shows at once.
                    appState.handleQRScan(resultCode, barcode.displayValue, this, appState.getProjectName(), true);
                    reloadScans();

                }
            }
        }


        // Runs for every result, including the Google Vision branch above; ZXing's parser returns
        // null unless the request code is its own, so the barcode capture code is not handled
        // twice.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            //we have a result
            appState.handleQRScan(resultCode, scanningResult.getContents(), this, appState.getProjectName(), true);
            reloadScans();
            LogHelper.debug(TAG, "onActivityResult, mScans.size: " + mScans.size());

        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exhibitor_scan_view, menu);

        ActionBarHelper.setImageFilter(menu, this);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.debug(TAG, "onOptionsItemSelected(): " + item.getItemId());
        // The home arrow closes the activity instead of going up to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Logging out asks for confirmation first; only the positive button calls logOut.
        if (item.getItemId() == R.id.action_log_out) {
            new MaterialDialog.Builder(this)
                    .title(R.string.logout)
                    .content(R.string.do_you_really_want_to_log_out)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            logOut();
                        }
                    })
                    .show();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void logOut() {
        LogHelper.debug(TAG, "logOut()");
        // Removes the stored exhibitor user and overwrites the scan list with an empty one, so a
        // later login starts with no local scans.
        Global.removeLoggedInExhibitorUser();
        appState.setNameObjectsToAttenderFavorites(new ArrayList<>(), filename);


        finish();
    }

    private void reloadScans() {
        // Rereads the stored list, sorts it with the comparator from onCreate and hands the new
        // list to the adapter; mScans must be replaced too, since cellOnClick indexes into it.
        mScans = appState.getAttenderFavoritesList(filename);
        Collections.sort(mScans, comp);

        mAdapter.setData(mScans);

        mAdapter.notifyDataSetChanged();
    }


}
