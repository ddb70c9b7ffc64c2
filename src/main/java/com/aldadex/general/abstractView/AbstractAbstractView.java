/*
 * Shows the details of one session or abstract, passed to the activity as a serialized PdfObject
 * under "pdf". onCreate fills labelled rows and hides each row whose source value is empty.
 * Depending on a project setting, it then either embeds a form fragment or loads the abstract page
 * into a WebView. onResume uses the time since the last pause to decide between the splash screen
 * and a background refresh, then restyles the notes and favourite buttons from the shared Global
 * state. The note button, the menu and viewPDF all locate the downloaded presentation through
 * getPresentation. shouldShowSplash lets viewPDF skip the splash check on the next resume.
 */
package com.aldadex.general.abstractView;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.formView.scrollView.FormScrollViewFragmentNew;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.presentationAndNote.PresentationAndNote;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.io.File;
import java.util.HashMap;

public class AbstractAbstractView extends SlidingMenuActivity implements View.OnTouchListener {
	private TextView notesButtonText, favoriteButtonText;
	private ImageView notesButton;
	private ImageView favoriteButton;
	private Global appState;
	private SettingsList sl;
	private PdfObject pdf;
	private Button downloadPdfButton;
	private Button viewPdfButton;
	private ProgressBar progressBar;
	private WebView webView;
	private MenuItem downloadPdfItem;
	private MenuItem viewPdfItem;
	private ScrollView scrollView;

	/**
	 * Cleared by viewPDF so that coming back from opening the PDF does not start the splash
	 * screen; onResume sets it back to true after every check.
	 */
	private boolean shouldShowSplash = true;

