/*
 * Builds a settings screen from the intent extras "list" and "title". The adapter and the click
 * listener share the same settings list, so a position means the same row in both. A tap on the
 * push row flips the value in Global. notifyDataSetChanged then rebinds every row, and the star
 * reads the new value. The home arrow closes the screen.
 */
package com.aldadex.general.settings;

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
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;

/**
 * The settings rows of Global.getSettingsList ("list"). A tap on the "useLocalPush" row switches
 * the reminders of the favourite events on or off; the star shows the current state.
 */
public class SettingsListView extends SlidingMenuActivity {
	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; the cast to a list of ExhibitorObject is unchecked.
		final ArrayList<ExhibitorObject> settings = (ArrayList<ExhibitorObject>) bundle.getSerializable("list");

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(bundle.getString("title"));

		final ArrayAdapter<ExhibitorObject> adapter = new ArrayAdapter<ExhibitorObject>(this, R.layout.custom_row_view, R.id.title, settings) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter reuses or inflates the row and writes the item's toString into
				// R.id.title; the next line replaces that text with the title and extra info on
				// two lines.
				View row = super.getView(position, convertView, parent);
				ExhibitorObject setting = getItem(position);
				((TextView) row.findViewById(R.id.title)).setText(setting.getTitle() + "\n" + setting.getExtraInfo());
				ImageView star = (ImageView) row.findViewById(R.id.custom_row_star);
				star.setVisibility(setting.getType().equals("useLocalPush") ? View.VISIBLE : View.GONE);
				// Set on every row, hidden or not, and read from Global at each bind, so the star
				// follows the toggle after notifyDataSetChanged.
				star.setImageResource(appState.getUseLocalPush() ? R.drawable.icon_star_selected : R.drawable.icon_star);
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (settings.get(position).getType().equals("useLocalPush")) {
					// Taps on any other row do nothing; this one stores the opposite of the
					// current value.
					appState.setUseLocalPush(!appState.getUseLocalPush(), null);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow closes this screen and returns to the one below it.
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
