package com.aldadex.general.global;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.projects.Project;
import com.aldadex.general.threads.DownloadJob;
import com.aldadex.general.threads.ParseJob;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application class holding the app-wide project data,
 * with add/get/remove data methods
 */
public class Global extends Application {

    // System Default Language
    public static String sDefSystemLanguage;

    private HashMap<Integer, HashSet<Integer>> blockToEventIds;
    private HashMap<Integer, PdfObject> eventsMap;
    private HashMap<Integer, NameObject> nameObjectsList;
    private ArrayList<Project> downloadedProjectList;
    private ArrayList<AppUser> downloadedProjectListAppUsers;
    private ArrayList<Integer> authorsFavoriteList;
    private ArrayList<Holder> favoritesList;
    private HashSet<Integer> updatedAuthorIDs;
    private HashSet<String> updatedExhibitorIDs;
    private HashSet<String> updatedExhibitorIDsWithLogo;
    private ArrayList<MapRoomObject> mapRoomList;

    private ArrayList<ExhibitorObject> exhibitorList;
    private ArrayList<ExhibitorObject> humorFoodList;

    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private ArrayList<ExhibitorObject> exhibitorsWithLogo;
    private ArrayList<Diagnose> diagnosesFavoriteList;
    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
    private HashSet<String> exhibitorQuizCompanyIds;

    private ArrayList<MyEventObject> myEventList;

    private ConfigList cl;
    protected SlideMenuConfig slideMenuConfig;
    private BadgeListener badgeListener;
    protected HomeConfig hc;
    private SettingsList sl;

    private Project mInnerProject;

    private boolean shouldStartUploadThread;

    private HashMap<String, Integer> unconferenceMap;
    private HashMap<String, Boolean> notUploadedUnconferenceMap;

    private JobManager jobManager;

    private long splashTime;

    protected Gson gson;

    private static ExhibitorUser exhibitorUser;
    /**
     * Clears both the in-memory user and its stored JSON. commit() writes synchronously, so the
     * key is gone when this method returns.
     */
    public static void removeLoggedInExhibitorUser() {
        exhibitorUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_EXHIBITOR_USER");
        editor.commit();
    }


    private static NameObject profileUser;
    public static void removeLoggedInProfileUser() {
        profileUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_PROFILE_USER");
        editor.commit();
    }
    /**
     * Only persists the user to preferences; the static profileUser field is not updated here.
     */
    public static void writeLoggedInProfileUser(NameObject user) {
        // also add to preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.putString("ACTIVE_PROFILE_USER", user.toJSON().toString());
        editor.commit();
    }

    private static AppProfileUser kardvaskProfileUser;
    public static void removeLoggedInKardvaskProfileUser() {
        kardvaskProfileUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_KARDVASK_PROFILE_USER");
        editor.commit();
    }
    /**
     * Only persists the user to preferences; the static kardvaskProfileUser field is not updated
     * here.
     */
    public static void writeLoggedInKardvaskProfileUser(AppProfileUser user) {
        // also add to preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.putString("ACTIVE_KARDVASK_PROFILE_USER", user.toJSON().toString());
        editor.commit();
    }

    private HashSet<Integer> schemeIds;
    private HashSet<Integer> abstractIds;
    private HashSet<String> mapRoomIds;
    private HashSet<String> parsedFiles;
    private ArrayList<Project> projectList;
    private ArrayList<FormSectionObject> formList;
    private ArrayList<MapObject> mapList;
    private HashSet<Integer> updatedSchemeIDs;
    private ArrayList<Note> noteList;
    private ArrayList<ExhibitorObject> aboutInfoList;

    private HashMap<String, ArrayList<NameObject>> attendersList;


    // CME ADD
    private static CMEUser cmeUser;
    public static CMEUser getLoggedInCMEUser(){
        LogHelper.debug("Global","getLoggedInCMEUser(): "+cmeUser);
        return cmeUser;
    }
    public static void setLoggedInCMEUser(CMEUser user){
        cmeUser = user;
    }

    /**
     * Stored as a float per username under "CME_POINTS_<username>", and 0 when nothing is stored.
     * The float is widened to double on return.
     */
    public double getCMEPoints(String username) {
        float points = getSharedPreferences().getFloat("CME_POINTS_"+username,0);
        LogHelper.debug("Global","getCMEPoints: "+points);
        return points;
    }

