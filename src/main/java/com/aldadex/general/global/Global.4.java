package com.aldadex.general.global;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import com.aldadex.general.R;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Application-wide cache of parsed project data. Most getters parse their source file on first
 * use, then return the stored value, or an empty result if parsing left it null.
 */
public class Global extends Application {
	protected static AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

	private ArrayList<MapObject> mapList;
	private ArrayList<MapRoomObject> mapRoomList;
	private ArrayList<ExhibitorObject> exhibitorList;
	private ArrayList<Project> projectList;
	private ArrayList<MapRoomObject> mapRoomListNewCMS;
	private ArrayList<MapRoomObject> mapRoomListOldCMS;
	
	private Bitmap map;
	
	private HashMap<Integer, CMEStatistics> cmeStatisticsList;
	private ArrayList<CMEPresenter> cmePresentersList;

	private ArrayList<CMEProject> cmeProjectsList;
	private ArrayList<CMEProject> cmeProjectsRestrictedList;
	private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;

	// block id -> event ids
	private HashMap<Integer, HashSet<Integer>> blockToEventIds;
	private HashMap<Integer, PdfObject> eventsMap;
	
	// blockId -> people in block
	private HashMap<String, ArrayList<NameObject>> attendersList;
	private HashMap<Integer, NameObject> nameObjectsList;
	private HashSet<String> mapRoomIds;
	private HashSet<Integer> abstractIds;
	private HashSet<String> exhibitorQuizCompanyIds;
	private HashSet<Integer> schemeIds;
	private SettingsList sl;

    protected Gson gson;

	/**
	 * Returns a new set on each call, so callers can change it without touching the stored ids.
	 * With nothing stored, the set is empty.
	 */
	public synchronized HashSet<Integer> getReadPushIds() {
        Set<String> keys = getSharedPreferences().getStringSet("read_pushes", null);
        HashSet<Integer> ids = new HashSet<Integer>();

        if (keys != null) {
            // Keys are only written as decimal strings by addReadPushId(s). A non-numeric key
            // would throw NumberFormatException here.
            for (String key : keys) {
                ids.add(Integer.parseInt(key));
            }
        }

		return ids;
	}

    public synchronized int getNbrOfNotReadPush() {
        ArrayList<SentPush> sentPushes = getPushList();
        ArrayList<SentPush> pushes = new ArrayList<SentPush>();
        for (SentPush sp: sentPushes) {
            if (sp.isPush()) {
                pushes.add(sp);
            }
        }
        HashSet<Integer> readPushIds = getReadPushIds();
        // Counts push-type entries minus stored read ids. Read ids are not checked against the
        // list. For example, 5 pushes and 2 read ids give 3.
        return pushes.size() - readPushIds.size();
    }

    public synchronized HashSet<Integer> addReadPushId(int id) {
        HashSet<Integer> ids = getReadPushIds();
        ids.add(id);

        HashSet<String> idsAsStrings = new HashSet<String>();
        for (int i : ids) {
            idsAsStrings.add("" + i);
        }
		// A new set is written rather than the one from getStringSet. That instance must not be
		// changed in place, and edits made to it may never be persisted. commit() writes before
		// returning, and the lock keeps the read-modify-write atomic.
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putStringSet("read_pushes", idsAsStrings);
		editor.commit();

        return ids;
    }

    public synchronized HashSet<Integer> addReadPushIds(HashSet<Integer> newIds) {
        HashSet<Integer> ids = getReadPushIds();
        ids.addAll(newIds);

        HashSet<String> idsAsStrings = new HashSet<String>();
        for (int i : ids) {
            idsAsStrings.add("" + i);
        }
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putStringSet("read_pushes", idsAsStrings);
		editor.commit();

        return ids;
    }