	/**
	 * Holds the form fragment when forms are used; hidden when the abstract is shown in the
	 * WebView instead.
	 */
	private LinearLayout formLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abstracts_abstract);
		// Global is the application object; every screen reads settings, storage path, favourites
		// and notes from this same instance.
		appState = (Global) getApplicationContext();
		sl = appState.getSL();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar,this); //initialise colors etc for actionbar
        setActionBarTitle("");
		
		// The launching intent must carry a PdfObject under "pdf", because every step below reads
		// from it.
		pdf = (PdfObject) getIntent().getExtras().get("pdf");

		downloadPdfButton = (Button) findViewById(R.id.abstract_download_presentation_button);
		viewPdfButton = (Button) findViewById(R.id.abstract_view_presentation_button);
		progressBar = (ProgressBar) findViewById(R.id.abstract_progress_bar);
		progressBar.setVisibility(View.GONE);

		scrollView = (ScrollView)findViewById(R.id.scrollView);

		TextView slide_title = (TextView) findViewById(R.id.titleTextView);
		slide_title.setText(getResources().getString(R.string.session));
		
		((TextView) findViewById(R.id.abstract_title)).setText(pdf.getTitle());

		// Each detail row below follows the same pattern: an empty source value hides the whole
		// row layout, otherwise the row's text view is filled.
		if (pdf.getAuthorsAndCoAuthors().length() == 0)
			((LinearLayout) findViewById(R.id.abstract_layout_author))
					.setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.abstract_author)).setText(pdf
					.getAuthorsAndCoAuthors());

		//If both abstract and editor info is empty then hide it
		//If there is only one there is no need for '\n\n'
        // if there is both only add '\n\n' on the non-empty string

		TextView abstract_info = (TextView) findViewById(R.id.abstract_info);
        String half_infoStringAbstract;
        // The info row is hidden only when session info and editor info are both empty.
        if (pdf.getSessionInfo(false).equals("") && pdf.geteInfo().equals("")) {
            ((LinearLayout) findViewById(R.id.abstract_layout_info)).setVisibility(View.GONE);
            half_infoStringAbstract = "";
        } else {
            half_infoStringAbstract = pdf.getSessionInfo(false);
        }
		// The blank-line separator is added only when both parts are non-empty. For example,
		// session info "A" and editor info "B" give "A\n\nB", while empty session info gives just
		// the rendered B. The first newline of the editor info is dropped before its HTML is
		// rendered.
		half_infoStringAbstract =  (half_infoStringAbstract.length() == 0 || pdf.geteInfo().length() == 0)?half_infoStringAbstract:half_infoStringAbstract+"\n\n";
		abstract_info.setText(half_infoStringAbstract
				+ Html.fromHtml(pdf.geteInfo().replaceFirst("\n", "")));
		
		if(pdf.getInstitution().equals("")){
			((LinearLayout) findViewById(R.id.abstract_layout_institution))
				.setVisibility(View.GONE);
		} else
			((TextView) findViewById(R.id.abstract_institution)).setText(pdf.getInstitution());

        if (pdf.getModerator().equals(""))
            ((LinearLayout) findViewById(R.id.abstract_layout_moderator))
                .setVisibility(View.GONE);
        else {
            TextView moderator_title = (TextView) findViewById(R.id.abstract_layout_moderator_label);
            // The label is singular only for exactly one moderator and plural for any other count.
            if (pdf.getModeratorsArray().size() == 1)
                moderator_title.setText(getString(R.string.moderator));
            else
                moderator_title.setText(getString(R.string.moderators));
            ((TextView) findViewById(R.id.abstract_moderator)).setText(pdf.getModeratorFirstLastCity());
        }
		
		
		if(pdf.getCategories().size() == 0)
			((LinearLayout)findViewById(R.id.abstract_layout_category)).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.abstract_category)).setText(pdf.getCategoriesLongText());
		
		// Whether the row shows depends on the raw time, but the displayed text comes from
		// getDayAndTime.
		if(pdf.getTime().length()==0)
			((LinearLayout)findViewById(R.id.abstract_layout_time)).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.abstract_time)).setText(pdf.getDayAndTime(getBaseContext()));

		// Whether the row shows depends on the room id, while the text shows the room name.
		if(pdf.getRoomId().length()==0)
			((LinearLayout)findViewById(R.id.abstract_layout_room)).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.abstract_room)).setText(pdf.getRoomName());
		
		((LinearLayout)findViewById(R.id.abstract_layout_abstract_icon)).setVisibility(View.GONE);

		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setAllowFileAccess(true);
		formLayout = (LinearLayout) findViewById(R.id.formcontent);

		// This project setting picks one of two layouts: the form fragment with its survey button,
		// or the abstract page in the WebView. onCreateOptionsMenu checks the same setting to show
		// the survey item.
		if(appState.getSL(appState.getProjectName()).isUseFormInsteadOfAbstract()){
			webView.setVisibility(View.GONE);
			
			Fragment fragment = new FormScrollViewFragmentNew();
			Bundle b = new Bundle();
			b.putSerializable("pdf",pdf);
			fragment.setArguments(b);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.formcontent, fragment);
			fragmentTransaction.commit();
			// Runs the add at once so the fragment's views exist before onCreate continues, rather
			// than on a later frame.
			getSupportFragmentManager().executePendingTransactions();
			((Button) findViewById(R.id.survey_button)).setVisibility(View.VISIBLE);
		} else {
			((Button) findViewById(R.id.survey_button)).setVisibility(View.INVISIBLE);
			formLayout.setVisibility(View.GONE);
			final WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			String abstractLocationUrl = pdf.getAbstractUrl();
			// Only a value containing a slash is treated as a location to load; otherwise the
			// WebView is hidden.
			if (abstractLocationUrl.contains("/")) {
				String directory = appState.getStoragePath();
				// A download of the abstract is queued on every visit. The page shows the local
				// copy if it already exists; otherwise it loads the server copy under the project
				// name, adding a "/" only when the path lacks a leading one.
				appState.addDownloadJob(abstractLocationUrl,appState.getProjectName(),null);
				// Keeps only the last path segment as the local file name, e.g. "docs/x/abs.html"
				// becomes "abs.html" in the storage directory.
				abstractLocationUrl = abstractLocationUrl.substring(abstractLocationUrl.lastIndexOf("/") + 1);
				File presentation = new File(directory, abstractLocationUrl);
				if (presentation.exists()) {
					webView.loadUrl("file://" + presentation.getAbsolutePath());
				} else
					webView.loadUrl("https://www.conference-server.example/servers/" + appState.getProjectName() + (pdf.getAbstractUrl().startsWith("/") ? "" : "/") + pdf.getAbstractUrl());
			} else {
				webView.setVisibility(View.GONE);
			}
		}


        notesButton = (ImageView) findViewById(R.id.notesButton);
		notesButton.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.notes_icon));
        notesButtonText = (TextView) findViewById(R.id.notesButton_text);
        notesButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                notesButtonOnClick(v);
            }
        });
        favoriteButton = (ImageView) findViewById(R.id.addToEventButton);
		favoriteButton.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.star_extra));
        favoriteButtonText = (TextView) findViewById(R.id.addToEventButton_text);
        favoriteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                favoritesButtonOnClick(v);
            }
        });


		// Starts the details at the top after all rows have been filled.
		scrollView.smoothScrollTo(0, 0);
	}

    @Override
    //records the time the activity was paused
    public void onPause(){
        super.onPause();
        // onResume compares the current time against this value to decide whether to show the
        // splash screen.
        appState.setLatestPause(System.currentTimeMillis());
    }

	@Override
	public void onResume() {
		super.onResume();
        // Shadows the field, but getApplicationContext returns the same application object.
        Global appState = (Global) getApplicationContext();

		//Show splash?
		long currentLogonTime = System.currentTimeMillis();
		long lastLogoutTime = appState.getLatestPause();
		long splashTime = appState.getSplashTime();

		// Example: with splashTime 300000, a resume 400000 ms after the last pause shows the
		// splash or starts a refresh, while a resume after 100000 ms does neither.
		if (currentLogonTime - lastLogoutTime > splashTime) {
			if (shouldShowSplash) {
				//Splash interval time has passed.
				if (appState.getSL(appState.getProjectName()).isUseSplash()) {
					//Launch SplashActivity
					Intent intent = new Intent(this, SplashScreen.class);
					intent.putExtra("", "");
					startActivity(intent);
				} else {
					//No splash was set. Just launch and refresh contents.
					BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
					backgroundThread.start();
				}
			}
		}
		// Re-armed after each check, so clearing it skips only the next resume.
		shouldShowSplash = true;
        // The note text and text colour are the same either way; only the icon tint marks whether
        // a note exists for this pdf.
        if(appState.getNoteFromNoteListWithPdf(pdf)!=null) {
            notesButton.setSelected(true);
			int color = sl.colorTabImageStarSelected;
			notesButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            notesButtonText.setTextColor(sl.colorTabTextNormal);
			notesButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
            notesButtonText.setText(R.string.make_note);
        }
        else{
            notesButton.setSelected(false);
			int color = sl.colorTabImageStarUnselected;
			notesButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			notesButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
            notesButtonText.setText(R.string.make_note);
            notesButtonText.setTextColor(sl.colorTabTextNormal);

        }
        
        // Mirrors the styling in favoritesButtonOnClick, so changes to the favourites made
        // elsewhere show up on return.
        if (appState.pdfIsInFavorites(pdf)) {
            favoriteButton.setSelected(true);
            favoriteButton.setImageDrawable(appState.getStarExtra());
			favoriteButton.getDrawable().setColorFilter(sl.colorTabImageStarSelected,
					PorterDuff.Mode.SRC_ATOP);
            favoriteButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
            favoriteButtonText.setText(R.string.remove_from_my_Event);
            favoriteButtonText.setTextColor(sl.colorTabTextNormal);
        } else {
            favoriteButton.setSelected(false);
			favoriteButton.setImageDrawable(appState.getStarExtra());
			favoriteButton.getDrawable().setColorFilter(sl.colorTabImageStarUnselected,
					PorterDuff.Mode.SRC_ATOP);

            favoriteButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
            favoriteButtonText.setText(R.string.add_to_my_event);
            favoriteButtonText.setTextColor(sl.colorTabTextNormal);
        }
	}
	
	/**
	 * Populate Actionbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogHelper.debug(this.getClass().toString(),"onCreateOptionsMenu()");
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_abstract_abstract, menu);
		ActionBarHelper.setImageFilter(menu, this);
		// These items are cached so updatePresentationButtons can toggle them, which is why that
		// call comes after they are looked up.
		this.downloadPdfItem = menu.findItem(R.id.action_download_pdf);
		this.viewPdfItem = menu.findItem(R.id.action_view_pdf);

		if (appState.getSL(appState.getProjectName()).isUseFormInsteadOfAbstract()) {
			(menu.findItem(R.id.action_survey)).setVisible(true);
		} else {
			(menu.findItem(R.id.action_survey)).setVisible(false);
		}

		updatePresentationButtons();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Interface to perform action from ActionBar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this screen.
		if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

		// After opening the PDF, the event still falls through, and super's result is returned.
		if(item.getItemId() == R.id.action_view_pdf) {
			viewPDF();
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Opens the combined presentation-and-note screen, with the file path as its data, only on
     * large screens when the presentation exists as a file; otherwise it opens the plain note
     * screen. Both get the same extras.
     */
    private void notesButtonOnClick(View view){
        File presentation = getPresentation();

        if(presentation!=null && presentation.isFile() && appState.isLargeScreen){
            Uri uri = Uri.parse(presentation.getAbsolutePath());
            Intent i = new Intent(this, PresentationAndNote.class);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);


            i.putExtra("pdf", pdf);
            i.putExtra("type", "abstract");
            i.putExtra("from", false);
            startActivity(i);
        }
        else{
            Intent i = new Intent(this, NoteView.class);
            i.putExtra("pdf", pdf);
            i.putExtra("type", "abstract");
            i.putExtra("from", false);
            startActivity(i);
        }

    }

	/**
	 * The view item is shown only when the downloaded presentation exists as a regular file. This
	 * needs viewPdfItem, which is set in onCreateOptionsMenu.
	 */
	private void updatePresentationButtons() {
		File presentation = getPresentation();

		if (presentation.exists() && presentation.isFile()) {
			viewPdfItem.setVisible(true);
		} else {
			viewPdfItem.setVisible(false);
		}
	}
	
	/**
	 * Uses the text after the last "/" of the pdf URL as a file name in the storage directory,
	 * e.g. ".../talks/t1.pdf" gives t1.pdf. A URL without a slash is used whole, since lastIndexOf
	 * returns -1 and substring(0) keeps everything.
	 */
	private File getPresentation() {
		String directory = appState.getStoragePath();
		String fileName = pdf.getPdfUrl().substring(
				pdf.getPdfUrl().lastIndexOf("/") + 1);
		return new File(directory, fileName);

	}

	/**
	 * The button's selected state sets the direction of the toggle. The button is restyled, the
	 * server is told through UploadUnconferenceThread, the local count is adjusted, and finally
	 * Global's favourites are updated.
	 */
	private void favoritesButtonOnClick(View v) {
		appState.checkIfFirstTimeFavourising(this,appState.getProjectName());

		// Keys are the pdf id as a string; values are integer counts.
		HashMap unconferenceMap = appState.getUnconferenceMap(appState.getProjectName());
		if (favoriteButton.isSelected()) {
			favoriteButton.setSelected(false);
			favoriteButton.setImageDrawable(appState.getStarExtra());
			favoriteButton.getDrawable().setColorFilter(sl.colorTabImageStarUnselected,
					PorterDuff.Mode.SRC_ATOP);

			favoriteButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
			favoriteButtonText.setText(R.string.add_to_my_event);
			favoriteButtonText.setTextColor(sl.colorTabTextNormal);
			UploadUnconferenceThread uut = new UploadUnconferenceThread(pdf.getId()+"",appState,false);
			uut.uploadUnconference();

			// When removing, only an existing count is decremented; no entry is created.
			if (unconferenceMap.containsKey(pdf.getId()+""))
				unconferenceMap.put(pdf.getId()+"",((int)unconferenceMap.get(pdf.getId()+""))-1);

        } else {
            favoriteButton.setSelected(true);
            favoriteButton.setImageDrawable(appState.getStarExtra());
			favoriteButton.getDrawable().setColorFilter(sl.colorTabImageStarSelected,
					PorterDuff.Mode.SRC_ATOP);
            favoriteButtonText.setShadowLayer(0, 0, 0, Color.WHITE);
            favoriteButtonText.setText(R.string.remove_from_my_Event);
            favoriteButtonText.setTextColor(sl.colorTabTextNormal);
            UploadUnconferenceThread uut = new UploadUnconferenceThread(pdf.getId()+"",appState,true);
            uut.uploadUnconference();
            // When adding, an existing count is incremented, or a new count starts at 1.
            if (unconferenceMap.containsKey(pdf.getId()+""))
                unconferenceMap.put(pdf.getId()+"",((int)unconferenceMap.get(pdf.getId()+""))+1);
			else {
				unconferenceMap.put(pdf.getId()+"",1);
			}

        }

        Global appState = (Global) getApplicationContext();
        // Called in both branches, so this one call must both add and remove the pdf.
        appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

    }

    /**
     * Public with a View parameter, as an onClick handler needs; it is posted so the scroll runs
     * after pending layout has finished.
     */
    public void scrollToSurveyOnClick(View v) {
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
	
	/**
	 * Clears the flag before opening the file, so the next onResume skips the splash check.
	 */
	public void viewPDF() {
		shouldShowSplash = false;
		File pdfFile = getPresentation();
		appState.openPDFInternal(pdfFile, "", this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each move event nudges the scroll view by one pixel; returning false lets the touched
		// view handle the event as well.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			scrollView.scrollBy(0,1);
		}
		return false;
	}
}
