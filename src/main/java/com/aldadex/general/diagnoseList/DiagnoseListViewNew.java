/*
 * Shows a list of diagnoses, read either from the app's favourites or from a plist array of
 * dictionaries, and lets the user star entries and read their info. onCreate reads the extras into
 * isFavorites and filename and builds an adapter over the diagnoseList field. loadList refills
 * that same list in place and then notifies the adapter. It runs on create, on every resume and
 * after every star tap, so the rows and stars follow the favourites held by Global.
 */
package com.aldadex.general.diagnoseList;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The diagnoses of the plist named by the "filename" extra, or the favourite diagnoses when
 * "isFavorites" is set. The star adds or removes a favourite; a tap shows the diagnosis' info.
 */
public class DiagnoseListViewNew extends SlidingMenuActivity {
	private static final String TAG = "DiagnoseListViewNew";
	/**
	 * The adapter is bound to this list object, so loadList must clear and refill it rather than
	 * replace it.
	 */
	private final ArrayList<Diagnose> diagnoseList = new ArrayList<Diagnose>();
	private ArrayAdapter<Diagnose> adapter;
	private Global appState;
	private boolean isFavorites;
	private String filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		// Without extras, isFavorites is false and filename is null, so loadList leaves the list
		// empty.
		isFavorites = bundle != null && bundle.getBoolean("isFavorites", false);
		filename = bundle != null ? bundle.getString("filename") : null;

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(bundle != null ? bundle.getString("title") : "");

		adapter = new ArrayAdapter<Diagnose>(this, R.layout.custom_row_view, R.id.title, diagnoseList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The superclass fills R.id.title with the item's toString; the next line
				// overwrites it with the title.
				View row = super.getView(position, convertView, parent);
				final Diagnose d = getItem(position);
				((TextView) row.findViewById(R.id.title)).setText(d.getTitle());
				ImageView star = (ImageView) row.findViewById(R.id.custom_row_star);
				star.setVisibility(View.VISIBLE);
				// The star image and listener are set on every bind because a recycled row still
				// carries the previous item's image and listener.
				star.setImageResource(appState.diagnoseIsInFavorites(d) ? R.drawable.icon_star_selected : R.drawable.icon_star);
				star.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appState.addOrDeleteDiagnoseToDiagnoseFavorites(d);
						// Reloading redraws the stars; in favourites mode it also drops an
						// unstarred diagnosis from the list.
						loadList();
					}
				});
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the click position indexes diagnoseList
				// directly.
				Diagnose d = diagnoseList.get(position);
				new AlertDialog.Builder(DiagnoseListViewNew.this).setTitle(d.getTitle())
						.setMessage(d.getInfo()).setPositiveButton(R.string.ok, null).show();
			}
		});
		loadList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already loaded once; this load picks up favourites changed on other screens
		// in the meantime.
		loadList();
	}

	private void loadList() {
		diagnoseList.clear();
		if (isFavorites) {
			diagnoseList.addAll(appState.getDiagnoseFavoritesList());
		} else if (filename != null) {
			// The lookup answers with either an Integer raw resource id or a File, and the branch
			// below opens whichever it is.
			Object path = appState.getFileOrRawWithAppVersionAndOrLanguage(filename, appState.getProjectName());
			try {
				InputStream is;
				if (path instanceof Integer) {
					is = getResources().openRawResource((Integer) path);
				} else {
					is = new FileInputStream((File) path);
				}
				// The root must be an NSArray of NSDictionary entries. Any other shape throws a
				// ClassCastException, which is caught below and leaves the items added so far in
				// the list.
				NSArray array = (NSArray) PropertyListParser.parse(is);
				is.close();
				for (int i = 0; i < array.count(); i++) {
					diagnoseList.add(new Diagnose((NSDictionary) array.objectAtIndex(i)));
				}
			} catch (Exception e) {
				LogHelper.debug(TAG, "loadList, could not read " + filename + ": " + e);
			}
		}
		// This runs in every branch, including the empty one, so the view drops the rows cleared
		// above.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
