/*
 * The detail activity for one event, read from the "pdf" extra. onCreate decides which pages apply
 * from the event's URLs, inner events, presentations, settings and screen size, and records their
 * ids in pages. The pager adapter, tab titles and tab selection all index into that one list, so
 * list order is pager order. Each page fragment is built on demand by SlidePagerAdapter and
 * receives the same event. Page changes keep the selected tab in step and rebuild the options
 * menu.
 */
package com.aldadex.general.abstractView.slide;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.abstractView.slideFragments.AbstractFragment;
import com.aldadex.general.abstractView.slideFragments.AbstractPdfFragment;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.EventsFragment;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment;
import com.aldadex.general.abstractView.slideFragments.PdfFragment;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of one event or abstract, passed in the "pdf" extra. Its pages (general info, the
 * abstract as HTML or PDF, the poster, the inner events, notes and documents) are swiped in a
 * CustomViewPager and chosen through action bar tabs.
 */
public class AbstractSlideView extends SlidingMenuActivity {

	public static final String TAG = "AbstractSlideView";

	// Page ids, in the order the pages are added
	public static final int PAGE_GENERAL = 100;
	public static final int PAGE_NOTES = 101;
	public static final int PAGE_ABSTRACT = 102;
	public static final int PAGE_POSTER = 103;
	public static final int PAGE_EVENTS = 104;
	public static final int PAGE_DOCUMENTS = 105;

	/**
	 * Cleared by pages that leave the app on purpose (share, browser), so the next resume skips
	 * the splash or refresh once.
	 */
	public boolean shouldShowSplash = true;

