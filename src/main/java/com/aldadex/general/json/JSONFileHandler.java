/*
 * Reads one JSON document, from a file or a stream, into either a root array or a root object
 * according to its first character, then turns it into app model objects on request. Each parse
 * method checks the matching root and returns null when it is absent, so a caller can tell "no
 * usable document" from an empty result by null alone. The list parsers wrap each element in a
 * model class built from its JSONObject. parseSchemeList instead stores events, block membership
 * and id sets in the shared Global state and queues author photo downloads. Construct the handler
 * first, then call the one parser that matches the document's shape.
 */
package com.aldadex.general.json;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.push.SentPush;
import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONFileHandler {
    private String TAG = "JSONFileHandler";
    /**
     * Set by a constructor only when the content begins with '['; otherwise null, which every list
     * parser treats as nothing to parse.
     */
    protected JSONArray rootArray;
    /**
     * Set only when the content begins with '{' and read only by parseSettings; at most one of the
     * two roots is non-null.
     */
    protected JSONObject rootObject;
    /**
     * Shared application state: parseSchemeList reads the project's settings from it and writes
     * the parsed scheme data back into it.
     */
    protected Global appState;

    /**
     * Reads the whole file as bytes, decodes them with the platform default charset and picks the
     * root by the first character. Content that starts with whitespace or any other character
     * leaves both roots null. Read or parse errors are printed and also leave the roots null, so
     * the object is still built.
     */
    public JSONFileHandler(File f, Global appState) {
        this.appState = appState;

        FileInputStream inputStream;
        String content;
        try {
            inputStream = new FileInputStream(f);
            content = new String(IOUtils.readInputStreamFully(inputStream));

            if (content.startsWith("[")) {
                this.rootArray = new JSONArray(content);
            }
            else if (content.startsWith("{")) {
                this.rootObject = new JSONObject(content);
            }

        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stream as UTF-8 and joins its lines without separators. This is harmless for
     * JSON, because raw line breaks may only appear between tokens and never inside strings. The
     * same first-character rule and error handling as the file constructor apply.
     */
    public JSONFileHandler(InputStream inputStream, Global appState) {
        this.appState = appState;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder contentBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                contentBuilder.append(line);
            }

            String content = contentBuilder.toString();

            if (content != null && content.startsWith("[")) {
                this.rootArray = new JSONArray(content);
            }
            else if (content != null && content.startsWith("{")) {
                this.rootObject = new JSONObject(content);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PdfObject for each array element using the project's settings, then replaces the
     * events map, the block-to-event ids, the scheme ids and the abstract ids in appState with the
     * fresh collections. The returned list stays empty; callers use only its non-null value as a
     * sign that the array existed.
     */
    public ArrayList<PdfObject> parseSchemeList(String projectName) {
        LogHelper.debug(TAG, "parseSchemeList(), scheme.json");

        if (rootArray == null) {
            LogHelper.debug(TAG, "parseSchemeList() - rootArray was null");

            return null;
        }

        SettingsList sl = appState.getSL(projectName);

        ArrayList<PdfObject> pdfList = new ArrayList<>();
        HashSet<Integer> abstractIds = new HashSet<>();
        HashSet<Integer> schemeIds = new HashSet<>();
        HashMap<Integer, PdfObject> eventsMap = new HashMap<>();
        HashMap<Integer, HashSet<Integer>> tempBlockToEventIds = new HashMap<>();

        // An element that is not an object or fails to parse is printed and skipped, so the rest
        // of the array still loads.
        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject pdfJ = null;
            try {
                pdfJ = rootArray.getJSONObject(i);
                PdfObject po = new PdfObject(pdfJ, sl);

                // Ids are map keys, so a later element with the same id replaces the earlier one
                // in eventsMap; both still count once in schemeIds.
                eventsMap.put(po.getId(), po);

                schemeIds.add(po.getId());

                if (po.isAbstractApproved()) {
                    abstractIds.add(po.getId());
                }

                // A negative block id means the event belongs to no block, and BLOCK entries are
                // the blocks themselves, so neither is listed as a member. Example: events 7 and 9
                // with block id 3 give 3 -> {7, 9}.
                if (po.getBlockId() >= 0 && !po.getTypeShort().equals("BLOCK")) {
                    if (tempBlockToEventIds.containsKey(po.getBlockId())) {
                        tempBlockToEventIds.get(po.getBlockId()).add(po.getId());
                    }
                    else {
                        HashSet<Integer> idsHashSet = new HashSet<>();
                        idsHashSet.add(po.getId());
                        tempBlockToEventIds.put(po.getBlockId(), idsHashSet);
                    }
                }

                // Without the improved download setting, each distinct non-empty author photo URL
                // of this event is queued once. The set is made per event, so a photo shared by
                // two events is queued twice.
                if (!sl.isUseImprovedDownload()) {
                    HashSet<String> photoUrlSet = new HashSet<>();
                    for (NameObject no : Helper.convertHolderToNameObjectsArray(po.getAuthorsArray())) {
                        if (no.getPhoto().length() > 0 && !photoUrlSet.contains(no.getPhoto())) {
                            photoUrlSet.add(no.getPhoto());
                            appState.addDownloadJob(no.getPhoto(), projectName, null);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The collections are published only after the loop, so appState never holds a half-built
        // scheme from this pass.
        this.appState.setEventsMap(eventsMap);
        this.appState.setBlockToEventIds(tempBlockToEventIds);
        this.appState.setSchemeIds(schemeIds);
        this.appState.setAbstractIds(abstractIds);

        return  pdfList;
    }
    /**
     * Keys each NameObject by its id, so a duplicate id keeps the last element. A non-object
     * element reaches the NameObject constructor as null.
     */
    public HashMap<Integer, NameObject> parseNameObjectsList(String projectName) {


        if (rootArray == null) {
            LogHelper.debug(TAG, "parseNameObjectsList() - nameObjects was null");
            return null;
        }

        HashMap<Integer, NameObject> nameList = new HashMap<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject nameO = rootArray.optJSONObject(i);
            NameObject no = new NameObject(nameO);
            nameList.put(no.getId(), no);

        }
        return  nameList;
    }

    /**
     * Each element becomes a DownloadableFile marked as coming from the atlas. Missing text fields
     * become empty strings through JSONHelper. The last-modified time is read as GMT and is null
     * if it is absent or cannot be parsed.
     */
    public ArrayList<DownloadableFile> parseDownloadableFiles() {
        if (rootArray == null) {
            LogHelper.debug(TAG, "parseDownloadableFiles() - rootArray was null");
            return null;
        }

        ArrayList<DownloadableFile> fileList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject fileJSON = rootArray.optJSONObject(i);

            DownloadableFile dlf = new DownloadableFile();
            dlf.setFilepath(JSONHelper.getString("filepath", fileJSON));
            dlf.setLastModified(JSONHelper.getDate("last_modified", fileJSON, true));
            dlf.setSha256Checksum(JSONHelper.getString("sha256", fileJSON));
            dlf.setMd5Checksum(JSONHelper.getString("md5", fileJSON));
            dlf.setFromAtlas(true);

            fileList.add(dlf);
        }
        return  fileList;
    }

    /**
     * Wraps each element in a MapObject, keeping array order; projectName is not read.
     */
    public ArrayList<MapObject> parseMapList(String projectName) {
        if (rootArray == null) {
            LogHelper.debug(TAG, "parseMapList() - rootArray was null");
            return null;
        }

        ArrayList<MapObject> mapList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject mapO = rootArray.optJSONObject(i);
            MapObject mo = new MapObject(mapO);
            mapList.add(mo);
        }

        return  mapList;
    }
    /**
     * Produces one MapRoomObject per element, in array order.
     */
    public ArrayList<MapRoomObject> parseMapRoomList() {
        if (rootArray == null) {
            LogHelper.debug(TAG, "parseMapRoomList() - rootArray was null");
            return null;
        }

        ArrayList<MapRoomObject> mapRoomList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject roomJSON = rootArray.optJSONObject(i);
            MapRoomObject mro = new MapRoomObject(roomJSON);
            mapRoomList.add(mro);
        }
        return  mapRoomList;
    }

    /**
     * Reads one exhibitor per element and keeps their order; projectName is not read here.
     */
    public ArrayList<ExhibitorObject> parseExhibitorList(String projectName) {

        LogHelper.debug(TAG, "-------- parseExhibitorList()");

        if (rootArray == null) {
            LogHelper.debug(TAG, "parseExhibitorList() - rootArray was null");
            return null;
        }

        ArrayList<ExhibitorObject> eList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject exhIJ = rootArray.optJSONObject(i);
            ExhibitorObject eo = new ExhibitorObject(exhIJ);
            eList.add(eo);
        }
        return  eList;
    }

    /**
     * Uses the same ExhibitorObject model as the exhibitor list and logs each row's title as it
     * goes.
     */
    public ArrayList<ExhibitorObject> parseAboutInfoList(String projectName) {

        LogHelper.debug(TAG, "-------- parseAboutInfoList()");

        if (rootArray == null) {
            LogHelper.debug(TAG, "parseAboutInfoList() - rootArray was null");
            return null;
        }

        LogHelper.debug(TAG, "parseAboutInfoList, rows: " + rootArray.length());

        ArrayList<ExhibitorObject> infoList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            LogHelper.debug(TAG, "parseAboutInfoList, index: " + i);
            JSONObject exhIJ = rootArray.optJSONObject(i);
            ExhibitorObject eo = new ExhibitorObject(exhIJ);
            LogHelper.debug(TAG, "parseAboutInfoList, object: " + eo.getTitle());
            infoList.add(eo);
        }

        LogHelper.debug(TAG, "parseAboutInfoList, return list: " + infoList);
        return  infoList;
    }

    /**
     * Builds one SentPush per element, keeping array order.
     */
    public ArrayList<SentPush> parsePushList() {
        if (rootArray == null) {
            LogHelper.debug(TAG, "parsePushList() - rootArray was null");
            return null;
        }

        ArrayList<SentPush> pushList = new ArrayList<>();

        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject pushIJ = rootArray.optJSONObject(i);
            SentPush sp = new SentPush(pushIJ);
            pushList.add(sp);
        }

        return  pushList;
    }

    /**
     * Settings are the only object-rooted document here, so an array-rooted file makes this return
     * null.
     */
    public SettingsList parseSettings(String projectName) {
        LogHelper.debug(TAG, "-------- parseSettings()");

        if (rootObject == null) {
            LogHelper.debug(TAG, "parseSettings() - rootObject was null");
            return null;
        }

        return new SettingsList(rootObject);
    }
}
