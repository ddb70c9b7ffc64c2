/*
 * Builds a notes screen with an optional presentation panel beside it. onCreateView reads a
 * PdfObject under "pdf" or, only if that is absent, a NameObject under "no" from the activity's
 * intent extras. It always places a NoteViewFragment in the note layout. A DocumentsFragment is
 * added next to it only when the pdf has at least one presentation and the screen is at least 7
 * inches; otherwise the presentation layout is hidden. The options menu is replaced by an empty
 * one, and Home closes the activity.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.noteView.NoteViewFragment;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;

public class PresentationAndNoteView extends Fragment {

    // Members
    private NameObject no;
    private PdfObject pdf;
    private Global appState;
    private LinearLayout pdfLayout;
    private LinearLayout noteLayout;

    // Fragments
    public DocumentsFragment pdfFrag;
    private NoteViewFragment noteFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v         = inflater.inflate(R.layout.presentation_note_view, container, false);
        Helper.setBackgroundColorToView(v.findViewById(R.id.main_background));

        // Notify that menu should be initialized
        setHasOptionsMenu(true);

        // Retrieves global
        appState = (Global) getActivity().getApplicationContext();

        // Retrieves the views
        pdfLayout = (LinearLayout) v.findViewById(R.id.presentation_note_presentation_layout);
        noteLayout = (LinearLayout) v.findViewById(R.id.presentation_note_note_layout);

        // Extracts bundle
        if(getActivity().getIntent().getExtras().get("pdf") != null) {
            // "pdf" takes precedence, so when both extras are present, no stays null.
            this.pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
        }
        else if(getActivity().getIntent().getExtras().get("no") != null) {
            this.no = (NameObject) getActivity().getIntent().getExtras().get("no");
        }

        // Launches note view
        noteFrag = new NoteViewFragment();
        // The note fragment receives this fragment's own arguments.
        noteFrag.setArguments(getArguments());
        // Both child fragments go into the activity's fragment manager rather than a child
        // manager; commitAllowingStateLoss lets the transaction run even after the activity has
        // saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_note_layout, noteFrag).commitAllowingStateLoss();

        // Shows the presentations beside the notes only on large screens
        if(pdf != null && pdf.getPresentations().size() > 0 && appState.getScreenInches(getActivity()) >= 7.0) {
            pdfFrag = new DocumentsFragment();
            // NO_PADDING is written into this fragment's own arguments before they are handed on.
            // For example, a 10-inch tablet with two presentations shows this panel, while a
            // 6-inch phone hides it.
            getArguments().putBoolean(DocumentsFragment.NO_PADDING, true);
            pdfFrag.setArguments(getArguments());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_presentation_layout, pdfFrag).commitAllowingStateLoss();
        } else {
            // GONE takes the presentation panel out of the layout entirely, so only the notes
            // remain.
            pdfLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * super is not called, so neither this fragment nor its base class writes anything into
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");

        // Inflates the menu
        menu.clear();
        // Clearing first and inflating an empty menu removes items that other fragments or the
        // activity may have added to this menu.
        inflater.inflate(R.menu.menu_empty, menu);

        // Coloring icons in menu
        ActionBarHelper.setImageFilter(menu, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
