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
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The plist counterpart of JSONFileHelper: routes a named plist file to the parser for its type
 * and stores the result in appState.
 */
public class PlistHelper {

    private static final String TAG = "PlistHelper";

    /**
     * type is matched by prefix, so "scheme_x" is handled as scheme. Results are stored only when
     * projectName is the current project, except the projects list, which belongs to the root
     * project and is read while an inner project is active.
     */
    public static void parseFile(String filename, String type, String projectName, Global appState) {

        LogHelper.debug(TAG, "parseFile, filename: " + filename + ", type: " + type);

        // Files tagged _iOS_ are never parsed on this side.
        if (filename.contains("_iOS_")) {
            LogHelper.debug(TAG, "parseFile, filename - Skipping file due to iOS specific");
            return;
        }

        // Android-tagged files are parsed only if the name contains "_v" plus the current version
        // code, with no further digit after it (version 4 does not take "_v42").
        if (filename.contains("_android_") && !filename.matches(".*_v" + appState.getVersionCode() + "(?!\\d).*")) {
            LogHelper.debug(TAG, "parseFile, filename - Skipping file due to android specific but not correct version. Current version is: " + appState.getVersionCode());
            return;
        }

        Object pathObject;
        File f = null;
        int fileId = 0;

        // Settings are resolved through a different lookup than every other type.
        if (type.startsWith("settings")) {
            pathObject = appState.getFileOrRawWithAppVersionAndOrLanguageWithDiskAsPrio(filename, projectName);
        }
        else {
            pathObject = appState.getFileOrRawWithAppVersionAndOrLanguage(filename, projectName);
        }

        // An Integer is a raw resource id, otherwise a file on disk
        if (pathObject instanceof Integer) {
            fileId = (int) pathObject;
        }
        else {
            f = (File) pathObject;
            if (f == null || !f.exists()) {
                return;
            }
            LogHelper.debug(TAG, "parseFile, path: " + f.getAbsolutePath() + ", type: " + type);
        }

        // Names not ending in .plist are resolved but never parsed.
        if (!filename.endsWith(".plist")) {
            return;
        }

        PListHandler handler;
        if (f != null) {
            handler = new PListHandler(f, appState);
        }
        else {
            InputStream inputStream = appState.getResources().openRawResource(fileId);
            handler = new PListHandler(inputStream, appState);
        }

        boolean current = appState.getProjectName().equals(projectName);

        if (type.startsWith("settings")) {
            SettingsList settingsList = handler.parseSettings();
            if (settingsList != null && current) {
                appState.setSettingsList(settingsList);
            }
        } else if (type.startsWith("config")) {
            ConfigList configList = handler.parseConfig();
            if (configList != null && current) {
                appState.setConfigList(configList);
            }
        } else if (type.startsWith("home_config")) {
            HomeConfig homeConfig = handler.parseHomeConfig();
            if (homeConfig != null && current) {
                appState.setHomeConfig(homeConfig);
            }
        } else if (type.startsWith("sliding_menu")) {
            SlideMenuConfig slideMenuConfig = handler.parseSlideMenuConfig();
            if (slideMenuConfig != null && current) {
                appState.setSlideMenuConfig(slideMenuConfig);
            }
        } else if (type.startsWith("scheme")) {
            // The handler hands the event maps to appState itself, as JSONFileHandler does.
            ArrayList<PdfObject> pdfList = handler.parseSchemeList(projectName);
            if (pdfList != null && current) {
                appState.checkScheduleFavorites(projectName);
            }
        } else if (type.startsWith("name_objects")) {
            HashMap<Integer, NameObject> nameList = handler.parseNameObjectsList();
            if (nameList != null && current) {
                appState.setNameObjectsMap(nameList);
            }
        } else if (type.startsWith("projects")) {
            ArrayList<Project> projectList = handler.parseProjectsList();
            if (projectList != null) {
                appState.setProjectsList(projectList);
            }
        } else if (type.startsWith("map_config")) {
            ArrayList<MapObject> mapList = handler.parseMapList();
            if (mapList != null && current) {
                appState.setMapListOldCMS(mapList);
            }
        } else if (type.startsWith("map_info")) {
            ArrayList<MapRoomObject> mapRoomList = handler.parseMapRoomList();
            if (mapRoomList != null && current) {
                appState.setMapRoomListOldCMS(mapRoomList);
            }
        } else if (type.startsWith("exhibitors")) {
            ArrayList<ExhibitorObject> eList = handler.parseExhibitorList();
            if (eList != null && current) {
                appState.setExhibitorList(eList);
                appState.checkExhibitorFavorites(projectName);
            }
        } else if (type.startsWith("about")) {
            ArrayList<ExhibitorObject> aboutInfoList = handler.parseExhibitorList();
            if (aboutInfoList != null && current) {
                appState.setAboutInfoList(aboutInfoList, projectName);
            }
        } else if (type.startsWith("humor_outer")) {
            ArrayList<ExhibitorObject> humorFoodList = handler.parseExhibitorList();
            if (humorFoodList != null && current) {
                appState.setHumorFoodList(humorFoodList);
            }
        } else if (type.startsWith("my_event_config")) {
            ArrayList<MyEventObject> myEventList = handler.parseMyEventList();
            if (myEventList != null && current) {
                appState.setMyEventList(myEventList);
            }
        } else if (type.startsWith("unconference")) {
            HashMap<String, Integer> unconferenceMap = handler.parseUnconferenceMap();
            if (unconferenceMap != null && current) {
                appState.setUnconferenceMap(unconferenceMap);
            }
        } else if (type.startsWith("localized_strings")) {
            HashMap<String, String> localizationMap = handler.parseLocalizationMap();
            if (localizationMap != null && current) {
                appState.setLocalizationMap(localizationMap);
            }
        } else if (type.startsWith("form")) {
            ArrayList<FormSectionObject> formList = handler.parseFormList(projectName);
            if (formList != null && current) {
                appState.setFormList(formList);
            }
        } else if (type.startsWith("people")) {
            // Stored under the file name, which is the key getAttendersList reads.
            ArrayList<NameObject> people = handler.parseNameObjectArray();
            if (people != null && current) {
                appState.setAttendersList(filename, people);
            }
        } else if (type.startsWith("cme_presenters")) {
            ArrayList<CMEPresenter> list = handler.parseCMEPresentersList();
            if (list != null && current) {
                appState.setCMEPresentersList(list);
            }
        } else if (type.startsWith("cme_projects")) {
            ArrayList<CMEProject> list = handler.parseCMEProjectsList();
            if (list != null && current) {
                appState.setCMEProjectsList(list);
            }
        } else if (type.startsWith("cme_statistics")) {
            HashMap<Integer, CMEStatistics> map = handler.parseCMEStatisticsMap();
            if (map != null && current) {
                appState.setCMEStatisticsMap(map);
            }
        } else if (type.startsWith("downloadable_files")) {
            ArrayList<DownloadableFile> dlList = handler.parseDownloadableFiles();
            if (dlList != null && current) {
                appState.downloadFiles(dlList, projectName, appState.getAtlasId());
            }
        }
    }

