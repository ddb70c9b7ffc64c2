/*
 * Edits the text of one note, opened either with an existing Note (extra "from" true) or with a
 * schedule PdfObject whose stored note is looked up. Every text change writes the note to the
 * shared note list and rebuilds the share intent, and the Save button does the same and marks the
 * label as saved. Sharing sends only this note. On resume it applies the same rule as the notes
 * list: after a long enough pause it shows the splash or starts a background refresh, unless a
 * share has just cleared the flag.
 */
package com.aldadex.general.noteView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class NoteView extends SlidingMenuActivity implements ShareActionProvider.OnShareTargetSelectedListener {

	private static final String TAG = "NoteView";

	private Button saveButton;
	private Button cancelButton;
	private EditText textView;
	private PdfObject pdf;
	private Note note;
	private String type;
	/**
	 * True when a Note was passed in; then pdf stays null, and saveNote and shareOnClick work on
	 * that note.
	 */
	private boolean withNote;

	private Global appState;
	private TextView saveText;

	private ShareActionProvider mShareActionProvider;
	private SettingsList sl;
	/**
	 * Cleared by a share so the next onResume skips the splash check once.
	 */
	private boolean shouldShowSplash = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);

		// (re)get pdf
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		appState = (Global) getApplicationContext();
		sl = appState.getSL();

		String title;

		if (extras.containsKey("title")) {
			title = extras.getString("title");
		} else {
			title = getString(R.string.note);
		}

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		setActionBarTitle(title);

		type = (String) extras.get("type");
		// "from" must hold a Boolean; unboxing a missing value would throw, and it decides whether
		// "note" or "pdf" is read.
		withNote = (Boolean) extras.get("from");

		if (withNote) {
			note = (Note) extras.get("note");
		} else {
			pdf = (PdfObject) extras.get("pdf");
		}

		saveButton = (Button) findViewById(R.id.note_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveButtonOnClick(v);
			}
		});

		cancelButton = (Button) findViewById(R.id.note_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelButtonOnClick(v);
			}
		});

		saveText = (TextView) findViewById(R.id.note_save_text);

		textView = (EditText) findViewById(R.id.editable_text_field);

		LogHelper.debug(TAG, "withNote: " + withNote);
		if (withNote) {
			// load in existing text
			textView.setText(note.getNoteText());
			LogHelper.debug(TAG, "Note: " + note.getNoteText() + ", id: " + note.getNoteId());
			// Text loaded from a stored note counts as saved.
			updateSaveLabel(false);
		} else {
			// The stored note, if any, so the share text holds it before the first change.
			note = appState.getNoteFromNoteListWithPdf(pdf);
			if (note != null) {
				textView.setText(note.getNoteText());
				updateSaveLabel(false);
			} else {
				// No stored note for this PDF yet, so the label starts as not saved.
				updateSaveLabel(true);
			}
		}

		// Added after the initial text is set, so loading that text does not trigger a save.
		textView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke saves at once, so leaving the screen without pressing Save keeps
				// the edit.
				saveNote();
				if (mShareActionProvider != null) {
					// The provider exists only after onCreateOptionsMenu, so the first edits may
					// come before it is set.
					mShareActionProvider.setShareIntent(getShareIntent());
				}
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// hide photos holder
		findViewById(R.id.note_photos_holder).setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();

		Global appState = ((Global) getApplicationContext());
		// Read by onResume, here and in the list screen, to decide whether the splash is due.
		appState.setLatestPause(System.currentTimeMillis());
	};

	@Override
	public void onResume() {
		super.onResume();

		appState = (Global) getApplicationContext();

		long splashTime = appState.getSplashTime();

		// A share clears shouldShowSplash, so the return from it skips the check once.
		if (((System.currentTimeMillis() - appState.getLatestPause()) > splashTime) && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent sysIntent = new Intent(NoteView.this, SplashScreen.class);
				sysIntent.putExtra("", "");
				startActivity(sysIntent);
			} else {
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
		// Re-armed so a later long absence shows the splash again.
		shouldShowSplash = true;
	};

	/**
	 * With a PDF, a fresh Note is built from it and the current text on every call; otherwise the
	 * passed-in note's text is updated in place. Either way the result goes to the shared note
	 * list.
	 */
	public void saveNote() {

		// if there is a pdf save it for the note
		if (pdf != null) {
			note = new Note(pdf, textView.getText().toString());
		} else {
			note.setNoteText(textView.getText().toString());
		}

		LogHelper.debug(TAG, "saveNote: " + note.getNoteText() + ", id: " + note.getNoteId());
		appState = (Global) getApplicationContext();
		appState.addOrDeleteNoteToNoteList(note);
	}

	/**
	 * Unlike saveNote this branches on withNote, but it stores the note the same way and then
	 * shows the saved label.
	 */
	public void saveButtonOnClick(View view) {
		if (!withNote) {
			note = new Note(pdf, textView.getText().toString());
		} else {
			note.setNoteText(textView.getText().toString());
		}

		appState = (Global) getApplicationContext();
		appState.addOrDeleteNoteToNoteList(note);

		updateSaveLabel(false);
	}

	public void cancelButtonOnClick(View view) {
		finish();
	}

	/**
	 * Red "not saved" for true, dark green "saved" for false.
	 */
	public void updateSaveLabel(boolean isNotSaved) {
		if (isNotSaved) {
			saveText.setTextColor(getResources().getColor(R.color.red));
			saveText.setText(R.string.not_saved);
		} else {
			saveText.setTextColor(getResources().getColor(R.color.green_dark));
			saveText.setText(R.string.saved);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite_notes, menu);

		ActionBarHelper.setImageFilter(menu, this);

		MenuItem shareItem = menu.findItem(R.id.action_send_notes);

		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

		// Built from the note as loaded in onCreate; text edits rebuild it through the watcher.
		mShareActionProvider.setShareIntent(getShareIntent());

		mShareActionProvider.setOnShareTargetSelectedListener(this);

		int menuFrontColor = sl.colorNavigationBarFront;
		LightingColorFilter filter = new LightingColorFilter(0, menuFrontColor);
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
			// Leaving for a share target must not count as an absence that triggers the splash.
			shouldShowSplash = false;
		}

		return super.onOptionsItemSelected(item);
	}

	/** Call to update the share intent */
	private Intent getShareIntent() {
		// create
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.notes_from) + " " + getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getShareNoteText());
		return intent;
	}

	/**
	 * A header, then one block with this note's type name and text, then the footer; with no note
	 * only the header and footer are written.
	 */
	private String getShareNoteText() {
		// calculate
		StringBuilder sb = new StringBuilder();

		// Add header
		sb.append(getString(R.string.your_notes_from) + " " + getResources().getString(R.string.app_name) + ".\n");

		sb.append("\n\n------------------");

		// Add note
		if (note != null) {
			sb.append("\n\n" + getString(R.string.title) + ": ");
			sb.append(note.getTypeName());
			sb.append("\n\n" + getString(R.string.note) + ":\n");
			sb.append(note.getNoteText());
			sb.append("\n\n------------------");
		}
		sb.append("\n\n" + getString(R.string.sent_through) + "." + "\nhttp://www.appvendor.example");
		return sb.toString();
	}

	/**
	 * Shares only when the note has text, otherwise showing a toast. The flag is cleared before
	 * the chooser starts, and a missing handler is reported with a toast.
	 */
	public void shareOnClick() {
		if (note != null && note.getNoteText().length() > 0) {
			Intent share = getShareIntent();
			shouldShowSplash = false;
			try {
				startActivity(Intent.createChooser(share, getString(R.string.send_notes) + "..."));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, getString(R.string.no_installed_email_client) + ".", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getBaseContext(), getString(R.string.nothing_to_export), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		// Same suppression as the menu path, for targets picked from the provider's list.
		shouldShowSplash = false;
		return false;
	}
}
