package com.aldadex.general.abstractView.slideFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.threads.DownloadJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presentations of the "pdf" argument and shows the chosen one in a PdfFragment below
 * the list. A presentation not yet on disk is downloaded first. With "NO_PADDING" (beside the
 * notes in PresentationAndNoteView) it drops its padding and its menu.
 */
public class DocumentsFragment extends Fragment {

	public static final String TAG = "DocumentsFragment";
	public static final String NO_PADDING = "NO_PADDING";

	private Global appState;
	private PdfObject pdf;
	private List<Presentation> presentations;
	private boolean noPadding;

	public DocumentsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.debug(TAG, "onCreateView()");
		appState = (Global) getActivity().getApplicationContext();

		Bundle args = getArguments();
		pdf = (PdfObject) args.get("pdf");
		if (pdf == null) {
			pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
		}
		noPadding = args.getBoolean(NO_PADDING, false);
		presentations = pdf.getPresentations();

		View rootView = inflater.inflate(noPadding ? R.layout.slide_documents_no_padding : R.layout.slide_documents, container, false);
		Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

		ArrayList<String> names = new ArrayList<String>();
		for (Presentation pres : presentations) {
			names.add(pres.getFilename().substring(pres.getFilename().lastIndexOf("/") + 1));
		}

		ListView listView = (ListView) rootView.findViewById(R.id.slide_documents_list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.custom_row_view, R.id.title, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPresentation(presentations.get(position), true);
			}
		});

		// Inside the notes page the menu belongs to the page, not to this fragment
		if (noPadding) {
			setMenuVisibility(false);
		} else {
			setHasOptionsMenu(true);
		}

		if (presentations.size() > 0) {
			openPresentation(presentations.get(0), false);
		}

		return rootView;
	}

	/**
	 * Shows the presentation when it is on disk; otherwise queues its download and shows it when
	 * the download is done (with toasts when asked by a tap).
	 */
	private void openPresentation(final Presentation pres, final boolean tapped) {
		File file = appState.getPresentation(pres);
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			showPresentation(pres, tapped);
			return;
		}
		if (tapped) {
			Toast.makeText(getActivity(), R.string.event_documents_downloading, Toast.LENGTH_SHORT).show();
		}
		appState.addDownloadJob(pres.getFilename(), appState.getProjectName(), new DownloadJob.OnDownloadListener() {
			@Override
			public void onDownloadFinished(String filepath, File f, final boolean success) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) {
							return;
						}
						if (success) {
							showPresentation(pres, true);
						} else if (tapped) {
							Toast.makeText(getActivity(), R.string.event_documents_download_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * A presentation the user opened or downloaded is also kept in the my-documents list (once).
	 */
	private void showPresentation(Presentation pres, boolean addToMyDocuments) {
		LogHelper.debug(TAG, "showPresentation(): " + pres.getFilename());
		boolean known = false;
		for (Presentation doc : appState.getMyDocumentsList()) {
			known |= doc.getFilename().equals(pres.getFilename());
		}
		if (addToMyDocuments && !known) {
			appState.addToMyDocumentsList(pres);
		}

		PdfFragment pdfFragment = new PdfFragment();
		Bundle b = new Bundle();
		b.putString(PdfFragment.PDF_FILE_NAME, pres.getFilename());
		pdfFragment.setArguments(b);
		getChildFragmentManager().beginTransaction()
				.replace(noPadding ? R.id.slide_documents_presentation_layout_2 : R.id.slide_documents_presentation_layout, pdfFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		LogHelper.debug(TAG, "onCreateOptionsMenu()");
		// The shown PdfFragment adds its share item after this
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);
		ActionBarHelper.setImageFilter(menu, getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
