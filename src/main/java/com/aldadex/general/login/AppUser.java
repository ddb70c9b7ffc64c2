package com.aldadex.general.login;

import com.aldadex.general.json.JSONHelper;
import com.aldadex.general.projects.Project;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user signed in to a project. Stored as JSON ("ACTIVE_APP_USER", "DOWNLOADED_APP_USERS"):
 * {"username": "...", "project": {the project in Global's Gson form}}.
 */
public class AppUser {

	// The same date format as Global's gson, which stores the project as "mInnerProject".
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

	private String username;
	private Project project;

	public AppUser(JSONObject json) {
		username = JSONHelper.getString("username", json);
		JSONObject projectJSON = json.optJSONObject("project");
		if (projectJSON != null) {
			project = gson.fromJson(projectJSON.toString(), Project.class);
		}
	}

	public String getUsername() {
		return username;
	}

	/** Null when the user holds no project. */
	public Project getProject() {
		return project;
	}

	/** The project's name, which identifies the user among the downloaded projects' users. */
	public String getProjectStr() {
		return project != null ? project.getName() : "";
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			if (project != null) {
				json.put("project", new JSONObject(gson.toJson(project)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
