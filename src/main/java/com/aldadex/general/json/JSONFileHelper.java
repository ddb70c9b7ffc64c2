/*
 * Routes one named data file to the JSONFileHandler parser that matches its type and stores the
 * result in Global; it also offers two direct loaders for about and push lists. parseFile first
 * drops files tagged for the other platform or for another app version. It then resolves the name
 * through Global to either a file on disk or a raw resource id, opens a handler on whichever it
 * got, and dispatches on the type's prefix. Results are stored only when projectName is the app's
 * current project. For map, room, exhibitor and about files, any other outcome queues a fresh
 * download of the file instead. The two loaders try the disk first and fall back to a raw resource
 * found by the last path segment.
 */
package com.aldadex.general.json;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Room;
import com.aldadex.general.push.SentPush;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class JSONFileHelper {

    private static final String TAG = "JSONFileHelper";

    /**
     * Example: "exhibitors_sv.json" with type "exhibitors" passes both filters and is parsed into
     * ExhibitorObject entries. For the current project it then replaces the exhibitor list and
     * rechecks favorites. Names that do not end in ".json" only go through the filters and the
     * lookup; nothing is parsed for them.
     */
    public static void parseFile(String filename, String type, String projectName, Global appState) {

        LogHelper.debug(TAG, "parseFile, filename: " + filename + ", type: " + type);

        // The check is case-sensitive, so a name containing "_ios_" is not skipped here.
        if (filename.contains("_iOS_")) {
            LogHelper.debug(TAG, "parseFile, filename - : " + filename + ", type: " + type);
            LogHelper.debug(TAG, "parseFile, filename - Skipping file due to iOS specific");
            return;
        }

        // Android-tagged files are parsed only if the name contains "_v" plus the current version
        // code, with no further digit after it: version 4 takes "_v4_sv" or "_v4.", not "_v42".
        if (filename.contains("_android_") && !filename.matches(".*_v" + appState.getVersionCode() + "(?!\\d).*")) {
            LogHelper.debug(TAG, "parseFile, filename - : " + filename + ", type: " + type);
            LogHelper.debug(TAG, "parseFile, filename - Skipping file due to android specific but not correct version. Current version is: " + appState.getVersionCode());
            return;
        }

        Object pathObject = null;
        File f = null;
        int fileId = 0;

        // Settings use the lookup that prefers the copy on disk. Every other type uses the general
        // lookup; either lookup may return a File or an Integer raw resource id.
        if (type.startsWith("settings")) {
            pathObject = appState.getFileOrRawWithAppVersionAndOrLanguageWithDiskAsPrio(filename, projectName);
        }
        else {
            pathObject = appState.getFileOrRawWithAppVersionAndOrLanguage(filename, projectName);
        }

        // An Integer is a raw resource id, otherwise a file on disk
        if (pathObject instanceof Integer) {
            fileId = (int)pathObject;
            f = null;
        }
        else {

            // A missing file ends the call quietly, with nothing parsed and no download queued.
            f = (File) pathObject;
            if (f == null || !f.exists()) {
                return;
            }
        }

        if (f != null) {
            LogHelper.debug(TAG, "parseFile, path: " + f.getAbsolutePath() + ", type: " + type);
        }

        if (filename.endsWith(".json")) {
            System.gc();
            JSONFileHandler handler = null;

            if (f != null) {
                LogHelper.debug(TAG, "parseFile, f.exists(): " + f.exists());
            }

            // A disk file is used in preference to a raw id; the branch above sets only one of the
            // two.
            if (f != null && f.exists()) {
                LogHelper.debug(TAG, "parseFile, file: ");
                handler = new JSONFileHandler(f, appState);
            }
            else if (fileId != 0) {
                InputStream inputStream = appState.getResources().openRawResource(fileId);
                handler = new JSONFileHandler(inputStream, appState);
            }

            LogHelper.debug(TAG, "JSONFileHelper - typeSettingsName");
            // Types are matched by prefix, so "settings_sv" or "scheme_en" select these branches.
            // A type that matches no prefix builds the handler and does nothing with it.
            if (type.startsWith("settings")) {
                LogHelper.debug(TAG, "JSONFileHelper - typeSettingsName");
                LogHelper.debug(TAG, "JSONFileHelper - appState.getProjectName(): " + appState.getProjectName() + ", projectName: " + projectName);
                SettingsList settingsList = handler.parseSettings(projectName);
                // Only rooms, categories and exhibitor categories are copied into the live
                // SettingsList of the current project; the other parsed settings are dropped.
                // Nothing happens if the app has no live SettingsList yet.
                if (settingsList != null && appState.getProjectName().equals(projectName)) {
                    SettingsList appStateSL = appState.getSL();
                    if (appStateSL != null) {
                        LogHelper.debug(TAG, "JSONFileHelper - setRooms()");
                        for (Room r : settingsList.getRooms()) {
                            LogHelper.debug(TAG, "JSONFileHelper - room: " + r.getName() + ". id: " + r.getId());
                        }
                        LogHelper.debug(TAG, "JSONFileHelper - setRooms() END");

                        appStateSL.setRooms(settingsList.getRooms());
                        appStateSL.setCategories(settingsList.getCategories());
                        appStateSL.setExhibitorCategories(settingsList.getExhibitorCategories());
                    }
                }

            } else if (type.startsWith("scheme")) {

                // parseSchemeList stores the scheme data in Global even for a project other than
                // the current one; only the favorites check waits for a project match.
                ArrayList<PdfObject> pdfList = handler.parseSchemeList(projectName);

                if (pdfList != null && appState.getProjectName().equals(projectName)) {
                    appState.checkScheduleFavorites(projectName);
                }

            } else if (type.startsWith("name_objects")) {

                // Names parsed for a project other than the current one are discarded.
                HashMap<Integer, NameObject> nameList = handler.parseNameObjectsList(projectName);

                if (nameList != null && appState.getProjectName().equals(projectName)) {
                    appState.setNameObjectsMap(nameList);
                }
            } else if (type.startsWith("map_config")) {
                ArrayList<MapObject> mapList = handler.parseMapList(projectName);
                if (mapList != null && appState.getProjectName().equals(projectName)) {
                    appState.setMapList(mapList);
                }
                else {
                    // The else branch runs both when the array was missing and when the project is
                    // not the current one. Either case queues the file, with its path prefixed by
                    // "/", for download from the atlas.
                    appState.addDownloadJob("/" + filename, projectName, appState.getAtlasId(), true, true, null, null, null);
                }
            }else if (type.startsWith("map_info")) {
                ArrayList<MapRoomObject> mapRoomList = handler.parseMapRoomList();
                if (mapRoomList != null && appState.getProjectName().equals(projectName)) {
                    appState.setMapRoomList(mapRoomList);
                }
                else {
                    appState.addDownloadJob("/" + filename, projectName, appState.getAtlasId(), true, true, null, null, null);
                }
            } else if (type.startsWith("exhibitors")) {
                ArrayList<ExhibitorObject> eList = handler.parseExhibitorList(projectName);
                if (eList != null && appState.getProjectName().equals(projectName)) {
                    appState.setExhibitorList(eList);
                    appState.checkExhibitorFavorites(projectName);
                }
                else {
                    appState.addDownloadJob("/" + filename, projectName, appState.getAtlasId(), true, true, null, null, null);
                }
            } else if (type.startsWith("about")) {
                ArrayList<ExhibitorObject> aboutInfoList = handler.parseAboutInfoList(projectName);
                if (aboutInfoList != null && appState.getProjectName().equals(projectName)) {
                    appState.setAboutInfoList(aboutInfoList, projectName);
                }
                else {
                    appState.addDownloadJob("/" + filename, projectName, appState.getAtlasId(), true, true, null, null, null);
                }
            } else if (type.startsWith("downloadable_files")) {
                // Downloads start only for the current project; otherwise the list is dropped and
                // no job is queued.
                ArrayList<DownloadableFile> dlList = handler.parseDownloadableFiles();
                if (dlList != null && appState.getProjectName().equals(projectName)) {

                    appState.downloadFiles(dlList, projectName, appState.getAtlasId());
                }
            }
        }
    }

    /**
     * Returns an empty list when neither a disk file nor a raw resource exists. It returns null
     * when a source exists but has no array root, since that result comes straight from
     * parseAboutInfoList.
     */
    public static ArrayList<ExhibitorObject> parseAboutList(String filename, String projectName, Global appState) {

        LogHelper.debug(TAG, "parseAboutList() - fileName: " + filename);
        ArrayList<ExhibitorObject> list = new ArrayList<>();

        File f = appState.getFileWithAppVersionAndOrLanguage(filename, projectName);
        JSONFileHandler jsonFH;

        if (f != null && f.exists()) {
            jsonFH = new JSONFileHandler(f, appState);
        }
        else {
            // Only the last path segment names the raw resource: "about/info_sv.json" becomes
            // "info_sv.json". A name without "/" is used whole, because lastIndexOf gives -1 and
            // the substring starts at 0.
            String filepath = filename.substring(filename.lastIndexOf("/") + 1);

            int rawId = appState.getResourceIDFromRawWithAppVersionAndOrLanguage(filepath);
            LogHelper.debug(TAG, "parseAboutList() - Raw id: " + rawId);

            if (rawId == 0) {
                return list;
            }
            InputStream inputStream = appState.getResources().openRawResource(rawId);
            jsonFH = new JSONFileHandler(inputStream, appState);
        }

        list = jsonFH.parseAboutInfoList(projectName);

        return list;
    }

    /**
     * Unlike parseAboutList, the disk copy is looked up directly under the project's storage path,
     * with no version or language variant. As there, a missing source gives an empty list and a
     * source without an array root gives null.
     */
    public static ArrayList<SentPush> parsePushList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parsePushList(), fileName: " + filename);
        File pushFile = new File(appState.getStoragePath(projectName), filename);

        JSONFileHandler jsonFH;
        if (pushFile.exists()) {
            jsonFH = new JSONFileHandler(pushFile, appState);
        }
        else {
            String filepath = filename.substring(filename.lastIndexOf("/") + 1);

            int rawId = appState.getResourceIDFromRawWithAppVersionAndOrLanguage(filepath);
            LogHelper.debug(TAG, "parsePushList() - Raw id: " + rawId);

            if (rawId == 0) {
                return new ArrayList<>();
            }
            InputStream inputStream = appState.getResources().openRawResource(rawId);
            jsonFH = new JSONFileHandler(inputStream, appState);
        }

        return jsonFH.parsePushList();

    }
}
