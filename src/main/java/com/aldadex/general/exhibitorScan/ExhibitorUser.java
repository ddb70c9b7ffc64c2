package com.aldadex.general.exhibitorScan;

import com.aldadex.general.json.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exhibitor staff member signed in to lead scanning. Stored as JSON under
 * "ACTIVE_EXHIBITOR_USER" with the keys exhibitorId, firstName, lastName and exhibitorTitle.
 */
public class ExhibitorUser {

	private int exhibitorId;
	private String firstName;
	private String lastName;
	private String exhibitorTitle;

	public ExhibitorUser(JSONObject json) {
		exhibitorId = JSONHelper.getInt("exhibitorId", json);
		firstName = JSONHelper.getString("firstName", json);
		lastName = JSONHelper.getString("lastName", json);
		exhibitorTitle = JSONHelper.getString("exhibitorTitle", json);
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("exhibitorId", exhibitorId);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("exhibitorTitle", exhibitorTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** The id of the exhibitor (company) the user scans for. */
	public int getExhibitorId() {
		return exhibitorId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/** The company name, shown when the exhibitor is not in the local data. */
	public String getExhibitorTitle() {
		return exhibitorTitle;
	}
}
