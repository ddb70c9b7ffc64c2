package com.aldadex.general.projects;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.aldadex.general.splashScreen.SplashScreen;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The projects of the portal app (projects.plist), sorted by start. Without flags it shows the
 * downloaded projects and then all; "only_projects" shows all, "only_downloaded" the downloaded
 * ones. "show_side_image" puts each project's image beside it. A tap makes the project current
 * and restarts the app in it; the settings of the new project then queue its files.
 */
public class ProjectsActivity extends SlidingMenuActivity {
	private static final String TAG = "ProjectsActivity";

	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projects_list);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		boolean onlyProjects = bundle.getBoolean("only_projects", false);
		boolean onlyDownloaded = bundle.getBoolean("only_downloaded", false);
		final boolean showSideImage = bundle.getBoolean("show_side_image", false);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		String title = bundle.getString("title");
		setActionBarTitle(title != null ? title : getString(onlyDownloaded ? R.string.projects_downloaded : R.string.projects_all));

		// Rows: a String is a section header, a Project a project.
		final ArrayList<Object> rows = new ArrayList<Object>();
		ArrayList<Project> downloaded = appState.getDownloadedProjectsList(appState.getRootProjectName());
		ArrayList<Project> all = appState.getProjectsList();
		if (onlyDownloaded) {
			rows.addAll(downloaded);
		} else if (onlyProjects) {
			if (all != null) rows.addAll(all);
		} else {
			if (downloaded.size() > 0) {
				rows.add(getString(R.string.projects_downloaded));
				rows.addAll(downloaded);
			}
			if (all != null && all.size() > 0) {
				rows.add(getString(R.string.projects_all));
				rows.addAll(all);
			}
		}

		ListView listView = (ListView) findViewById(R.id.projects_list);
		listView.setEmptyView(findViewById(R.id.projects_empty));
		listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.projects_cell, R.id.projects_cell_title, rows) {
			@Override
			public boolean isEnabled(int position) {
				return getItem(position) instanceof Project;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				TextView titleView = (TextView) row.findViewById(R.id.projects_cell_title);
				TextView dateView = (TextView) row.findViewById(R.id.projects_cell_date);
				ImageView imageView = (ImageView) row.findViewById(R.id.projects_cell_image);
				Object item = getItem(position);
				if (item instanceof Project) {
					Project project = (Project) item;
					titleView.setText(project.getTitle());
					titleView.setTypeface(null, Typeface.NORMAL);
					dateView.setText(DateFormat.getDateInstance().format(project.getStarts()));
					dateView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(showSideImage && project.getImage().length() > 0
							? appState.getBitmapFromStringWithoutDefault(project.getImage(), appState.getRootProjectName()) : null);
					imageView.setVisibility(showSideImage ? View.VISIBLE : View.GONE);
				} else {
					titleView.setText((String) item);
					titleView.setTypeface(null, Typeface.BOLD);
					dateView.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openProject((Project) rows.get(position));
			}
		});
	}

	/**
	 * Makes the project current: the old project's downloads stop, the parsed data is dropped, the
	 * project is stored as the inner project (which loads its logged-in users) and among the
	 * downloaded ones, and the app starts again from the splash in it.
	 */
	private void openProject(Project project) {
		LogHelper.debug(TAG, "openProject: " + project.getName());
		if (!project.getName().equals(appState.getProjectName())) {
			appState.cancelAllDownloadJobsForProject(appState.getProjectName());
		}
		appState.resetAllFields();
		appState.setInnerProject(project);
		appState.addDownloadedProjectToList(project);

		Intent intent = new Intent(this, SplashScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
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
