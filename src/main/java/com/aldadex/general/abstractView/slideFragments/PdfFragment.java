/*
 * Shows one PDF and offers a copy of it for sharing from the action bar. onCreateView keeps only
 * the last path segment of the name argument. It loads the stored file of that name when it
 * exists, and otherwise the asset of that name. The resolved File is remembered in absFile.
 * onCreateOptionsMenu then builds the share intent through getShareIntent, which copies the shown
 * PDF (read via openShownPdf, which depends on absFile) into a new file in the public Downloads
 * directory. When write permission is missing, it requests it at most once per fragment instance.
 * Choosing the share item or a share target clears the host activity's shouldShowSplash flag.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener{

	/**
	 * Argument key for the PDF path or name; only the part after the last '/' is used to find the
	 * file or asset.
	 */
	public static final String PDF_FILE_NAME = "pdf_file_name";
	public static final String TAG = "PdfFragment";

	// Members
	private File absFile;
	private Global appState;
	private ShareActionProvider mShareActionProvider;
	private View rootView;
	private MenuItem shareItem;
	/**
	 * Set before the first permission request and never reset, so later getShareIntent calls on
	 * this instance, such as after the menu is rebuilt, do not ask again.
	 */
	private boolean hasAskedForPermission = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.debug(TAG, "onCreateView()");
		appState = (Global) getActivity().getApplicationContext();

		// Extracts the uri from the bundle
		String filenameIn = getArguments().getString(PDF_FILE_NAME, "");
		LogHelper.debug(TAG, "PdfFragment, filenameIn: " + filenameIn);

		rootView = inflater.inflate(R.layout.pdf_view, container, false);

		// Sets background
		Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

		// Sets margins on the pdf view
		final RelativeLayout pdfViewHolder = (RelativeLayout) rootView.findViewById(R.id.pdf_view_holder);
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pdfViewHolder.getLayoutParams();
		// Clears any margins the layout gives the PDF holder, so the document fills the available
		// area.
		layoutParams.setMargins(0, 0, 0, 0);
		pdfViewHolder.setLayoutParams(layoutParams);

		// Retrieves the pdf view
		PDFView pdfView = (PDFView) rootView.findViewById(R.id.pdfview);

		// Extracts filename
		String filename = filenameIn.substring(filenameIn.lastIndexOf("/") +1);
		// For "docs/guide.pdf", lastIndexOf returns 4 and the name becomes "guide.pdf"; without a
		// '/', lastIndexOf gives -1 and substring(0) keeps the whole string.
		LogHelper.debug(TAG, "PdfFragment, filename: " + filename);

		// A FileNotFoundException from getFile is only printed; the view then stays empty and
		// absFile is not assigned here.
		try {
			// Trying to get file location from the cache
			absFile = appState.getFile(filename);
			LogHelper.debug(TAG, "absPdfFile: " + absFile.getAbsolutePath() + ", exists: " + absFile.exists());

			// absFile is kept even when nothing exists at that path, because openShownPdf later
			// uses its name to open the asset instead.
			if (absFile.exists() && absFile.isFile()) {
				pdfView.fromFile(absFile)
						.load();
			} else { // Load from assets
				AssetManager assetManager = getActivity().getAssets();

				// Opening the asset first makes sure it exists before loading it
				try {
					assetManager.open(filename).close();
					pdfView.fromAsset(filename)
							.load();

				} catch (IOException e) {
					// A missing asset leaves the PDF view empty without any error shown to the
					// user.
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// Sets that fragment should report its menu options
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");

		// Inflates the menu
		menu.clear();
		inflater.inflate(R.menu.favorite_notes, menu);

		// Locate MenuItem with ShareActionProvider
		shareItem = menu.findItem(R.id.action_send_notes);

		// Fetches reference to the share action provider
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

		// The intent is built, and the PDF copied, each time the menu is created, so every menu
		// rebuild writes another file to Downloads.
		mShareActionProvider.setShareIntent(getShareIntent(false));
		mShareActionProvider.setOnShareTargetSelectedListener(this);

		// Coloring icons in menu
		ActionBarHelper.setImageFilter(menu, getActivity());

		// Does the app contain send notes functionality, and may the copy be written
		if(appState.getSL().isUseSendAbstract() && ((SlidingMenuActivity) getActivity()).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// The share item is shown only when the settings enable sending and write permission
			// is already held; getShareIntent may hide it again before this point.
			shareItem.setVisible(true);
		} else {
			shareItem.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.debug(TAG, "onOptionsItemSelected()");

		// Home closes the activity, while the share item only clears the splash flag and then
		// falls through to the superclass, leaving the share provider to handle it.
		if(item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		} else if(item.getItemId() == R.id.action_send_notes) {
			LogHelper.debug(TAG, "Share notes");

			// Avoids that splash screen should be shown when returning to app
			if(getActivity() instanceof AbstractSlideView) {
				((AbstractSlideView) getActivity()).shouldShowSplash = false;
			} else if (getActivity() instanceof ExhibitorSlideView) {
				((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private Intent getShareIntent(boolean isRetry) {
		LogHelper.debug(TAG, "getShareIntent()");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("application/pdf");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fil");
		final File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		root.mkdirs();
		// Named by the current millisecond count, so each call targets a new file instead of
		// overwriting the previous copy.
		final File cacheFile = new File(root, System.currentTimeMillis() + ".pdf");

		LogHelper.debug(TAG, "cacheFile.getAbsolutePath(): " + cacheFile.getAbsolutePath());

		final SlidingMenuActivity slidingMenuActivity = (SlidingMenuActivity) getActivity();
		// Without permission the copy happens only in the grant callback, but the intent returned
		// below already points at cacheFile, which is not yet written at that point.
		if(!slidingMenuActivity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			shareItem.setVisible(false);
			if(!hasAskedForPermission) {
				hasAskedForPermission = true;
				// Request code 100 identifies this request to the activity's permission handling;
				// the callback runs later, after the user answers.
				slidingMenuActivity.requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100, new PermissionCallback() {
					@Override
					public void permissionGranted() {
						// On grant, visibility follows the send setting again rather than becoming
						// unconditionally visible.
						shareItem.setVisible(appState.getSL().isUseSendAbstract());

						try {
							// Deleting first and then creating ensures an empty file exists before
							// the stream is opened.
							cacheFile.delete();
							cacheFile.createNewFile();

							final InputStream is = openShownPdf();
							LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
							final FileOutputStream fos = new FileOutputStream(cacheFile);

							// Copies the shown PDF's bytes into the Downloads copy that the share
							// intent references.
							appState.copyFile(is, fos);

							LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void permissionNotGranted() {
						shareItem.setVisible(false);
					}
				});
			}
		} else {
			try {
				cacheFile.delete();
				cacheFile.createNewFile();

				final InputStream is = openShownPdf();
				LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
				final FileOutputStream fos = new FileOutputStream(cacheFile);

				appState.copyFile(is, fos);

				LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Android >= 24 throws exception when using Uri.fromFile
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority is the package name plus ".provider" and must match a FileProvider
			// declared for the app; the read-grant flag lets the receiving app open the content
			// URI.
			Uri fileProvideUri = FileProvider.getUriForFile(getContext(), this.getActivity().getApplicationContext().getPackageName() + ".provider", cacheFile);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, fileProvideUri);
		} else {
			// Before Android 7.0, a plain file URI to the public Downloads copy is still accepted.
			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	/** The stored file, or for a PDF shown from the assets (no stored copy) the asset. */
	private InputStream openShownPdf() throws IOException {
		// isFile() is false when the PDF came from the assets, so absFile's name is then used as
		// the asset name.
		return absFile.isFile() ? appState.getFileInputStream(absFile.getName()) : getActivity().getAssets().open(absFile.getName());
	}

	/**
	 * Clears the splash flag so that coming back from the chosen share app does not show the
	 * splash screen.
	 */
	@Override
	public boolean onShareTargetSelected( ShareActionProvider source, Intent intent) {
		// Avoids that splash screen should be shown when returning to app
		if(getActivity() instanceof AbstractSlideView) {
			((AbstractSlideView) getActivity()).shouldShowSplash = false;
		} else if (getActivity() instanceof ExhibitorSlideView) {
			((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
		}

		return false;
	}
}
