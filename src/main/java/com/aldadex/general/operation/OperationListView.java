/*
 * Builds one list from three kinds of rows: a leading date label (a String), the config's
 * Operation objects, and optional ExhibitorObject info rows. The adapter and the click handler
 * both choose their branch by the row's runtime type. The config arrives as a Serializable extra
 * but is replaced by the Gson copy in shared preferences when one exists, so earlier choices and
 * the date survive a restart. Every click changes operationConfig and then calls storeConfig,
 * which persists it, resets the reminders and redraws the rows.
 */
package com.aldadex.general.operation;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * My operation: the operation date, the steps after it to be reminded of (a star marks a chosen
 * one) and the operation's info list. Each change is stored under "OPERATION_CONFIG_<title>" with
 * "OPERATION_USE_REMINDERS_<title>", and Global.addRemindersFromOperations() sets the reminders.
 */
public class OperationListView extends SlidingMenuActivity {
	/**
	 * Mixed-type backing list shared by the adapter and the click listener; the date label is
	 * added first, so it is always position 0.
	 */
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private ArrayAdapter<Object> adapter;
	/**
	 * The one mutable copy that getView, isChosen and storeConfig all read; onCreate may replace
	 * it whole with the stored copy.
	 */
	private OperationConfig operationConfig;
	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		// The extra key is the bare prefix with no title, while the stored copy below is looked up
		// with the title appended.
		operationConfig = (OperationConfig) bundle.getSerializable("OPERATION_CONFIG_");
		String stored = appState.getSharedPreferences().getString("OPERATION_CONFIG_" + operationConfig.getTitle(), "");
		// An empty default means nothing was stored yet, so the extra's config is kept; otherwise
		// the stored JSON, which also carries the chosen operations and the date, wins.
		if (stored.length() > 0) {
			operationConfig = new Gson().fromJson(stored, OperationConfig.class);
		}

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(bundle.getString("title"));

		rows.add(getString(R.string.operation_date));
		// Taken after the reload, so when a stored copy exists these Operation rows come from it,
		// not from the extra.
		rows.addAll(operationConfig.getOperations());
		if (bundle.containsKey("OPERATION_INFO_LIST")) {
			// The extra is cast unchecked to a list of ExhibitorObject; these rows reach the
			// adapter's last branch.
			rows.addAll((ArrayList<ExhibitorObject>) bundle.getSerializable("OPERATION_INFO_LIST"));
		}

		// super.getView fills R.id.title with the row's toString, and each branch then overwrites
		// it. Rows are recycled, so the star is hidden first; otherwise a reused operation row
		// would keep its star on the date or an info row.
		adapter = new ArrayAdapter<Object>(this, R.layout.custom_row_view, R.id.title, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Object o = getItem(position);
				TextView title = (TextView) row.findViewById(R.id.title);
				ImageView star = (ImageView) row.findViewById(R.id.custom_row_star);
				star.setVisibility(View.GONE);
				if (o instanceof String) {
					// An operation date of 0, the long default, means unset and shows "-";
					// otherwise the millis are shown as yyyy-MM-dd in the device's default zone.
					title.setText(o + ": " + (operationConfig.getOperationDate() > 0
							? new DateTime(operationConfig.getOperationDate()).toString("yyyy-MM-dd") : "-"));
				} else if (o instanceof Operation) {
					title.setText(((Operation) o).getTitle());
					star.setVisibility(View.VISIBLE);
					// Chosen is decided by id, not by object identity, because after a Gson reload
					// the chosen list holds separate Operation instances.
					star.setImageResource(isChosen((Operation) o) ? R.drawable.icon_star_selected : R.drawable.icon_star);
				} else {
					// Any row that is neither a String nor an Operation is cast to
					// ExhibitorObject, so adding another row type would throw ClassCastException
					// here and in rowOnClick.
					title.setText(((ExhibitorObject) o).getTitle());
				}
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rowOnClick(rows.get(position));
			}
		});
	}

	private boolean isChosen(Operation operation) {
		for (Operation o : operationConfig.getChoosedOperations()) {
			if (o.getId() == operation.getId()) {
				return true;
			}
		}
		return false;
	}

	private void rowOnClick(Object o) {
		if (o instanceof String) {
			// The picker opens on the stored date, or on today when none is set.
			DateTime date = operationConfig.getOperationDate() > 0 ? new DateTime(operationConfig.getOperationDate()) : new DateTime();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months run 0 to 11 and Joda months 1 to 12, hence month + 1:
					// picker month 0 becomes January. The time is fixed at 08:00 local, so
					// Operation.plusDays puts each reminder at 08:00 on its day.
					operationConfig.setOperationDate(new DateTime(year, month + 1, dayOfMonth, 8, 0).getMillis());
					storeConfig();
				}
			}, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show();
		} else if (o instanceof Operation) {
			// Toggle: copies the chosen list without the clicked id, then appends the operation
			// only if it was not chosen before. A click on a chosen row therefore removes it, and
			// a click on an unchosen row adds it. isChosen still reads the old list here, because
			// the new one is set only afterwards.
			ArrayList<Operation> chosen = new ArrayList<Operation>();
			for (Operation op : operationConfig.getChoosedOperations()) {
				if (op.getId() != ((Operation) o).getId()) {
					chosen.add(op);
				}
			}
			if (!isChosen((Operation) o)) {
				chosen.add((Operation) o);
			}
			operationConfig.setChoosedOperations(chosen);
			storeConfig();
		} else {
			appState.homeButtonOnClick(new Pushable((ExhibitorObject) o, false), this, null);
		}
	}

	/**
	 * Reminders are flagged on only when a date is set. commit writes synchronously before
	 * addRemindersFromOperations is called, and notifyDataSetChanged then redraws the stars and
	 * the date row.
	 */
	private void storeConfig() {
		SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
		editor.putString("OPERATION_CONFIG_" + operationConfig.getTitle(), new Gson().toJson(operationConfig));
		editor.putBoolean("OPERATION_USE_REMINDERS_" + operationConfig.getTitle(), operationConfig.getOperationDate() > 0);
		editor.commit();
		appState.addRemindersFromOperations();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button closes this screen rather than starting a parent activity.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
