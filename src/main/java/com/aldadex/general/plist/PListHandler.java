/*
 * The constructors parse the input with PropertyListParser, and setRoot keeps the root in one of
 * two fields by its type. The dictionary parsers (settings, config, home, slide menu,
 * unconference, localization) read rootDict. The list parsers go through rootDicts and wrap each
 * dictionary in a model object. parseSchemeList differs: besides returning events, it writes four
 * lookups into Global and may queue author photo downloads.
 */
package com.aldadex.general.plist;

import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;
import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The plist counterpart of JSONFileHandler. Loads one plist (XML or binary) whose root is either
 * an array or a dictionary, and sets rootArray or rootDict to match. If reading or parsing fails,
 * both stay null and every parse method returns null.
 */
public class PListHandler {
    private String TAG = "PListHandler";
    /**
     * At most one of these two is set; a root of any other plist type leaves both null, like a
     * failed parse.
     */
    protected NSArray rootArray;
    protected NSDictionary rootDict;
    /**
     * Of the parse methods, only parseSchemeList uses it.
     */
    protected Global appState;

    /**
     * Any exception, parse errors included, is printed and swallowed, so callers can detect a bad
     * file only through the null results.
     */
    public PListHandler(File f, Global appState) {
        this.appState = appState;
        try {
            setRoot(PropertyListParser.parse(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed in finally even when parsing fails, so the handler owns it and callers
     * must not read it again.
     */
    public PListHandler(InputStream inputStream, Global appState) {
        this.appState = appState;
        try {
            setRoot(PropertyListParser.parse(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRoot(NSObject root) {
        if (root instanceof NSArray) {
            rootArray = (NSArray) root;
        } else if (root instanceof NSDictionary) {
            rootDict = (NSDictionary) root;
        }
    }

    /**
     * The dictionaries of the root array, skipping entries of another type; null when the root is
     * not an array.
     */
    private ArrayList<NSDictionary> rootDicts() {
        // Null here signals a failed parse or a dictionary root; an empty array instead gives an
        // empty list, which callers store as valid data.
        if (rootArray == null) {
            LogHelper.debug(TAG, "rootArray was null");
            return null;
        }
        ArrayList<NSDictionary> dicts = new ArrayList<>();
        // Entries that are not dictionaries are skipped without a log entry; an array of
        // dictionary, string, dictionary yields two entries.
        for (NSObject o : rootArray.getArray()) {
            if (o instanceof NSDictionary) {
                dicts.add((NSDictionary) o);
            }
        }
        return dicts;
    }

    private static String getString(String key, NSDictionary dict) {
        NSObject o = dict.objectForKey(key);
        // A missing key gives "" rather than null; other value types such as numbers give their
        // toString form.
        return o != null ? o.toString() : "";
    }

    public SettingsList parseSettings() {
        // Each of these four returns null unless the root was a dictionary.
        return rootDict == null ? null : new SettingsList(rootDict);
    }

    public ConfigList parseConfig() {
        return rootDict == null ? null : new ConfigList(rootDict);
    }

    public HomeConfig parseHomeConfig() {
        return rootDict == null ? null : new HomeConfig(rootDict);
    }

    public SlideMenuConfig parseSlideMenuConfig() {
        return rootDict == null ? null : new SlideMenuConfig(rootDict);
    }

    /**
     * Builds the event lookups from the scheme array and hands them to appState, as
     * JSONFileHandler.parseSchemeList does: events by id, all scheme ids, ids with approved
     * abstracts, and block id to member event ids. Null when the root is not an array.
     */
    public ArrayList<PdfObject> parseSchemeList(String projectName) {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }

        // Settings are fetched for the named project, which need not be the current one.
        SettingsList sl = appState.getSL(projectName);

        ArrayList<PdfObject> pdfList = new ArrayList<>();
        HashSet<Integer> abstractIds = new HashSet<>();
        HashSet<Integer> schemeIds = new HashSet<>();
        HashMap<Integer, PdfObject> eventsMap = new HashMap<>();
        // Block id to the ids of events inside that block; built here and handed over only once
        // complete.
        HashMap<Integer, HashSet<Integer>> tempBlockToEventIds = new HashMap<>();

        for (NSDictionary dict : dicts) {
            PdfObject po = new PdfObject(dict, sl);
            pdfList.add(po);
            eventsMap.put(po.getId(), po);
            schemeIds.add(po.getId());

            if (po.isAbstractApproved()) {
                abstractIds.add(po.getId());
            }

            // A negative block id means the event is in no block, and BLOCK rows are left out of
            // their own member set. Example: events 10 and 11 with blockId 5 plus a BLOCK row give
            // {5: {10, 11}}.
            if (po.getBlockId() >= 0 && !po.getTypeShort().equals("BLOCK")) {
                if (!tempBlockToEventIds.containsKey(po.getBlockId())) {
                    tempBlockToEventIds.put(po.getBlockId(), new HashSet<Integer>());
                }
                tempBlockToEventIds.get(po.getBlockId()).add(po.getId());
            }

            // Author photos are queued here only when improved download is off. photoUrlSet is
            // created per event, so it removes duplicates only within one event's authors; the
            // same URL in two events is queued twice.
            if (!sl.isUseImprovedDownload()) {
                HashSet<String> photoUrlSet = new HashSet<>();
                for (NameObject no : Helper.convertHolderToNameObjectsArray(po.getAuthorsArray())) {
                    // Empty photo strings are skipped, and Set.add returns false for a URL already
                    // queued for this event.
                    if (no.getPhoto().length() > 0 && photoUrlSet.add(no.getPhoto())) {
                        appState.addDownloadJob(no.getPhoto(), projectName, null);
                    }
                }
            }
        }
        // Set after the loop so appState only receives complete lookups. They replace the previous
        // ones even when projectName is not the current project, since PlistHelper guards only
        // checkScheduleFavorites.
        this.appState.setEventsMap(eventsMap);
        this.appState.setBlockToEventIds(tempBlockToEventIds);
        this.appState.setSchemeIds(schemeIds);
        this.appState.setAbstractIds(abstractIds);

        return pdfList;
    }

    /**
     * Keyed by id, so a later entry with the same id replaces an earlier one.
     */
    public HashMap<Integer, NameObject> parseNameObjectsList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        HashMap<Integer, NameObject> nameList = new HashMap<>();
        for (NSDictionary dict : dicts) {
            NameObject no = new NameObject(dict);
            // Keyed by id, so two dictionaries with the same id keep only the later one.
            nameList.put(no.getId(), no);
        }
        return nameList;
    }

    /**
     * A people list (attendees, qr_objects) in file order.
     */
    public ArrayList<NameObject> parseNameObjectArray() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<NameObject> nameList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            // Kept as a list so file order and duplicate ids are preserved, unlike
            // parseNameObjectsList.
            nameList.add(new NameObject(dict));
        }
        return nameList;
    }

    public ArrayList<Project> parseProjectsList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<Project> projectList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            projectList.add(new Project(dict));
        }
        return projectList;
    }

    public ArrayList<MapObject> parseMapList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<MapObject> mapList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            mapList.add(new MapObject(dict));
        }
        return mapList;
    }

