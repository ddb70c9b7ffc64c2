/*
 * Edits a scanned lead that arrives as a serializable intent extra, writes the changed object back
 * into the exhibitor scans through Global, and starts its upload. The extra is a deserialized
 * copy, so changes persist only through the Global call on save; leaving by the up button keeps
 * the stored lead as it was.
 */
package com.aldadex.general.exhibitorScan;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

/**
 * Edits one scanned lead ("name_object"). Saving replaces it in the exhibitor scans and uploads
 * the modification.
 */
public class ExhibitorScanEditPerson extends SlidingMenuActivity {
	private NameObject person;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_scan_edit_person);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		person = (NameObject) getIntent().getSerializableExtra("name_object");
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(person.getFirstLastName());

		field(R.id.es_edit_first_name).setText(person.getFirstName());
		field(R.id.es_edit_last_name).setText(person.getLastName());
		field(R.id.es_edit_institution).setText(person.getInstitution());
		field(R.id.es_edit_email).setText(person.getEmail());
		field(R.id.es_edit_phone).setText(person.getPhone());
		field(R.id.es_edit_city).setText(person.getCity());
		findViewById(R.id.es_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				person.setFirstName(field(R.id.es_edit_first_name).getText().toString());
				person.setLastName(field(R.id.es_edit_last_name).getText().toString());
				person.setInstitution(field(R.id.es_edit_institution).getText().toString());
				person.setEmail(field(R.id.es_edit_email).getText().toString());
				person.setPhone(field(R.id.es_edit_phone).getText().toString());
				person.setCity(field(R.id.es_edit_city).getText().toString());
				// The flag is cleared before the object is stored, so the saved scan records a
				// pending change. The server helper sets it true again only on a 200 reply to the
				// edit upload.
				person.setModificationSyncedToServer(false);
				((Global) getApplicationContext()).editNameObjectToAttenderFavorites(person, ExhibitorScanServerHelper.SCANS);
				// isNew false selects the edit branch of the upload, and the null callback means
				// no result comes back here. The upload keeps running on its own thread after
				// finish.
				ExhibitorScanServerHelper.getInstance().uploadPersonToServer(person, null, false);
				finish();
			}
		});
	}

	/**
	 * Each field is looked up by id on every call; the views come from setContentView and are not
	 * cached.
	 */
	private EditText field(int id) {
		return (EditText) findViewById(id);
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
