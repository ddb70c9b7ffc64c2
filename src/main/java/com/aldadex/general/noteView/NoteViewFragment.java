package com.aldadex.general.noteView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

/**
 * The fragment form of NoteView, for pages that show a note beside other content. Arguments:
 * "from" true with an existing "note", or a new note linked to "pdf" or to the person "no". The
 * text is saved through Global on every change.
 */
public class NoteViewFragment extends Fragment {

	private static final String TAG = "NoteViewFragment";

	private EditText textView;
	private PdfObject pdf;
	private NameObject no;
	private Note note;
	private String type;
	private boolean withNote;

	private Global appState;
	private TextView saveText;

	public NoteViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.note, container, false);

		appState = (Global) getActivity().getApplicationContext();

		Bundle args = getArguments();
		type = args.getString("type");
		withNote = args.getBoolean("from", false);

		if (withNote) {
			note = (Note) args.get("note");
		} else if (args.get("pdf") != null) {
			pdf = (PdfObject) args.get("pdf");
		} else {
			no = (NameObject) args.get("no");
		}

		v.findViewById(R.id.note_save_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveNote();
				updateSaveLabel(false);
			}
		});

		v.findViewById(R.id.note_cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		saveText = (TextView) v.findViewById(R.id.note_save_text);
		textView = (EditText) v.findViewById(R.id.editable_text_field);

		LogHelper.debug(TAG, "withNote: " + withNote + ", type: " + type);
		Note stored = withNote ? note
				: pdf != null ? appState.getNoteFromNoteListWithPdf(pdf) : appState.getNoteFromNoteListWithNO(no);
		if (stored != null) {
			textView.setText(stored.getNoteText());
			updateSaveLabel(false);
		} else {
			updateSaveLabel(true);
		}

		// Added after the initial setText, so loading existing text does not trigger a save.
		textView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				saveNote();
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// hide photos holder
		v.findViewById(R.id.note_photos_holder).setVisibility(View.GONE);

		return v;
	}

	public void saveNote() {
		// A linked note is built anew from its item and the current text
		if (pdf != null) {
			note = new Note(pdf, textView.getText().toString());
		} else if (no != null) {
			note = new Note(no, textView.getText().toString());
		} else {
			note.setNoteText(textView.getText().toString());
		}

		LogHelper.debug(TAG, "saveNote: " + note.getNoteText() + ", id: " + note.getNoteId());
		appState.addOrDeleteNoteToNoteList(note);
	}

	/**
	 * true shows red "not saved", used while no note is stored for the item yet.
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
}
