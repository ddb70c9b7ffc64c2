package com.aldadex.general.projects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.Date;

/**
 * A project (event) of projects.plist. Global stores the chosen one as Gson JSON ("mInnerProject")
 * and the downloaded ones with ObjectOutputStream. Two projects are equal when their names are.
 */
public class Project extends PlistObject {

	private String name;
	private String title;
	private String atlasId;
	private String image;
	private Date starts;

	public Project(NSDictionary dict) {
		name = getStringFromDic("name", dict);
		title = getStringFromDic("title", dict);
		atlasId = getStringFromDic("atlasId", dict);
		image = getStringFromDic("image", dict);
		starts = getDateFromDic("starts", dict);
		// The project lists are sorted by start, so a project without one sorts first.
		if (starts == null) {
			starts = new Date(0);
		}
	}

	/** The project's folder and preferences name. */
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getAtlasId() {
		return atlasId;
	}

	public String getImage() {
		return image;
	}

	public Date getStarts() {
		return starts;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Project && ((Project) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