    public void registerAppForPush(final String projectName) {
        String pushId = getSharedPreferencesRoot().getString("push_id", "");
        LogHelper.debug("Global", "PUSH - registerAppForPush(): " + projectName + ", pushId: " + pushId);
        AsyncHttpClient ahc = new AsyncHttpClient(true, 80, 443);
        RequestParams rp = new RequestParams();
        rp.put("project", projectName);
        rp.put("id", pushId);
        rp.put("register", "true");
        rp.put("operating", "android");
        String targetURL = "https://www.appserver.example/kas/PushDatabase";
        LogHelper.debug("Global", "targetURL: " + targetURL);
        LogHelper.debug("Global", "shouldUploadPush(): " + pushId);

        ahc.post(targetURL, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                LogHelper.debug("Global", "onSuccess() - push uploaded");
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                LogHelper.debug("Global", "onFailure() - push not uploaded");
            }
        });
    }

    // Registers the push instance at atlas, either sync or async.
    public void registerAppForPushToAtlas(final String projectName, boolean async) {
        // With no stored push id, an empty string is sent.
        String pushId = getSharedPreferencesRoot().getString("push_id", "");
        LogHelper.debug("Global", "PUSH - registerAppForPushToAtlas(): " + projectName + ", pushId: " + pushId);
        AsyncHttpClient ahc;
        if(async){
        	ahc = new AsyncHttpClient(true, 80, 443);
        } else {
        	// SyncHttpClient blocks this thread until the response arrives and runs the handler on
        	// it. With async false, this must be called off the main thread.
        	ahc = new SyncHttpClient(true, 80, 443);
        }

        String targetURL = "https://atlas.eventplatform.example/api/projects/" + projectName + "/pushes/register";
        RequestParams rp = new RequestParams();
        rp.put("push_id", pushId);
        rp.put("operating", "android");
        LogHelper.debug("Global", "targetURL: " + targetURL);
        LogHelper.debug("Global", "atlas, params: " + rp);
        LogHelper.debug("Global", "shouldUploadPush() to atlas: " + pushId);

        ahc.post(targetURL, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                LogHelper.debug("Global", "onSuccess() - push uploaded to atlas");
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                LogHelper.debug("Global", "onFailure() - push not uploaded to atlas, resp: " + statusCode);
                if (responseBody != null) {
                    LogHelper.debug("Global", "Message: " + new String(responseBody));
                }
            }
        });
    }

    
    public synchronized ArrayList<NameObject> getAttendersList(String blockId, String project) {
		// The second null check covers a parse that did not fill this block. The empty list is not
		// cached, so the next call parses again.
		if (attendersList.get(blockId) == null) {
			PlistHelper.parseFile(blockId, "people.plist", project, this);
		}
		
		if (attendersList.get(blockId) == null) {
			return new ArrayList<NameObject>();
		}
        
        return attendersList.get(blockId);
    }
	
    public synchronized void setAttendersList(String blockId, ArrayList<NameObject> list) {
        attendersList.put(blockId, list);
    }
    
    public synchronized ArrayList<CMEPresenter> getCMEPresentersList(String project) {
    	if (cmePresentersList == null) {
    		PlistHelper.parseFile("cme_presenters.plist", "cme_presenters.plist", project, this);
    	}
    	
    	if (cmePresentersList == null) {
    		return new ArrayList<CMEPresenter>();
    	}
    	
    	return cmePresentersList;
    }
    
    public synchronized void setCMEPresentersList(ArrayList<CMEPresenter> list) {
    	this.cmePresentersList = list;
    }

    public synchronized ArrayList<CMEProject> getCMEProjectsList(String project) {
		if (cmeProjectsList == null) {
			PlistHelper.parseFile("cme_projects.plist", "cme_projects.plist", project, this);
		}

		if (cmeProjectsList == null) {
			return new ArrayList<CMEProject>();
		}

		// Restricted projects come first, followed by the regular ones, with no duplicate removal.
		// This builds a new list each time. Otherwise the stored list itself is returned, so
		// changes to it affect the cache.
		if (cmeProjectsRestrictedList != null && cmeProjectsRestrictedList.size() > 0) {
			ArrayList<CMEProject> projects = new ArrayList<CMEProject>();
			projects.addAll(cmeProjectsRestrictedList);
			projects.addAll(cmeProjectsList);
			return projects;
		}

		return cmeProjectsList;
    }
    
    public synchronized void setCMEProjectsList(ArrayList<CMEProject> list) {
    	this.cmeProjectsList = list;
    }

	public synchronized HashMap<Integer, CMEStatistics> getCMEStatisticsMap(String project) {
		if (cmeStatisticsList == null) {
			PlistHelper.parseFile("cme_statistics.plist", "cme_statistics.plist", project, this);
		}

		if (cmeStatisticsList == null) {
			return new HashMap<Integer, CMEStatistics>();
		}

		return cmeStatisticsList;
	}

	public synchronized void setCMEStatisticsMap(HashMap<Integer, CMEStatistics> map) {
		this.cmeStatisticsList = map;
	}

	public synchronized void fetchCMEUserInfo(CMEUser user) {
		RequestParams rp = new RequestParams();
		rp.put("login", "login");
		rp.put("username", user.getUsername());
		rp.put("password", user.getPassword());

		client.post("https://www.appserver.example/kas/CMEAppUser", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				LogHelper.debug("Global", "fetch succesfull");
				LogHelper.debug("Global", "Response, status code: " + statusCode + ", resp: " + new String(responseBody));
				// Only a 200 response replaces the logged-in user. The user is stored in memory
				// and as JSON under ACTIVE_CME_USER, so it can be restored later.
				if (statusCode == 200) {
					String resp = new String(responseBody);
					// This local user shadows the request parameter and holds the server's
					// version.
					CMEUser user = gson.fromJson(resp, CMEUser.class); 
					setLoggedInCMEUser(user);
					SharedPreferences.Editor editor = getSharedPreferences().edit();
					editor.putString("ACTIVE_CME_USER", gson.toJson(user));
					editor.commit();
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug("Global", "OnFail: " + statusCode + ", Throw: " + error);
			}
		});
	}

	public synchronized void fetchCMERestrictedProjects(CMEUser user) {
		RequestParams rp = new RequestParams();
		rp.add("get_restricted_projects", "get_restricted_projects");
		rp.add("username", user.getUsername());
		rp.add("client", user.getClient());

		client.post("https://www.appserver.example/kas/CMEAppUser", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				String ans;
				try {
					ans = new String(responseBody, "utf-8");
					LogHelper.debug("Global", "------ fetch restricted projects ans: " + ans);
					Type type = new TypeToken<ArrayList<CMEProject>>() {
					}.getType();
					// This runs when the response arrives, not inside the synchronized call that
					// sent the request.
					cmeProjectsRestrictedList = gson.fromJson(ans, type);
					for (CMEProject cmeProject : cmeProjectsRestrictedList) {
						LogHelper.debug("Global", "addDownloadJob: /cme_self_tests_" + cmeProject.getId() + ".plist, project: " + cmeProject.getClient());
						// Each restricted project gets its self-test file queued by id. For
						// example, id 12 gives "/cme_self_tests_12.plist" under that project's
						// client.
						addDownloadJob("/cme_self_tests_" + cmeProject.getId() + ".plist", cmeProject.getClient(), null);
					}

					// Listeners are told after the download calls have been issued, not after the
					// files arrive.
					notifyCMERestrictedProjectFetched();


				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug("Global", "------ fetch restricted projects error");
				error.printStackTrace();
			}
		});
	}
	
	/**
	 * Listeners are only ever added, never removed. Each fetch notifies every listener registered
	 * so far.
	 */
	public synchronized void notifyCMERestrictedProjectFetched() {
		if (cmeFethedListener == null) {
			cmeFethedListener = new ArrayList<>();
		}
		
		for (CMERestrictedProjectFetchListener s : cmeFethedListener) {
			s.projectFetched();
		}
	}
	
	public synchronized void registerForCMERestrictedProjectFetched(CMERestrictedProjectFetchListener l) {
		if (cmeFethedListener == null) {
			cmeFethedListener = new ArrayList<>();
		}
		
		cmeFethedListener.add(l);
	}

	
	public synchronized HashSet<String> getExhibitorQuizCompanyIds() {
		return exhibitorQuizCompanyIds;
	}

	public synchronized void setExhibitorQuizCompanyIds(HashSet<String> exhibitorQuizCompanyIds) {
		this.exhibitorQuizCompanyIds = exhibitorQuizCompanyIds;
	}

	public synchronized ArrayList<MapRoomObject> getMapRoomList(String mapId, String project) {
    	if (mapRoomList == null) {
            // Old-and-Atlas is checked first and loads both sources. Atlas-only loads JSON, and
            // the default loads the plist. The same order appears in every map loader here.
            if (sl.isUseOldAndAtlasMaps()){
                JSONFileHelper.parseFile("map_info.json", "map_info.json", project, this);
                PlistHelper.parseFile("map_info.plist", "map_info.plist", project,
                        this);
            }
            else if (sl.isUseAtlasMaps()) {
    	        JSONFileHelper.parseFile("map_info.json", "map_info.json", project, this);
            } else {
                PlistHelper.parseFile("map_info.plist", "map_info.plist", project, this);
            }

    	}
    	
    	if (mapRoomList == null) {
    		return new ArrayList<MapRoomObject>();
    	}
    	
    	ArrayList<MapRoomObject> roomsToBeShown = new ArrayList<>();
    	
    	// list all map rooms that are on the correct floor
    	for (MapRoomObject room : mapRoomList) {
    		// "all" returns every room regardless of floor. A room with a null map id would throw
    		// here.
    		if (room.getMapId().equals(mapId) || mapId.equals("all")) {
    			roomsToBeShown.add(room);
    		}
    	}

    	return roomsToBeShown;
    }

	public synchronized ArrayList<MapRoomObject> getMapRoomListWithoutGoogleMaps(String mapId, String project) {
		if (mapRoomList == null) {
            if (sl.isUseOldAndAtlasMaps()){
                JSONFileHelper.parseFile("map_info.json", "map_info.json", project, this);
                PlistHelper.parseFile("map_info.plist", "map_info.plist", project,
                        this);
            }
            else if (sl.isUseAtlasMaps()) {
                JSONFileHelper.parseFile("map_info.json", "map_info.json", project, this);
            } else {
                PlistHelper.parseFile("map_info.plist", "map_info.plist", project, this);
            }
		}

		if (mapRoomList == null) {
			return new ArrayList<MapRoomObject>();
		}

		ArrayList<MapRoomObject> roomsToBeShown = new ArrayList<>();

		// list all map rooms that are on the correct floor
		for (MapRoomObject room : mapRoomList) {
			// Same floor filter as getMapRoomList, but rooms marked as Google Maps are excluded.
			if ((room.getMapId().equals(mapId) || mapId.equals("all")) && !room.isGoogleMaps()) {
				roomsToBeShown.add(room);
			}
		}

		return roomsToBeShown;
	}

    public synchronized ArrayList<MapObject> getMapList(String project) {

    	LogHelper.debug("Global", "sl.isUseAtlasMaps(): " + sl.isUseAtlasMaps());
        LogHelper.debug("Global", "sl.isUseOldAndAtlasMaps(): " + sl.isUseOldAndAtlasMaps());
        LogHelper.debug("Global", "sl.isUseOldAndAtlasMaps(), mapList == null: " + (mapList == null));
    	if (mapList == null) {
            if (sl.isUseOldAndAtlasMaps()){
                JSONFileHelper.parseFile("map_config.json", "map_config.json", project, this);
                PlistHelper.parseFile("map_config.plist", "map_config.plist", project,
                        this);
            }else if (sl.isUseAtlasMaps()) {
                JSONFileHelper.parseFile("map_config.json", "map_config.json", project, this);
            } else {
                PlistHelper.parseFile("map_config.plist", "map_config.plist", project, this);
            }
    	}

    	if (mapList == null) {
    		return new ArrayList<MapObject>();
    	}

    	LogHelper.debug("Global", "mapList: " + mapList);

    	return mapList;
    }
    
    public synchronized Bitmap getMap(String mapId) {
    	// maxMemory is in bytes and becomes megabytes after two divisions by 1024. A 48 MB heap
    	// gets 1000x1000 bounds, and a 64 MB heap gets 2000x2000.
    	long maxVM = Runtime.getRuntime().maxMemory();
    	maxVM /= 1024;
    	maxVM /= 1024;
    	
    	int resId = getResourceIDFromFile(mapId);
    	// Zero means no resource matched mapId, so the bundled map drawable is used instead.
    	if (resId == 0) {
    		resId = R.drawable.map;
    	}
    	
    	Bitmap map = null;
    	if (maxVM <= 50) {
    		map = ImageHelper.loadImage(mapId, "", resId, 1000, 1000, this);
    	} else {
    		map = ImageHelper.loadImage(mapId, "", resId, 2000, 2000, this);
    	}
    	
    	return map;
    }
    
    
    public HashSet<String> getMapRoomIds() {
    	if (mapRoomIds == null) {
            if (sl.isUseOldAndAtlasMaps()){
                JSONFileHelper.parseFile("map_info.json", "map_info.json", getProjectName(), this);
                PlistHelper.parseFile("map_info.plist", "map_info.plist", getProjectName(),
                        this);
            }
            else if (sl.isUseAtlasMaps()) {
                JSONFileHelper.parseFile("map_info.json", "map_info.json", getProjectName(), this);
            } else {
                PlistHelper.parseFile("map_info.plist", "map_info.plist", getProjectName(), this);
            }
    	}
    	
    	// Storing an empty set stops further parse attempts until mergeMapRoomLists replaces it.
    	if (mapRoomIds == null) {
    		mapRoomIds = new HashSet<String>();
    	}
    	
    	return mapRoomIds;
    }
	
	public synchronized void setBitmap(Bitmap map) {
	}
	
	/**
	 * The cached bitmap is dropped before the collection request, so it can be reclaimed.
	 */
	public synchronized void clearMapImage() {
		map = null;
		System.gc();
	}

	public synchronized MapRoomObject getRoomFromCoordinate(int x, int y){
		MapRoomObject room = new MapRoomObject();
		return room;
	}

	public synchronized ExhibitorObject getExhibitorFromRoom(MapRoomObject room){
		// Unlike getExhibitorWithId, this does not load the exhibitor list. It returns null until
		// the list has been loaded elsewhere.
		if(exhibitorList == null){
			return null;
		}
		for(ExhibitorObject eo: exhibitorList){
			// Matches the exhibitor's room against the room's full name. Returns the first match.
			if(eo.getRoom().equals(room.getRoomFull())){
				return eo;
			}
		}
		return null;
	}

	
	public synchronized ExhibitorObject getExhibitorWithId(String id) {
		if (exhibitorList == null) {
			// This is expected to fill exhibitorList. The null check below covers a load that did
			// not.
			getExhibitorList(getProjectName());
			if (exhibitorList == null) {
				return null;
			}
		}
		
		for (ExhibitorObject obj : exhibitorList) {
			if (obj.getId().equals(id)) {
				return obj;
			}
		}
		
		return null;
	}
	
	public synchronized int[] getCoordinatesForRoom(String room) {
		int coord[] = new int[2];
		for (MapRoomObject mro : mapRoomList) {
			if (mro.getRoom().equals(room)) {
				return coord;
			} 
		}
		coord[0] = -1000;
		coord[1] = -1000;
		return coord;
	}
	
	public synchronized HashMap<Integer, PdfObject> getEventsMap() {
		return eventsMap;
	}

	public synchronized void setEventsMap(HashMap<Integer, PdfObject> eventsMap) {
		this.eventsMap = eventsMap;
	}

    public synchronized HashSet<Integer> getAbstractIds() {
        return abstractIds;
    }

    public synchronized void setAbstractIds(HashSet<Integer> abstracts) {
        this.abstractIds = abstracts;
    }

	public synchronized HashMap<Integer, HashSet<Integer>> getBlockToEventIds() {
		return blockToEventIds;
	}

	public synchronized void setBlockToEventIds(HashMap<Integer, HashSet<Integer>> blockToEventIds) {
		this.blockToEventIds = blockToEventIds;
	}

    public synchronized void setSchemeIds(HashSet<Integer> schemeIds) {
        this.schemeIds = schemeIds;
    }

	public synchronized HashMap<Integer, NameObject> getNameObjectsMap() {
		return nameObjectsList;
	}

	public synchronized void setNameObjectsMap(HashMap<Integer, NameObject> nameObjectsList) {
		this.nameObjectsList = nameObjectsList;
	}

	public synchronized void setProjectsList(ArrayList<Project> list) {
		this.projectList = list;
	}

	public synchronized void setMapRoomListOldCMS(ArrayList<MapRoomObject> list) {
		this.mapRoomListOldCMS = list;
		mergeMapRoomLists();
	}

	/**
	 * Either setter rebuilds the merged list. The old-CMS and new-CMS lists can arrive in any
	 * order, and both end up in mapRoomList.
	 */
	public synchronized void setMapRoomList(ArrayList<MapRoomObject> list) {
		this.mapRoomListNewCMS = list;
		mergeMapRoomLists();
	}

	/**
	 * Rebuilds the combined room list: new-CMS rooms first, then old-CMS rooms. Either part may be
	 * null. Room ids are rebuilt too, so getMapRoomIds reflects only rooms merged here.
	 */
	private synchronized void mergeMapRoomLists() {
		this.mapRoomList = new ArrayList<>();
		if (this.mapRoomListNewCMS != null) {
			this.mapRoomList.addAll(this.mapRoomListNewCMS);
		}
		if (this.mapRoomListOldCMS != null) {
			this.mapRoomList.addAll(this.mapRoomListOldCMS);
		}

		this.mapRoomIds = new HashSet<String>();
		for (int i = 0; i < mapRoomList.size(); i++) {
			MapRoomObject mapRoom = mapRoomList.get(i);
			// Rooms with an empty id are left out of the id set. Rooms sharing an id collapse into
			// one entry.
			if (mapRoom.getId().length() > 0) {
				mapRoomIds.add(mapRoom.getId());
			}
		}
	}

}