    public ArrayList<MapRoomObject> parseMapRoomList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<MapRoomObject> mapRoomList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            mapRoomList.add(new MapRoomObject(dict));
        }
        return mapRoomList;
    }

    /**
     * Exhibitors, and the rows of an about list (about.plist, humor_outer.plist, "L" lists).
     */
    public ArrayList<ExhibitorObject> parseExhibitorList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<ExhibitorObject> eList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            eList.add(new ExhibitorObject(dict));
        }
        return eList;
    }

    public ArrayList<SentPush> parsePushList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<SentPush> pushList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            pushList.add(new SentPush(dict));
        }
        return pushList;
    }

    public ArrayList<MyEventObject> parseMyEventList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<MyEventObject> myEventList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            myEventList.add(new MyEventObject(dict));
        }
        return myEventList;
    }

    /**
     * Sections of a form or quiz; parentName is the name their answers are stored under.
     */
    public ArrayList<FormSectionObject> parseFormList(String parentName) {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<FormSectionObject> sectionList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            // Every section gets the same parentName, which ties all their stored answers to one
            // name.
            sectionList.add(new FormSectionObject(dict, parentName));
        }
        return sectionList;
    }

    public ArrayList<CMEPresenter> parseCMEPresentersList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<CMEPresenter> list = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            list.add(new CMEPresenter(dict));
        }
        return list;
    }

    public ArrayList<CMEProject> parseCMEProjectsList() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<CMEProject> list = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            list.add(new CMEProject(dict));
        }
        return list;
    }

    /**
     * Keyed by id, so a later entry with the same id replaces an earlier one.
     */
    public HashMap<Integer, CMEStatistics> parseCMEStatisticsMap() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        HashMap<Integer, CMEStatistics> map = new HashMap<>();
        for (NSDictionary dict : dicts) {
            CMEStatistics statistics = new CMEStatistics(dict);
            // Keyed by id, so two dictionaries with the same id keep only the later one.
            map.put(statistics.getId(), statistics);
        }
        return map;
    }

    /**
     * Event id (as a string) to its number of favourites. Values that are not numbers are skipped.
     */
    public HashMap<String, Integer> parseUnconferenceMap() {
        if (rootDict == null) {
            return null;
        }
        HashMap<String, Integer> map = new HashMap<>();
        for (String key : rootDict.keySet()) {
            NSObject value = rootDict.objectForKey(key);
            // Keys whose value is a string, date or other non-number are dropped instead of
            // failing the whole map.
            if (value instanceof NSNumber) {
                map.put(key, ((NSNumber) value).intValue());
            }
        }
        return map;
    }

    /**
     * Key to localized text.
     */
    public HashMap<String, String> parseLocalizationMap() {
        if (rootDict == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String key : rootDict.keySet()) {
            // The key was read from keySet, so the value exists and getString only converts it.
            map.put(key, getString(key, rootDict));
        }
        return map;
    }

    /**
     * The files the server offers (downloadable_files.plist). last_modified is a plist date; an
     * entry without one is always downloaded.
     */
    public ArrayList<DownloadableFile> parseDownloadableFiles() {
        ArrayList<NSDictionary> dicts = rootDicts();
        if (dicts == null) {
            return null;
        }
        ArrayList<DownloadableFile> fileList = new ArrayList<>();
        for (NSDictionary dict : dicts) {
            DownloadableFile dlf = new DownloadableFile();
            dlf.setFilepath(getString("filepath", dict));
            NSObject lastModified = dict.objectForKey("last_modified");
            // A last_modified that is not a plist date, such as a string, is ignored just like a
            // missing one, leaving the date unset.
            if (lastModified instanceof NSDate) {
                dlf.setLastModified(((NSDate) lastModified).getDate());
            }
            // Missing checksums become "" through getString, not null.
            dlf.setSha256Checksum(getString("sha256", dict));
            dlf.setMd5Checksum(getString("md5", dict));
            // Every entry from this list is marked as not coming from the atlas.
            dlf.setFromAtlas(false);
            fileList.add(dlf);
        }
        return fileList;
    }
}
