/*
 * Shows one exhibitor, taken from the "eo" extra, in a pager. Page 0 is the exhibitor page built
 * by ExhibitorInner.fillPage; page 1 exists only when the object names a PDF, and shows it in a
 * PdfFragment. Before the pager is set, a PDF missing from storage is queued for download. With a
 * PDF, the action bar tabs and the pager follow each other both ways. onPause and onResume share
 * the splash timing in Global with ExhibitorInner, and fillPage clears shouldShowSplash here when
 * a contact opens the browser.
 */
package com.aldadex.general.exhibitorView.slide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.abstractView.slideFragments.PdfFragment;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;

/**
 * Detail screen of one exhibitor, passed in the "eo" extra: its page (logo, booth, description,
 * map place, note, contacts) and, when the exhibitor's object is a PDF, that PDF in a PdfFragment.
 * The pages are swiped in a CustomViewPager and chosen through action bar tabs.
 */
public class ExhibitorSlideView extends SlidingMenuActivity {
    public static final String TAG = "ExhibitorSlideView";

    /**
     * Cleared by pages that leave the app on purpose (share, browser), so the next resume skips
     * the splash or refresh once.
     */
    public boolean shouldShowSplash = true;

    private Global appState;
    /**
     * Read by the pager adapter whenever it creates a page.
     */
    private ExhibitorObject eo;
    /**
     * Set in onCreate; it decides the page count and whether tabs are shown.
     */
    private boolean hasPdf;
    private CustomViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_slide_view);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        appState = (Global) getApplicationContext();
        eo = (ExhibitorObject) getIntent().getExtras().get("eo");
        LogHelper.debug(TAG, "onCreate(), eo: " + eo);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(ab, this);
        setActionBarTitle(eo.getTitle());

        // lastIndexOf gives -1 when there is no slash, so the whole object is kept: docs/Plan.PDF
        // gives Plan.PDF, whose lower-cased name ends in .pdf.
        String pdfName = eo.getObject().substring(eo.getObject().lastIndexOf("/") + 1);
        hasPdf = pdfName.toLowerCase().endsWith(".pdf");
        // A download is queued only for an object with a path whose bare name is not yet in
        // storage; a plain a.pdf is never downloaded here.
        if (hasPdf && eo.getObject().contains("/") && !new File(appState.getStoragePath(), pdfName).exists()) {
            appState.addDownloadJob(eo.getObject(), appState.getProjectName(), null);
        }

        mViewPager = (CustomViewPager) findViewById(R.id.exhibitor_slide_pager);
        // The adapter is set before the tabs, which select pages on it.
        mViewPager.setAdapter(new SlidePagerAdapter(getSupportFragmentManager()));

        if (hasPdf) {
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            ActionBar.TabListener tabListener = new ActionBar.TabListener() {
                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    // Tab positions equal page indexes because the info tab is added before the
                    // PDF tab.
                    mViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }
            };
            ab.addTab(ab.newTab().setText(R.string.exhibitor_tab_info).setTabListener(tabListener));
            ab.addTab(ab.newTab().setText(R.string.exhibitor_tab_pdf).setTabListener(tabListener));
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // A swipe selects the matching tab and rebuilds the options menu for the new
                    // page.
                    ab.setSelectedNavigationItem(position);
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same timestamp ExhibitorInner writes; onResume in either screen compares against it.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paused at 10000 and resumed at 50000 with a splash time of 60000 gives 40000, so nothing
        // runs.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                new BackgroundThread(getBaseContext(), appState).start();
            }
        }
        // Skipped only for the one resume after a page cleared it
        shouldShowSplash = true;
    }

    private class SlidePagerAdapter extends FragmentPagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment fragment;
            // Index 1 is requested only when getCount is 2, that is, when hasPdf is true.
            if (position == 1) {
                fragment = new PdfFragment();
                // The PDF fragment gets the full object string, path included, not only the file
                // name checked in onCreate.
                args.putString(PdfFragment.PDF_FILE_NAME, eo.getObject());
            } else {
                fragment = new ExhibitorPageFragment();
                // The exhibitor goes into the arguments as a Serializable, so a recreated fragment
                // can still rebuild the page.
                args.putSerializable("eo", eo);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return hasPdf ? 2 : 1;
        }
    }

    /**
     * The exhibitor's page (ExhibitorInner's layout and content) as a pager page.
     */
    public static class ExhibitorPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exhibitor_inner, container, false);
            Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));
            // The host must be a SlidingMenuActivity. Passing false, false gives the full
            // exhibitor page with booth, map and note rows, and its browser clicks clear this
            // activity's shouldShowSplash.
            ExhibitorInner.fillPage((SlidingMenuActivity) getActivity(), rootView,
                    (ExhibitorObject) getArguments().getSerializable("eo"), false, false);
            return rootView;
        }
    }
}