    /**
     * Narrowing to float loses precision: 12.3 is read back as about 12.300000190734863.
     */
    public void setCMEPoints(double value, String username) {
        float val = (float) value;
        LogHelper.debug("Global","setCMEPoints: "+value+", "+val);

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat("CME_POINTS_"+username, val);
        editor.commit();
    }

    /**
     * One client is shared by every call through this static field, using ports 80 and 443 for
     * http and https.
     */
    protected static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    public void fetchCMEPoints(CMEUser user) {
        RequestParams params = new RequestParams();
        params.put("get_cme_points", "get_cme_points");
        params.put("username", user.getUsername());
        params.put("client", user.getClient());

        String postUrl = "https://www.conference-app.example/kas/CMEAppUser";
        client.post(postUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogHelper.debug("Global","onSuccess(): "+new String(responseBody));
                // Only HTTP 200 updates the stored points. Failures are ignored and leave the last
                // stored value in place.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        LogHelper.debug("Global","json: "+json);
                        // Throws JSONException when "points" is missing or not a number; the catch
                        // below only logs it, and the stored value is kept.
                        double latestKnownPoints = json.getDouble("points");

                        // store the points for the logged-in cme user
                        CMEUser cmeUser = Global.getLoggedInCMEUser();

                        // The points are stored under the username of the CME user logged in when
                        // the response arrives, read from the static field, not under the user
                        // passed to fetchCMEPoints.
                        Global.this.setCMEPoints(latestKnownPoints,cmeUser.getUsername());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    public ArrayList<CMESelfTestAnswer> getAnsweredSelfTests(String username) {
        ArrayList<CMESelfTestAnswer> answers = new ArrayList<>();
        // An empty string means nothing was stored for this user, and the method then returns an
        // empty list rather than null.
        String json = getSharedPreferences().getString("ANSWERED_SELF_TESTS_"+username,"");
        LogHelper.debug("Global","Answered self tests: "+json+"\nlength: "+json.length());
        if (json.length() > 0)
            answers = gson.fromJson(json,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());

        return answers;
    }

    public HashSet<Integer> getAnsweredSelfTestsIds(String username) {
        HashSet<Integer> ids = new HashSet<>();
        String json = getSharedPreferences().getString("ANSWERED_SELF_TESTS_"+username,"");
        LogHelper.debug("Global","Answered self tests: "+json+"\nlength: "+json.length());
        if (json.length() > 0) {
            // Ids are collected into a set, so several answers for the same self test yield one
            // id.
            ArrayList<CMESelfTestAnswer> answers = gson.fromJson(json,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
        for (CMESelfTestAnswer answer : answers) {
                ids.add(answer.getSelfTestId());
            }
        }

        return ids;
    }

    /**
     * Replaces the whole stored list for this username; it does not merge with what was stored
     * before.
     */
    public void setAnsweredSelfTests(ArrayList<CMESelfTestAnswer> answers, String username) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("ANSWERED_SELF_TESTS_"+username, gson.toJson(answers,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType()));
        editor.commit();
    }



    /**
     * Drops all cached project data so it can be rebuilt for another project. mInnerProject,
     * jobManager, gson, splashTime and the static logged-in users are left untouched.
     */
    public void resetAllFields() {
        schemeIds = null;
        abstractIds = null;
        eventsMap = null;
        blockToEventIds = null;
        nameObjectsList = null;
        projectList = null;
        downloadedProjectList = null;
        downloadedProjectListAppUsers = null;
        authorsFavoriteList = null;
        favoritesList = null;
        updatedSchemeIDs = null;
        updatedAuthorIDs = null;
        updatedExhibitorIDs = null;
        updatedExhibitorIDsWithLogo = null;
        parsedFiles = null;
        mapList = null;
        mapRoomList = null;
        mapRoomIds = null;
        exhibitorList = null;
        exhibitorFavoritesList = null;
        exhibitorsWithLogo = null;
        diagnosesFavoriteList = null;
        attendersList = null;
        attendersFavoriteMap = null;
        exhibitorQuizCompanyIds = null;
        noteList = null;
        aboutInfoList = null;
        humorFoodList = null;
        myEventList = null;
        formList = null;
        unconferenceMap = null;
        notUploadedUnconferenceMap = null;
        sl = null;
        cl = null;
        hc = null;
        slideMenuConfig = null;
        badgeListener = null;

        // fields that needs to get created asap
        attendersList = new HashMap<>();
    }

    /**
     * Test-and-clear under the instance lock: after the flag is set, exactly one caller gets true
     * and every later caller gets false until it is set again.
     */
    public synchronized boolean shouldStartUploadThread() {
        if (shouldStartUploadThread) {
            shouldStartUploadThread = false;
            return true;
        }
        return false;
    }

    private void configureJobManager() {
        // loadFactor is the number of pending jobs per consumer before another consumer is added,
        // capped at maxConsumerCount.
        int minConsumerCount = 1;//always keep one alive
        int maxConsumerCount = 3;//up to 3 consumers at a time
        int loadFactor = 2; // 2 jobs per consumer
        //Check current app's max heap memory to decide on job-queue's thread/loadFactor capacity
        final long maxHeap = Runtime.getRuntime().maxMemory()/1024/1024;
        // On small heaps (50 MiB or less), only one consumer runs and it takes one job per
        // consumer, so downloads and parses never run in parallel.
        if (maxHeap <= 50) {
            minConsumerCount = 1;
            maxConsumerCount = 1;
            loadFactor = 1;
        }
        // The custom logger discards all job queue output, and idle consumers above the minimum
        // are stopped after 60 seconds.
        com.birbit.android.jobqueue.config.Configuration config = new com.birbit.android.jobqueue.config.Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";
                    @Override
                    public boolean isDebugEnabled() {
                        return false;
                    }

                    @Override
                    public void d(String text, Object... args) {

                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {

                    }

                    @Override
                    public void e(String text, Object... args) {

                    }

                    @Override
                    public void v(String text, Object... args) {

                    }
                })
                .minConsumerCount(minConsumerCount)//always keep at least one consumer alive
                .maxConsumerCount(maxConsumerCount)
                .loadFactor(loadFactor)
                .consumerKeepAlive(60)//wait 60 seconds
                .build();
        jobManager = new JobManager(config);
    }

    /**
     * Lazily builds the job manager. The addDownloadJob and addParseJob methods do the same null
     * check, and all of them are synchronized on this instance so only one manager gets built.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null)
            configureJobManager();
        return jobManager;
    }

    public synchronized void downloadFiles(ArrayList<DownloadableFile> downloadableFiles, String projectName, String queueId ) {
        for(DownloadableFile df: downloadableFiles) {
            // download when the server gives no date, or a date newer than the file on disk
            String name = df.getFilepath().substring(df.getFilepath().lastIndexOf("/") + 1);
            File f = getFile(name, projectName);
            // File.lastModified() is 0 for a missing file, so this becomes the epoch and any
            // server date counts as newer, which forces the download.
            Date modDateOnDisk = new Date(f.lastModified());
            LogHelper.debug("downloadFiles", "name: "+name+", local: "+modDateOnDisk+", online: "+df.getLastModified());

            LogHelper.debug("Global","df.getFilepath(): "+df.getFilepath());

            if (df.getLastModified() == null
                    || df.getLastModified().after(modDateOnDisk)) {
                // A leading "/" is prepended to the server path, and onlyUpdatedContent is true
                // for these jobs. No listener is attached.
                addDownloadJob("/" + df.getFilepath(), projectName, queueId, true, df.isFromAtlas(), df.getSha256Checksum(), df.getMd5Checksum(), null);
            }
        }
    }

    public synchronized void addDownloadJob(String filepath, String projectName, DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJob(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, this, onDownloadListener,priority));
    }

    public synchronized void addDownloadJob(String filepath, String projectName, String queueId, boolean fromAtlas, DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJob(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        // This overload passes onlyUpdatedContent=false and empty sha256/md5 checksums.
        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, queueId, false, "", "", fromAtlas, this, onDownloadListener,priority));
    }

    public synchronized void addDownloadJob(String filepath, String projectName, String queueId, boolean onlyUpdatedContent, boolean fromAtlas, String sha256Checksum, String md5Checksum , DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJobForced(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, queueId, onlyUpdatedContent, sha256Checksum, md5Checksum, fromAtlas, this, onDownloadListener,priority));
    }

    /**
     * Matching is case-insensitive because the path is lowercased first. Data files (.plist,
     * .json) get 50, images (.png, .jpg, .jpeg) get 20, and everything else gets 10, so data is
     * ranked above images and images above the rest.
     */
    private int getPriorityFromFilename(String filepath) {
        int priority;
        filepath = filepath.toLowerCase();
        if (filepath.endsWith(".plist") || filepath.endsWith(".json"))
            priority = 50;
        else if (filepath.endsWith(".png") || filepath.endsWith(".jpg") || filepath.endsWith(".jpeg"))
            priority = 20;
        else
            priority = 10;

        return priority;
    }

    public synchronized void addParseJob(String filepath,String projectName) {
        if (jobManager == null)
            configureJobManager();

        jobManager.addJobInBackground(new ParseJob(filepath,projectName,this));
    }

    public synchronized void cancelAllDownloadJobsForProject(final String projectName) {
        // clear the whole job queue off the calling thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The whole queue is cleared on a background thread, so the call does not block
                // the caller.
                Global.this.jobManager.clear();
            }
        });
    }

    public synchronized long getSplashTime() {
        return splashTime;
    }

    // RETRIEVING DATA METHODS
    public Project getInnerProject() {
        return mInnerProject;
    }

    /**
     * The project is persisted as JSON in the root preferences, or the key is removed for null,
     * before the field is set. The logged-in users are reloaded after the assignment so the reload
     * sees the new project.
     */
    public void setInnerProject(Project project) {
        SharedPreferences.Editor editor = getSharedPreferencesRoot().edit();
        if (project != null)
            editor.putString("mInnerProject",gson.toJson(project));
        else
            editor.remove("mInnerProject");
        editor.commit();
        LogHelper.debug("Global","setInnerProject(), mInnerProject: "+getSharedPreferencesRoot().getString("mInnerProject",null));
        mInnerProject = project;

        // reload the logged in users from the shared preferences
        loadLoggedInUsers(getSharedPreferences());
    }

    //retrieve storage path (this is the Global files folder + project name folder)
    public synchronized String  getStoragePath() { return getBaseContext().getFilesDir().getAbsolutePath() + "/" + this.getProjectName();}
    //retrieve storage path of specific project name folder, overriding Global's project
    public synchronized String  getStoragePath(String project) { return getBaseContext().getFilesDir().getAbsolutePath() + "/" + project;}
    //retrieve storage path (this is the Global files folder with NO project folder)
    public synchronized String  getRootStoragePath() { return getBaseContext().getFilesDir().getAbsolutePath();}

    //retrieve fileOutputstream, for writing a file to the storage directory
    public synchronized FileOutputStream getFileOutputStream(String filename) throws FileNotFoundException {
        // The file goes under filesDir/<project>/filename. The project folder is not created here,
        // so a missing folder makes FileOutputStream throw FileNotFoundException.
        return new FileOutputStream(getStoragePath()+"/"+filename);
    }
    //retrieve fileOutputstream, but given a certain project name(to override the project attached to the Global app
    public synchronized FileOutputStream getFileOutputStream(String filename, String project) throws FileNotFoundException {
        return new FileOutputStream(getStoragePath(project)+"/"+filename);
    }
    //retrieve fileOutputstream, for writing a file to the storage has nothing to do with the currently loaded project
    public synchronized FileOutputStream getRootFileOutputStream(String filename) throws FileNotFoundException {
        return new FileOutputStream(getRootStoragePath()+"/"+filename);
    }


    //retrieve FileInputStream, for reading from a file in the storage dir
    public synchronized FileInputStream getFileInputStream(String filename) throws FileNotFoundException {
        return new FileInputStream(getStoragePath()+"/"+filename);
    }
    //retrieve FileInputStream, but given a certain project name(to override the project attached to the Global app
    public synchronized FileInputStream getFileInputStream(String filename, String project) throws FileNotFoundException {
        return new FileInputStream(getStoragePath(project)+"/"+filename);
    }

    //retrieve a File in the storage directory
    public synchronized File getFile(String filename) throws FileNotFoundException {
        return new File(getStoragePath(), filename);
    }
    public synchronized File getFile(String filename, String project) {
        return new File(getStoragePath(project), filename);
    }
    //returns best optional localized file from cache, try to load file with version and language first
    public synchronized File getFileWithAppVersionAndOrLanguage(String fileName, String projectName) {
        String modifiedFileName = insertAppVersionExtension(fileName);
        String  altFileName = insertLanguageExtension(fileName);
        // The language suffix goes after the version suffix. With version code 42 and language
        // "de", "home.json" becomes "home_android_v42_de.json".
        String  tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fVersionAndLang: "+fVersionAndLang);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fLang: "+fLang);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fVersion: "+fVersion);

        if (fVersionAndLang.exists())
            return fVersionAndLang;
        else if (fVersion.exists()) {
            return fVersion;
        }
        else if (fLang.exists()) {
            return fLang;
        }
        else
            return getFile(fileName,projectName);

    }

    //returns best optional localized file from cache OR local/raw if none = that way, no null returns in case the file has been bundled with the app & doens't exist on disk
    public synchronized Object getFileOrRawWithAppVersionAndOrLanguage(String fileName, String projectName) {
        String modifiedFileName = insertAppVersionExtension(fileName);
        String altFileName = insertLanguageExtension(fileName);
        String tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        File f = getFile(fileName,projectName);


        int tryi = getResourceIDFromRaw(tryFileName);
        int modifiedi = getResourceIDFromRaw(modifiedFileName);
        int alt = getResourceIDFromRaw(altFileName);
        int unlocalized = getResourceIDFromRaw(fileName);



        if ( fVersionAndLang.exists()) {
            return fVersionAndLang;
        }
        else if  (tryi != 0) {
            return tryi;
        }
        else if (fVersion.exists()) {
            return fVersion;
        }
        else if (modifiedi != 0) {
            return modifiedi;
        }
        else if ( fLang.exists()) {

            return fLang;
        }
        else if (alt!=0) {
            return alt;
        }
        else if (f.exists()){
            return f;
        }
        else if (unlocalized!=0)
            return unlocalized;
        else
            return f;
    }


    //returns best optional localized file from cache OR local/raw if none = that way, no null returns in case the file has been bundled with the app & doens't exist on disk
    public synchronized Object getFileOrRawWithAppVersionAndOrLanguageWithDiskAsPrio(String fileName, String projectName) {
        String modifiedFileName = insertAppVersionExtension(fileName);
        String altFileName = insertLanguageExtension(fileName);
        String tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        File f = getFile(fileName,projectName);

        int tryi = getResourceIDFromRaw(tryFileName);
        int modifiedi = getResourceIDFromRaw(modifiedFileName);
        int alt = getResourceIDFromRaw(altFileName);
        int unlocalized = getResourceIDFromRaw(fileName);


        // all files on disk go before the raw resources

        if ( fVersionAndLang.exists()) {
            return fVersionAndLang;
        }
        else if (fVersion.exists()) {
            return fVersion;
        }
        else if ( fLang.exists()) {
            return fLang;
        }
        else if (f.exists()){
            return f;
        }
        else if  (tryi != 0) {
            return tryi;
        }
        else if (modifiedi != 0) {
            return modifiedi;
        }
        else if (alt!=0) {
            return alt;
        }
        else if (unlocalized!=0)
            return unlocalized;
        else
            return f;
    }

    //retrieve a File in the storage dir, but it has nothing to do with the currently loaded project
    public synchronized File getRootFile(String filename) throws FileNotFoundException {
        LogHelper.debug("Global","Filename: "+filename);
        return new File(getRootStoragePath(), filename);
    }

    //APPEND LANGUAGE EXTENSTION
    private String insertLanguageExtension(String fileName) {
        LogHelper.debug("Global","insertLanguageExtension, hasLanguage(sDefSystemLanguage): "+hasLanguage(sDefSystemLanguage));
        /** Extension of the filename if applicable */
        if (sDefSystemLanguage != null && !sDefSystemLanguage.equals(getString(R.string.default_language))
                && hasLanguage(sDefSystemLanguage)) {
            // only do this for default language(the platform's language), does not apply for other supported languages in the project
            if ( fileName.contains(".")) {
                int dotLoc = fileName.lastIndexOf(".");
                String suffix = "_" + sDefSystemLanguage;
                if (!fileName.contains(suffix))
                    fileName = fileName.substring(0, dotLoc) + suffix + fileName.substring(dotLoc);
            }
        }
        return fileName;
    }
    /**
     * Inserts "_android_v<versionCode>" before the last dot, so "home.json" with version code 42
     * becomes "home_android_v42.json". Names without a dot, or already containing the suffix
     * anywhere, are returned unchanged.
     */
    private String insertAppVersionExtension(String fileName) {
        /** Extension of the filename by version number */
        if (fileName.contains(".")) {
            int dotLoc = fileName.lastIndexOf(".");
            String suffix = "_android_v" + getVersionCode();
            if (!fileName.contains(suffix))
                fileName = fileName.substring(0, dotLoc) + suffix + fileName.substring(dotLoc);
        }
        return fileName;
    }




    /**
     * Looks up sDefSystemLanguage, not the argument, in the current project's supported languages.
     * It returns false when sDefSystemLanguage is null.
     */
    private boolean hasLanguage(String lan){
        if(sDefSystemLanguage!=null) {
            if (getSL(this.getProjectName()).getSupportedLanguages().contains(sDefSystemLanguage))
                return true;
            else
                return false;

        }
        else {
            return false;
        }

    }

}