    /**
     * Reads an about list from disk, or else from a raw resource named by the last path segment.
     * Never null: no file, no resource or a root that is not an array give an empty list.
     */
    public static ArrayList<ExhibitorObject> parseAboutList(String filename, String projectName, Global appState) {

        LogHelper.debug(TAG, "parseAboutList() - fileName: " + filename);

        PListHandler handler = getHandler(appState.getFileWithAppVersionAndOrLanguage(filename, projectName), filename, appState);
        ArrayList<ExhibitorObject> list = handler == null ? null : handler.parseExhibitorList();

        return list == null ? new ArrayList<ExhibitorObject>() : list;
    }

    /**
     * Push history is read from the project storage folder, with the same raw resource fallback
     * as parseAboutList. An empty list when neither exists; null when the root is not an array.
     */
    public static ArrayList<SentPush> parsePushList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parsePushList(), fileName: " + filename);

        PListHandler handler = getHandler(new File(appState.getStoragePath(projectName), filename), filename, appState);
        if (handler == null) {
            return new ArrayList<>();
        }
        return handler.parsePushList();
    }

    /**
     * A handler on f when it exists, else on the raw resource of the name's last path segment;
     * null when there is neither.
     */
    private static PListHandler getHandler(File f, String filename, Global appState) {
        if (f != null && f.exists()) {
            return new PListHandler(f, appState);
        }
        String filepath = filename.substring(filename.lastIndexOf("/") + 1);
        int rawId = appState.getResourceIDFromRawWithAppVersionAndOrLanguage(filepath);
        LogHelper.debug(TAG, "getHandler() - Raw id: " + rawId);
        if (rawId == 0) {
            return null;
        }
        return new PListHandler(appState.getResources().openRawResource(rawId), appState);
    }
}
