/*
 * Shows the user's saved notes, taken from the shared application object, sorted with a
 * comparator. The list has a sticky section header, and scrolling relabels it by the id prefix of
 * the top note. Tapping a cell opens either the note editor or the schedule, author or exhibitor
 * item the note is linked to. The share action sends the text of all notes. onCreate builds the
 * first adapter through sortList, and onResume rebuilds it once one exists. The shouldShowSplash
 * flag is cleared by a share, so returning from the share target does not trigger the splash or
 * background refresh.
 */
package com.aldadex.general.noteView;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.Comparators.NoteComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives its own scroll events to keep the header in step, and share-target events to suppress
 * the splash after a share.
 */
public class FavoriteNotesListView extends SlidingMenuActivity implements AbsListView.OnScrollListener, ShareActionProvider.OnShareTargetSelectedListener {

	private static final String TAG = "FavoriteNotesListView";
	protected FavoriteNotesTableAdapter adapter;
	protected ListView listView;
	private Global appState;
	private ArrayList<Note> noteList;
	private TextView sectionHeader;

	private ShareActionProvider mShareActionProvider;

	/**
	 * Direction of the next one-pixel width change in jiggleWidth; it flips on every pass that
	 * runs.
	 */
	private boolean FLAG_THUMB_PLUS = true;
	private Button shareButton;
	private SettingsList sl;
	private RelativeLayout sectionHeaderLayout;
	/**
	 * Cleared when a share starts and set back to true at the end of every onResume, so it
	 * suppresses at most one resume check.
	 */
	private boolean shouldShowSplash;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_list);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);

		// The caller may pass a title; without one the generic notes title is used.
		String title = extras.getString("title");
		if (title != null) {
			setActionBarTitle(title);
		} else {
			setActionBarTitle(getString(R.string.my_notes));
		}

		shouldShowSplash = true;

		appState = (Global) getApplicationContext();
		sl = appState.getSL();
		// sortList sorts whatever list this returns in place, and cell clicks index into it by
		// view id.
		noteList = appState.getNoteList();

		sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
		sectionHeader = (TextView) findViewById(R.id.section_header);
		sectionHeader.setText(" " + getString(R.string.note_general));
		sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setTextColor(sl.colorTableHeaderFront);

		listView = (ListView) findViewById(R.id.slide_abstract_list);
		// A zero cache colour hint keeps the list transparent while scrolling, so the background
		// colour set above stays visible.
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);

		// Creates and attaches the adapter, so onResume's refresh only runs after this first call.
		sortList();
	}

	@Override
	public void onPause() {
		super.onPause();

		appState = ((Global) getApplicationContext());
		// Stored so that onResume can measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();

		appState = (Global) getApplicationContext();

		long splashTime = appState.getSplashTime();

		// The splash or refresh runs only after a long enough absence; for example, with a splash
		// time of 60000 ms and a pause 90000 ms ago, 90000 > 60000, so it fires, unless a share
		// just cleared the flag.
		if (((System.currentTimeMillis() - appState.getLatestPause()) > splashTime) && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent sysIntent = new Intent(FavoriteNotesListView.this, SplashScreen.class);
				sysIntent.putExtra("", "");
				startActivity(sysIntent);
			} else {
				// Projects without a splash screen still get a refresh, started as a background
				// thread instead.
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}

		// Re-armed so that only the single return from a share is exempt.
		shouldShowSplash = true;

		// update list
		if (adapter != null) {
			// Re-read because the editor may have added, changed or removed notes while this
			// screen was paused.
			noteList = appState.getNoteList();
			sortList();
			adapter.setData(noteList);
			adapter.notifyDataSetChanged();
			// The share text is built from the notes, so it is built anew with them.
			if (mShareActionProvider != null) {
				mShareActionProvider.setShareIntent(getShareIntent());
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		ActionBarHelper.setImageFilter(menu, this);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite_notes, menu);

		ActionBarHelper.setImageFilter(menu, this);

		MenuItem shareItem = menu.findItem(R.id.action_send_notes);

		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

		LogHelper.debug(TAG, "mShareActionProvider: " + mShareActionProvider);

		// Built when the menu is created, and again in onResume when the notes are re-read.
		mShareActionProvider.setShareIntent(getShareIntent());

		mShareActionProvider.setOnShareTargetSelectedListener(this);

		int menuFrontColor = sl.colorNavigationBarFront;
		// A multiply colour of 0 zeroes every channel and the add colour then replaces it, so the
		// icon becomes a flat fill of the bar's front colour with its alpha shape kept.
		LightingColorFilter filter = new LightingColorFilter(0, menuFrontColor);
		// mutate gives this icon its own state, so the filter does not tint other users of the
		// same drawable.
		Drawable shareIcon = getResources().getDrawable(R.drawable.abc_ic_menu_share_mtrl_alpha).mutate();
		shareIcon.setColorFilter(filter);
		shareItem.setIcon(shareIcon);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.debug(TAG, "onOptionsItemSelected()");
		if (item.getItemId() == android.R.id.home) {
			finish();

			return true;
		}

		if (item.getItemId() == R.id.action_send_notes) {
			LogHelper.debug(TAG, "Share notes");
			// Starting a share leaves the app, and this stops the return from being treated as a
			// long absence.
			shouldShowSplash = false;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sorts the list and then replaces the adapter rather than reusing it, scrolling back to the
	 * top; fast scroll is off while the adapter is swapped.
	 */
	protected void sortList() {
		listView.setFastScrollEnabled(false);
		NoteComparator cmp = new NoteComparator();
		Collections.sort(noteList, cmp);

		// Nudges the width by a pixel so that the list lays out again with the new content.
		jiggleWidth();

		adapter = new FavoriteNotesTableAdapter(FavoriteNotesListView.this, R.layout.note_cell);
		adapter.setData(noteList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.updateSectionList();
		listView.setFastScrollEnabled(true);

		// Posted so the selection runs after the new adapter has been laid out; called directly it
		// could be overridden by that layout.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}

	/**
	 * On each call with a measured width, shrinks or grows the list by one pixel in turn (720
	 * becomes 719, the next pass 720 again). It does nothing before the first layout, when the
	 * width is still 0, as in the call from onCreate.
	 */
	protected void jiggleWidth() {
		if (listView.getWidth() <= 0) {
			return;
		}

		int listWidth = listView.getWidth();

		if (FLAG_THUMB_PLUS)
			listWidth--;
		else
			listWidth++;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = listWidth;
		listView.setLayoutParams(params);

		// flip for next pass.
		FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
	}

	/**
	 * Names the header after the first visible note's id prefix, so list positions must match
	 * indexes in noteList; any unknown prefix falls back to the general label.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (noteList.size() == 0) {
			return;
		}

		if (noteList != null) {
			Note note = noteList.get(firstVisibleItem);
			String typeName = "";
			if (note.getNoteId().startsWith("scheme_")) {
				typeName = getString(R.string.note_from_schedule);
			} else if (note.getNoteId().startsWith("author_")) {
				typeName = getString(R.string.note_from_authors);
			} else if (note.getNoteId().startsWith("exhibitor_")) {
				typeName = getString(R.string.note_from_exhibitors);
			} else {
				typeName = getString(R.string.note_general);
			}
			sectionHeader.setText(" " + typeName);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The cell's view id is used as its index in noteList, and "from" true makes the editor load
	 * this note rather than look up a PDF.
	 */
	public void editNoteOnClick(View view) {
		Intent noteIntent = new Intent(FavoriteNotesListView.this, NoteView.class);
		Note note = noteList.get(view.getId());

		noteIntent.putExtra("type", "author");
		noteIntent.putExtra("note", note);
		noteIntent.putExtra("from", true);

		startActivity(noteIntent);
	}

	public void cellOnClick(View view) {
		appState = (Global) getApplicationContext();
		Note note = noteList.get(view.getId());

		// A note with id "-1" has no linked item, so its cell opens the editor instead.
		if (note.getNoteId().equals("-1")) {
			Intent noteIntent = new Intent(FavoriteNotesListView.this, NoteView.class);
			note = noteList.get(view.getId());
			noteIntent.putExtra("type", "author");
			noteIntent.putExtra("note", note);
			noteIntent.putExtra("from", true);
			startActivity(noteIntent);
			return;
		}

		// Both schedule and author notes are matched against the project's schedule entries;
		// authors are searched inside each entry's name objects.
		ArrayList<PdfObject> pdfList = appState.getSchemeList(appState.getProjectName());
		PlistObject linkedItem = null;

		if (note.getNoteId().startsWith("scheme_")) {
			for (PdfObject po : pdfList) {
				if (note.noteEqualsPdf(po)) {
					linkedItem = po;
					break;
				}
			}

			Intent pdfIntent = new Intent(FavoriteNotesListView.this, AbstractSlideView.class);
			// If no entry matches, linkedItem is still null and is passed as the extra.
			pdfIntent.putExtra("pdf", linkedItem);
			startActivity(pdfIntent);
		} else if (note.getNoteId().startsWith("author_")) {
			for (PdfObject po : pdfList) {
				for (NameObject no : po.getNameObjects()) {
					if (note.noteEqualsNameObhect(no)) {
						linkedItem = no;
						break;
					}
				}
			}

			Intent noIntent = new Intent(FavoriteNotesListView.this, AuthorSlideView.class);
			noIntent.putExtra("no", linkedItem);
			startActivity(noIntent);
		} else if (note.getNoteId().startsWith("exhibitor_")) {
			ArrayList<ExhibitorObject> exhibitorList = appState.getExhibitorList(appState.getProjectName());
			for (ExhibitorObject eo : exhibitorList) {
				if (note.noteEqualsExhibitor(eo)) {
					linkedItem = eo;
					break;
				}
			}

			Intent eoIntent = new Intent(FavoriteNotesListView.this, ExhibitorSlideView.class);
			eoIntent.putExtra("eo", linkedItem);
			startActivity(eoIntent);
		}
	}

	/** Call to update the share intent */
	private Intent getShareIntent() {
		// calculate
		StringBuilder sb = new StringBuilder();

		// Add header
		sb.append(getString(R.string.your_notes_from) + " " + getResources().getString(R.string.app_name) + ".\n" + //
			getString(R.string.start) + ": " + appState.getSL(appState.getProjectName()).getStartDate() + //
			"\n" + getString(R.string.end) + ": " + appState.getSL(appState.getProjectName()).getEndDate() //
		);

		// Divider between the header and the note blocks, and after each note.
		sb.append("\n\n------------------");

		// Add notes
		for (Note note : noteList) {
			// Each note becomes a block with its type name as title, then its text.
			sb.append("\n\n" + getString(R.string.title) + ": ");
			sb.append(note.getTypeName());
			sb.append("\n\n" + getString(R.string.note) + ":\n");
			sb.append(note.getNoteText());
			sb.append("\n\n------------------");
		}

		// Fixed footer appended after the last note block.
		sb.append("\n\n" + getString(R.string.sent_through) + ". http://www.appvendor.example/.");

		// create
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The text is plain, but the type decides which apps the share provider lists.
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.notes_from) + " " + getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

		return intent;
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		// A chosen share target also clears the flag, covering shares started from the provider's
		// list as well as from the menu item.
		shouldShowSplash = false;
		return false;
	}
}
