package com.aldadex.general.global;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.scheduleView.ScheduleListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Application subclass holding per-process caches of parsed project data. Most accessors are
 * synchronized on this instance, so lazy parsing and the null checks that trigger it run one
 * thread at a time.
 */
public class Global extends Application {

    private SettingsList sl;

    private HashMap<String, ArrayList<NameObject>> attendersList;

    private HashMap<Integer, PdfObject> eventsMap;
    private HashMap<Integer, NameObject> nameObjectsList;
    private ArrayList<ExhibitorObject> exhibitorList;
    private ArrayList<ExhibitorObject> aboutInfoList;
    private ArrayList<MyEventObject> myEventList;
    private ArrayList<Project> projectList;
    private ArrayList<Project> downloadedProjectList;
    private ArrayList<AppUser> downloadedProjectListAppUsers;
    private ArrayList<MapObject> mapList;
    private ArrayList<MapRoomObject> mapRoomList;
    private HashSet<Integer> schemeIds;
    private HashSet<Integer> abstractIds;

    private long millisSincesLastForcedSchemeDownload;

    public synchronized String getIOSName() {
        return "android";
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public synchronized SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, 0);
    }

    /**
     * The preferences file is named after the current project, so each project keeps its own
     * settings. getSharedPreferencesRoot uses R.string.project_name instead, shared across
     * projects.
     */
    public synchronized SharedPreferences getSharedPreferences() {
        LogHelper.debug("Global", "getSharedPreferences(), project: " + getProjectName());
        return getSharedPreferences(getProjectName(), 0);
    }

    public synchronized SharedPreferences getSharedPreferencesRoot() {
        return getSharedPreferences(getResources().getString(R.string.project_name), 0);
    }

    /**
     * The viewer gets only the absolute path and title as extras, so the file must still exist at
     * that path when the viewer reads it.
     */
    public void openPDFInternal(File f, String title, Activity activity) {
        LogHelper.debug("Global", "openPDFInternal(), file: " + f.getAbsolutePath());
        Intent intent = new Intent(activity, PdfViewer.class);
        intent.putExtra("PDF_FILE_PATH", f.getAbsolutePath());
        intent.putExtra("PDF_TITLE", title);
        activity.startActivity(intent);
    }

    public void openPDFInExternal(File f, Activity activity) {
        LogHelper.debug("Global", "openPDFInExternal()");

        InputStream fis;
        File file = null;
        File externalPDF;

        LogHelper.debug("Global", "Filepath: " + f.getAbsolutePath() + ", filename: " + f.getName());

        if (f.exists()) {
            externalPDF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            externalPDF.mkdirs();

            try {
                // createTempFile inserts generated characters between prefix and suffix, so each
                // open writes a new file instead of overwriting an earlier copy.
                file = File.createTempFile("tmp_", ".pdf", externalPDF);

                // The source is opened by file name alone; f's own directory only decides the
                // exists() branch.
                fis = this.getFileInputStream(f.getName());
                LogHelper.debug("Global", "appState.getFileInputStream(): " + getStoragePath() + "/" + f.getName());
                OutputStream os = new FileOutputStream(file);

                copyFile(fis, os);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // file is null only when createTempFile threw. An exception later, during the copy,
            // leaves file set, so the viewer is still launched.
            if (file == null) {
                Toast.makeText(activity, R.string.pdf_error_title, 1).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider",
                        file), "application/pdf");

            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            LogHelper.debug("Global", "tmpFile: " + file.getAbsolutePath());

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.pdf_no_reader);
                builder.setMessage(R.string.pdf_please_install);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
                        }
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();

            }

        } else {
            String filename = f.getName();

            // Raw resource names may not start with a digit
            if (filename.length() > 0 && Character.isDigit(filename.charAt(0))) {
                // Example: "1_program.pdf" is looked up as "about_1_program.pdf".
                filename = "about_" + filename;
            }

            int drawableResourceId = getResourceIDFromRaw(filename);
            LogHelper.debug("Global", "Filename: " + filename);
            LogHelper.debug("Global", "drawableResourceId: " + drawableResourceId);

            // A result of 0 is treated as no such resource and falls through to the final toast.
            if (drawableResourceId != 0) {
                try {
                    InputStream is = getResources().openRawResource(drawableResourceId);


                    // A raw resource cannot be opened by another app, so it is copied to a temp
                    // file at the external storage root first.
                    File sdcard = Environment.getExternalStorageDirectory();

                    sdcard.mkdirs();
                    file = File.createTempFile("tmp_", ".pdf", sdcard);
                    OutputStream os = new FileOutputStream(file);

                    copyFile(is, os);

                    if (file == null) {
                        Toast.makeText(activity, R.string.pdf_error_title, 1);
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider",
                                file), "application/pdf");

                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.pdf_no_reader);
                        builder.setMessage(R.string.pdf_please_install);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
                                }
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();

                    }

                    // Returning here skips the final toast, both after launching a viewer and
                    // after the no-reader dialog. An IOException in this block falls through to
                    // the toast.
                    return;
                } catch (IOException e) {

                }

            }
        }

        Toast.makeText(activity, R.string.restart_with_internet, 1).show();
    }

    /**
     * Only the part after the last "/" is kept and resolved in getStoragePath(). Example:
     * "docs/talks/intro.pdf" maps to "<storage>/intro.pdf". An empty filename returns null, so
     * callers must check.
     */
    public File getPresentation(Presentation pres) {
        File f;

        if (pres.getFilename().length() > 0)
            f = new File(getStoragePath(), pres.getFilename().substring(pres.getFilename().lastIndexOf("/") + 1));
        else
            f = null;

        return f;
    }

    /**
     * Copies in 1024-byte chunks until end of stream. Neither stream is flushed or closed here;
     * the caller owns both.
     */
    public synchronized void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * FileOutputStream truncates dst if it already exists.
     */
    public synchronized void copyFile(File src, File dst) throws IOException {
        InputStream in;
        OutputStream out;

        byte[] buffer = new byte[1024];
        int count;

        in = new FileInputStream(src);
        out = new FileOutputStream(dst);

        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }

        in.close();

        out.flush();
        out.close();
    }

    public void share(String title, String string, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TITLE, title);
        share.putExtra(Intent.EXTRA_TEXT, string);
        // The text goes into the subject as well, so mail apps show it there too.
        share.putExtra(Intent.EXTRA_SUBJECT, string);

        activity.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * On the first favourite, asks the user once whether local push should be used for events.
     */
    public synchronized void checkIfFirstTimeFavourising(final Activity activity, final String projectName) {
        // The flag lives in per-project preferences and defaults to true, so the prompt can appear
        // once per project. It also needs isUseInternalPushForEvent for that project.
        SharedPreferences settings = getSharedPreferences();
        if (settings.getBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, true) && getSL(projectName).isUseInternalPushForEvent()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(getString(R.string.use_local_push_title));
            builder.setMessage(getString(R.string.use_local_push_message));

            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setUseLocalPush(true, projectName);
                }
            });

            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setUseLocalPush(false, projectName);
                }
            });

            // show() does not block, so the flag below is cleared as soon as the dialog appears.
            // Dismissing it without choosing still counts as asked, and setUseLocalPush is then
            // never called.
            builder.show();


            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, false);
            edit.commit();
        }
    }


    /**
     * These checks let callers test whether a cache is loaded without triggering a parse.
     */
    public synchronized boolean isSchemeListNull() {
        return schemeIds == null;
    }

    public synchronized boolean isNameObjectsListNull() {
        return nameObjectsList == null;
    }

    public synchronized boolean isExhibitorListNull() {
        return exhibitorList == null;
    }

    public synchronized boolean isAboutListNull() {
        return aboutInfoList == null;
    }

    public synchronized boolean isMyEventListNull() {
        return myEventList == null;
    }

    public synchronized boolean isMapListNull() {
        return mapList == null;
    }

    public synchronized boolean isMapRoomListNull() {
        return mapRoomList == null;
    }

    public synchronized boolean isAttendersListNull() {
        return attendersList == null;
    }

    public synchronized ArrayList<PdfObject> getSchemeList() {
       return getSchemeList(getProjectName());
    }

    public synchronized ArrayList<PdfObject> getSchemeList(String projectName) {
        SettingsList sl = getSL();

        LogHelper.debug("Global", "sl.isUseAtlasSchedule(): " + sl.isUseAtlasSchedule());

        // The parse helpers get this instance; the second null check below shows whether they
        // filled schemeIds.
        if (schemeIds == null) {
            if (sl.isUseAtlasSchedule()) {
                JSONFileHelper.parseFile("scheme.json", "scheme.json", projectName, this);
            } else {
                PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
            }
        }


        // Parsing failed: force a new download, at most every 20 seconds
        if (schemeIds == null) {
            // An empty set stops this method from parsing or forcing another download on later
            // calls. The empty list is returned until schemeIds is reset to null.
            schemeIds = new HashSet<>();

            // The timestamp starts at 0, so the first failure always forces a download. Example:
            // last forced at 1,000,000 ms, a failure at 1,015,000 is 15000 ms later and is
            // skipped; one at 1,021,000 triggers. getAbstractsList shares this timestamp, so a
            // forced download from either method holds back the other for 20 seconds.
            if (System.currentTimeMillis() - millisSincesLastForcedSchemeDownload > 20000) {

                if (sl.isUseAtlasSchedule()) {
                    LogHelper.debug("Global", "--- Forcing download of scheme.json, corrupt");
                    addDownloadJob("scheme.json", getProjectName(), getAtlasId(), true, getAtlasId() != null, "", "", null);
                } else {
                    LogHelper.debug("Global", "--- Forcing download of scheme.plist, corrupt");
                    addDownloadJob("scheme.plist", getProjectName(), getAtlasId(), true, getAtlasId() != null, "", "", null);
                }
                millisSincesLastForcedSchemeDownload = System.currentTimeMillis();
            } else {
                LogHelper.debug("Global", "--- scheme.plist was null but less than 20 seconds than download, not Forcing download of scheme.plist");
            }
        }


        // Ids missing from eventsMap are skipped. Order follows the HashSet and is unspecified.
        // With an empty id set, eventsMap is never read.
        ArrayList<PdfObject> schemeList = new ArrayList<>();
        for (int i : schemeIds) {
            PdfObject pdf = eventsMap.get(i);

            if (pdf != null) {
                schemeList.add(pdf);
            }
        }

        return schemeList;
    }

    public synchronized ArrayList<PdfObject> getAbstractsList(String projectName) {
        if (abstractIds == null) {
            if (sl.isUseAtlasSchedule()) {
                JSONFileHelper.parseFile("scheme.json", "scheme.json", projectName, this);
            } else {
                PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
            }
        }


        if (abstractIds == null) {
            abstractIds = new HashSet<>();

            if (System.currentTimeMillis() - millisSincesLastForcedSchemeDownload > 20000) {
                LogHelper.debug("Global", "--- Forcing download of scheme.plist, corrupt");
                addDownloadJob("scheme.plist", getProjectName(), getAtlasId(), true, getAtlasId() != null, "", "", null);
                millisSincesLastForcedSchemeDownload = System.currentTimeMillis();
            } else {
                LogHelper.debug("Global", "--- scheme.plist was null but less than 20 seconds than download, not Forcing download of scheme.plist");
            }
        }




        ArrayList<PdfObject> schemeList = new ArrayList<>();
        for (int i : abstractIds) {
            PdfObject pdf = eventsMap.get(i);

            if (pdf != null) {
                schemeList.add(pdf);
            }
        }

        return schemeList;
    }


    /**
     * Returns null when parsing left the map unset or the id is unknown. No empty placeholder is
     * stored here, so a failing parse is retried on every call.
     */
    public synchronized NameObject getNameObject(int id) {
        if (nameObjectsList == null) {
            if (sl.isUseAtlasSchedule()) {
                JSONFileHelper.parseFile("name_objects.json", "name_objects.json", getProjectName(), this);
            } else {
                PlistHelper.parseFile("name_objects.plist", "name_objects.plist", getProjectName(), this);
            }
        }

        if (nameObjectsList != null) {
            return nameObjectsList.get(id);
        } else
            return null;
    }

    public synchronized PdfObject getEventWithId(int id) {
        // Called only for its side effect of loading eventsMap.
        getSchemeList();

        return eventsMap.get(id);
    }

    /**
     * The cached list itself is sorted in place by start and returned. Callers share it, and it is
     * null when parsing failed.
     */
    public synchronized ArrayList<Project> getProjectsList() {
        if (projectList == null) {
            PlistHelper.parseFile("projects.plist", "projects.plist", getString(R.string.project_name), this);
        }

        if (projectList != null) {
            Collections.sort(projectList, new Comparator<Project>() {
                public int compare(Project p1, Project p2) {
                    return p1.getStarts().compareTo(p2.getStarts());
                }
            });
        }

        return projectList;
    }

    /**
     * projectName matters only on the first load; later calls return the cached list whatever name
     * is passed. Any read or class failure caches an empty list, so the file is not read again in
     * this process.
     */
    public synchronized ArrayList<Project> getDownloadedProjectsList(String projectName) {
        if (downloadedProjectList == null) {
            try {
                FileInputStream fileIn = getFileInputStream("downloadedProjects.txt", projectName);
                ObjectInputStream in = new ObjectInputStream(fileIn);
                downloadedProjectList = (ArrayList<Project>) in.readObject();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                downloadedProjectList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                downloadedProjectList = new ArrayList<>();
            }
        }

        if (downloadedProjectList != null) {
            Collections.sort(downloadedProjectList, new Comparator<Project>() {
                public int compare(Project p1, Project p2) {
                    return p1.getStarts().compareTo(p2.getStarts());
                }
            });
        }

        return downloadedProjectList;
    }


    /**
     * Duplicates are detected with List.contains, that is Project.equals. The list is always
     * loaded under the root project name.
     */
    public synchronized void addDownloadedProjectToList(Project project) {
        ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());

        if (!list.contains(project)) {
            list.add(project);
        }

        saveFileToDisk("downloadedProjects.txt", list);
    }


    /**
     * Only the first entry with a matching name is removed. Deletion goes one level deep:
     * File.delete returns false for a non-empty directory, so a nested subdirectory leaves the
     * project folder in place.
     */
    public synchronized void removeDownloadedProjectFromList(String project) {
        ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(project)) {
                list.remove(i);
                break;
            }
        }

        File f = new File(getRootStoragePath() + "/" + project);

        if (f.isDirectory()) {

            String[] children = f.list();
            if (children != null) {
                for (String child : children) {
                    new File(f.getPath(), child).delete();
                }
            }
        }

        f.delete();

        saveFileToDisk("downloadedProjects.txt", list);

    }

    /**
     * Users are kept as one JSON array string under DOWNLOADED_APP_USERS in the root preferences.
     * A malformed entry stops parsing there and keeps the users read before it. The cache is
     * already non-null, so parsing is not retried.
     */
    public synchronized ArrayList<AppUser> getDownloadedProjectListAppUsers() {
        if (downloadedProjectListAppUsers == null) {
            downloadedProjectListAppUsers = new ArrayList<>();

            try {
                SharedPreferences settings = getSharedPreferencesRoot();
                final String APP_USERS = "DOWNLOADED_APP_USERS";

                if (settings.contains(APP_USERS)) {
                    JSONArray appUserList = new JSONArray(settings.getString(APP_USERS, ""));

                    for (int i = 0; i < appUserList.length(); i++) {
                        AppUser appUser = new AppUser(appUserList.getJSONObject(i));

                        downloadedProjectListAppUsers.add(appUser);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return downloadedProjectListAppUsers;
    }

    /**
     * No duplicate check here. The whole array is rewritten on each change, and commit() writes
     * synchronously.
     */
    public synchronized void addDownloadedProjectListAppUser(AppUser appUser) {
        LogHelper.debug("Global", "addDownloadedProjectListAppUser(), appUser: " + appUser);
        if (downloadedProjectListAppUsers == null) {
            getDownloadedProjectListAppUsers();
        }

        downloadedProjectListAppUsers.add(appUser);

        JSONArray appUserList = new JSONArray();

        for (int i = 0; i < downloadedProjectListAppUsers.size(); i++) {
            appUserList.put(downloadedProjectListAppUsers.get(i).toJSON());
        }

        SharedPreferences settings = getSharedPreferencesRoot();
        final String APP_USERS = "DOWNLOADED_APP_USERS";

        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putString(APP_USERS, appUserList.toString());
        editor.commit();
    }

    /**
     * An index of -1 leaves the list unchanged, but preferences are still rewritten.
     */
    public synchronized void removeDownloadedProjectListAppUser(AppUser appUser) {
        int index = indexOfDownloadedProjectListAppUser(appUser);

        if (index >= 0) {
            downloadedProjectListAppUsers.remove(index);
        }

        JSONArray appUserList = new JSONArray();

        for (int i = 0; i < downloadedProjectListAppUsers.size(); i++) {
            appUserList.put(downloadedProjectListAppUsers.get(i).toJSON());
        }

        SharedPreferences settings = getSharedPreferencesRoot();
        final String APP_USERS = "DOWNLOADED_APP_USERS";

        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putString(APP_USERS, appUserList.toString());
        editor.commit();
    }

    public synchronized int indexOfDownloadedProjectListAppUser(AppUser appUser) {
        if (downloadedProjectListAppUsers == null) {
            getDownloadedProjectListAppUsers();
        }
        for (int i = 0; i < downloadedProjectListAppUsers.size(); i++) {
            // Users match by project string, not identity, so only the first user for a project is
            // found.
            if (downloadedProjectListAppUsers.get(i).getProjectStr().equals(appUser.getProjectStr())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Get pushList from Plist and json. The json list can be null if not downloaded yet.
     */
    public synchronized ArrayList<SentPush> getPushList() {
        // Plist entries come first, then JSON entries, with no de-duplication. Both files are
        // reparsed on every call.
        ArrayList<SentPush> list = PlistHelper.parsePushList("push.plist", getProjectName(), this);

        if (list == null) {
            list = new ArrayList<>();
        }

        if (sl.isUseAtlasPush()) {
            ArrayList<SentPush> jsonList = JSONFileHelper.parsePushList("push.json", getProjectName(), this);

            if (jsonList != null) {
                list.addAll(jsonList);
            }
        }

        return list;
    }

    /**
     * Return a filtered list of pushList (newsfeed)
     */
    public synchronized ArrayList<SentPush> getNewsFeedList() {
        ArrayList<SentPush> list = getPushList();
        LogHelper.debug("Global", "getNewsFeedList(), list.size(): " + list.size());

        ArrayList<SentPush> newsFeedList = new ArrayList<>();

        for (SentPush push : list) {
            if (push.isNewsFeed()) {
                newsFeedList.add(push);
            }
        }

        return newsFeedList;
    }

}