	private Global appState;
	/**
	 * Passed unchanged to every page fragment under the key "pdf".
	 */
	private PdfObject pdf;
	/**
	 * Maps pager position to page id. The adapter, tabs and titles all read it, so it must not
	 * change after onCreate.
	 */
	private ArrayList<Integer> pages;
	/**
	 * The events whose block id is this event's id. They are computed once here and handed to the
	 * events page.
	 */
	private ArrayList<PdfObject> innerEvents;
	private CustomViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_abstract_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));

		appState = (Global) getApplicationContext();
		SettingsList sl = appState.getSL();
		pdf = (PdfObject) getIntent().getExtras().get("pdf");
		LogHelper.debug(TAG, "onCreate(), pdf: " + pdf);

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		// The title stays empty. When there is more than one page, the tabs name them instead.
		setActionBarTitle("");

		pages = new ArrayList<Integer>();
		// The general page is always added first, so the list is never empty and position 0 is
		// always the general page.
		pages.add(PAGE_GENERAL);

		String absUrl = pdf.getAbstractUrl();
		// For example, "dir/abs.html" or "abs.PDF" get an abstract page, while a bare "abs" does
		// not. The suffix check ignores case.
		if (absUrl.contains("/") || absUrl.toLowerCase().endsWith(".pdf")) {
			pages.add(PAGE_ABSTRACT);
		}

		if (pdf.getPosterUrl().length() > 0) {
			pages.add(PAGE_POSTER);
			// The name is the part after the last "/". With no slash, lastIndexOf gives -1, so the
			// whole URL is used.
			String posterName = pdf.getPosterUrl().substring(pdf.getPosterUrl().lastIndexOf("/") + 1);
			// Only a poster URL containing a slash is downloaded, and only if no file of that name
			// is in storage yet. No listener is attached to the download.
			if (pdf.getPosterUrl().contains("/") && !new File(appState.getStoragePath(), posterName).exists()) {
				appState.addDownloadJob(pdf.getPosterUrl(), appState.getProjectName(), null);
			}
		}

		// The inner events get their own page unless the general page lists them
		innerEvents = Helper.getEventsWithBlockId(pdf.getId());
		// Events get their own page only when there are inner events and automatic events are not
		// disabled. On top of that, either the general page must not list them or the settings
		// must force a separate tab.
		if (innerEvents.size() > 0 && !sl.isUseDisableAutoCorrespondingEvents()
				&& (!sl.isEventsInGeneral() || sl.isUseForceCorrespondingEventsInSeperateTab())) {
			pages.add(PAGE_EVENTS);
		}

		if (!sl.isUseSkipNotes()) {
			pages.add(PAGE_NOTES);
		}

		// The notes page shows the documents beside the notes on screens of 7 inches or more
		if (pdf.getPresentations().size() > 0
				&& (sl.isUseSkipNotes() || appState.getScreenInches(this) < 7.0)) {
			pages.add(PAGE_DOCUMENTS);
		}

		mViewPager = (CustomViewPager) findViewById(R.id.slide_abstract_pager);
		// A limit equal to the page count keeps every page alive, so swiping back never rebuilds a
		// fragment.
		mViewPager.setOffscreenPageLimit(pages.size());
		mViewPager.setAdapter(new SlidePagerAdapter(getSupportFragmentManager()));

		// Tabs appear only with two or more pages. A single page is shown without tabs.
		if (pages.size() > 1) {
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			ActionBar.TabListener tabListener = new ActionBar.TabListener() {
				@Override
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					// Tabs were added in pages order, so a tab's position is also its pager
					// position.
					mViewPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}

				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
			};
			for (int page : pages) {
				ab.addTab(ab.newTab().setText(getPageTitle(page)).setTabListener(tabListener));
			}
		}

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only tab mode has a selection to keep in step with the pager.
				if (ab.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
					ab.setSelectedNavigationItem(position);
				}
				// The menu is rebuilt so it matches the page now shown.
				supportInvalidateOptionsMenu();
			}
		});
	}

	/**
	 * The page ids in pager order; PAGE_NOTES (101) is the notes page.
	 */
	public List<Integer> getPages() {
		// Returns the list itself, not a copy, so callers see the same order the pager uses.
		return pages;
	}

	/**
	 * Any id not listed, including PAGE_GENERAL, gets the general title.
	 */
	private String getPageTitle(int page) {
		switch (page) {
		case PAGE_ABSTRACT:
			return getString(R.string.event_tab_abstract);
		case PAGE_POSTER:
			return getString(R.string.event_tab_poster);
		case PAGE_EVENTS:
			return getString(R.string.event_tab_events);
		case PAGE_NOTES:
			return getString(R.string.event_tab_notes);
		case PAGE_DOCUMENTS:
			return getString(R.string.event_tab_documents);
		default:
			return getString(R.string.event_tab_general);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Read by whichever screen resumes next to decide on the splash screen or a refresh.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the splash screen or starts a background refresh under the same rule as the other
		// screens, after a pause longer than the splash time.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
		// Skipped only for the one resume after the page cleared it
		shouldShowSplash = true;
	}

	/**
	 * FragmentPagerAdapter calls getItem only when it has no fragment for a position yet. A new
	 * fragment is therefore built once per page and then kept by the fragment manager.
	 */
	private class SlidePagerAdapter extends FragmentPagerAdapter {

		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Turns the pager position into the page id recorded in onCreate.
			int page = pages.get(position);
			Bundle args = new Bundle();
			// Every page receives the event, whatever else it needs.
			args.putSerializable("pdf", pdf);
			Fragment fragment;
			switch (page) {
			case PAGE_ABSTRACT:
				// The same case-insensitive ".pdf" test used when adding the page chooses a PDF
				// view over the HTML abstract.
				if (pdf.getAbstractUrl().toLowerCase().endsWith(".pdf")) {
					fragment = new AbstractPdfFragment();
				} else {
					fragment = new AbstractFragment();
				}
				break;
			case PAGE_POSTER:
				fragment = new PdfFragment();
				// The PDF fragment gets the full poster URL as its file name.
				args.putString(PdfFragment.PDF_FILE_NAME, pdf.getPosterUrl());
				break;
			case PAGE_EVENTS:
				fragment = new EventsFragment();
				args.putSerializable("inner_events", innerEvents);
				break;
			case PAGE_NOTES:
				fragment = new PresentationAndNoteView();
				args.putString("type", "abstract");
				args.putBoolean("from", false);
				break;
			case PAGE_DOCUMENTS:
				fragment = new DocumentsFragment();
				// No NO_PADDING argument is set, so the documents fragment keeps its padding and
				// its own menu here.
				break;
			default:
				fragment = new GeneralFragment();
				break;
			}
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same titles as the tabs.
			return AbstractSlideView.this.getPageTitle(pages.get(position));
		}
	}
}
