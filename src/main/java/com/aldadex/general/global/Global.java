package com.aldadex.general.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.bonesupport.counter.Counter;
import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.projects.Project;
import com.aldadex.general.quickblox.managers.BackgroundListener;
import com.aldadex.general.quickblox.utils.ActivityLifecycle;
import com.birbit.android.jobqueue.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quickblox.auth.session.QBSettings;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

import se.simbio.encryption.Encryption;

/**
 * Application class holding the app's shared state, the logged-in users and the analytics helpers.
 */
public class Global extends Application {

    /**
     * toString() returns the text that is sent to analytics. Changing a text changes the name
     * under which that screen is reported.
     */
    public enum GAScreenName {
        HOME("Home"),
        PROGRAM("Program"),
        INFO("Info"),
        EXHIBITOR("Exhibitor"),
        MY_EVENT("My Meeting"),
        MAP("Map"),
        CME("CME"),
        SPEAKER("Speakers"),
        ABSTRACTS("Abstracts"),
        ATTENDERS("Attenders"),
        SPLASH("Splash"),
        SLIDING_MENU("Sliding Menu"),
        ;

        private final String text;

        private GAScreenName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The text of each constant is sent as the Firebase ITEM_ID, so renaming a text splits that
     * item's analytics history.
     */
    public enum GAClickName {
        HOME("Home"),
        PROGRAM("Program"),
        INFO("Info"),
        EXHIBITOR("Exhibitor"),
        MY_EVENT("My Meeting"),
        MAP("Map"),
        CME("CME"),
        SPEAKER("Speakers"),
        ABSTRACTS("Abstracts"),
        ATTENDERS("Attenders"),
        SPLASH("Splash"),
        BECAME_ACTIVE("Became Active"),
        SLIDING_MENU("Sliding Menu"),
        PROJECT("Project"),
        SPONSOR("Sponsor"),
        CPUP("CPUP"),
        ACTA("ACTA"),
        PATIENT("Patient"),
        ;

        private final String text;

        private GAClickName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }


    public static final boolean AUTO_JOIN = false;
    public static final boolean AUTO_MARK_DELIVERED = true;
    public static final boolean RECONNECTION_ALLOWED = true;
    public static final boolean ALLOW_LISTEN_NETWORK = true;
    public static final boolean KEEP_ALIVE = true;
    public static final boolean USE_TLS = true;
    /**
     * Bounds for the chat socket timeout and port. SOCKET_TIMEOUT equals the minimum, and
     * CHAT_PORT lies between MIN_PORT_VALUE and MAX_PORT_VALUE.
     */
    private static final int MAX_SOCKET_TIMEOUT = 60000;
    public static final int SOCKET_TIMEOUT = 300;
    private static final int MIN_SOCKET_TIMEOUT = 300;
    private static final int MAX_PORT_VALUE = 65535;
    public static final int CHAT_PORT = 5223;
    private static final int MIN_PORT_VALUE = 1000;

    private static final String DOWNLOADED_APP_USERS = "DOWNLOADED_APP_USERS";
    public static final String USER_DEFAULT_PASSWORD = "quickblox";
    public static final String USE_LOCAL_PUSH = "use_local_push";

    public static final int MAX = 0;
    public static final int MIN = 1;
    // QuickBlox credentials
    private static final String APPLICATION_ID = "YOUR_QB_APPLICATION_ID";
    private static final String AUTH_KEY = "YOUR_QB_AUTH_KEY";
    private static final String AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
    private static final String ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";

    protected static Context mContext;
    private static AppUser appUser;
    private static ExhibitorUser exhibitorUser;
    private static NameObject profileUser;
    private static AppProfileUser kardvaskProfileUser;
    public static String sDefSystemLanguage;

    private HashSet<String> exhibitorQuizCompanyIds;
    private HashSet<String> updatedExhibitorIDsWithLogo;
    private ArrayList<ExhibitorObject> exhibitorsWithLogo;

    private final String TAG = "Global";
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private HashMap<String, String> localizationMap;

    private ArrayList<ExhibitorObject> aboutInfoList;
    private HashSet<Integer> abstractIds;
    private Bitmap appIcon;
    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
    private ArrayList<Integer> authorsFavoriteList;
    private BadgeListener badgeListener;
    private HashMap<Integer, HashSet<Integer>> blockToEventIds;
    private String centuriCookie;
    private String centuriPassword;
    private String centuriUsername;
    private ConfigList cl;
    private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;
    private ArrayList<CMEPresenter> cmePresentersList;
    private ArrayList<CMEProject> cmeProjectsList;
    private ArrayList<CMEProject> cmeProjectsRestrictedList;
    private HashMap<Integer, CMEStatistics> cmeStatisticsList;
    private ArrayList<Diagnose> diagnosesFavoriteList;
    private Drawable disclosure;
    private ArrayList<Project> downloadedProjectList;
    private ArrayList<AppUser> downloadedProjectListAppUsers;
    private Encryption encryption;
    private Date endDate;
    private HashMap<Integer, PdfObject> eventsMap;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private ArrayList<ExhibitorObject> exhibitorList;
    private ArrayList<Holder> favoritesList;
    private ArrayList<FormSectionObject> formList;
    protected HomeConfig hc;
    private int heightPixels;
    private ArrayList<ExhibitorObject> humorFoodList;
    private JobManager jobManager;
    private Project mInnerProject;
    private Bitmap map;
    private ArrayList<MapObject> mapList;
    private ArrayList<MapObject> mapListNewCMS;
    private ArrayList<MapObject> mapListOldCMS;
    private HashSet<String> mapRoomIds;
    private ArrayList<MapRoomObject> mapRoomList;
    private ArrayList<MapRoomObject> mapRoomListNewCMS;
    private ArrayList<MapRoomObject> mapRoomListOldCMS;
    private String medinetCookie;
    private String medinetPassword;
    private String medinetUsername;
    private ArrayList<Presentation> myDocumentsList;
    private ArrayList<MyEventObject> myEventList;
    private HashMap<Integer, NameObject> nameObjectsList;
    private HashMap<String, Boolean> notUploadedUnconferenceMap;
    private ArrayList<Note> noteList;
    private HashSet<String> parsedFiles;
    private ArrayList<Project> projectList;
    private Drawable questionMark;
    private Drawable questionMarkSelected;
    private HashSet<Integer> schemeIds;
    private ListType searchType;
    private SettingsList sl;
    private Drawable star;
    private Drawable starExtra;
    private Drawable starSelected;
    private Drawable starSpanning;
    private Date startDate;
    private int tabBarHeight;
    private HashMap<String, Integer> unconferenceMap;
    private HashSet<Integer> updatedAuthorIDs;
    private HashSet<String> updatedExhibitorIDs;
    private HashSet<Integer> updatedSchemeIDs;
    private int widthPixels;

    public static Context getContext(){
        return mContext;
    }

    public static Global getAppState(){
        // The cast holds only because mContext is always set to this Application instance by the
        // constructor.
        return (Global) mContext;
    }


    /**
     * One static client shared by the whole process. The limits set in onCreate() apply to every
     * caller. The arguments keep the default ports 80 and 443.
     */
    protected static AsyncHttpClient client = new AsyncHttpClient(false,80,443);
    private static SyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
    private FirebaseAnalytics mFirebaseAnalytics;
    public boolean isMiniScreen;
    public boolean isLargeScreen;
    public double screenInches;
    private double density;
    private double xdpi;
    private Bitmap defaultLogo;
    protected SlideMenuConfig slideMenuConfig; 

    private boolean hasColoredButtons;

    private boolean backgroundThreadRunning;

    private Counter countThread;

    public final boolean downloadsOff = false;

    // The milliseconds for the last automatic forced schemes fetching.
    private long millisSincesLastForcedSchemeDownload = 0;
    // Whether the upload thread should be started.
    private boolean shouldStartUploadThread = true;
    // Whether the device has phone support.
    private boolean hasPhoneSupport = true;

    /**
     * Dates are written and read as "yyyy-MM-dd", so any time of day in a Date field is lost when
     * stored as JSON, e.g. in "mInnerProject" or "ACTIVE_CME_USER".
     */
    protected Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create();
    
    private static CMEUser cmeUser;

    public boolean running = true;
    private Monitor monitor;
    private long splashTime = 10000;
    private long latestPause;		// The time of the latest pause.


    private HashMap<String, ArrayList<NameObject>> attendersList = new HashMap<String, ArrayList<NameObject>>();

    public Global(){
        // Stores the instance in a static field as soon as the Application object is built, so
        // getContext() and getAppState() work from anywhere in the process. Both return null if
        // called before this runs.
        mContext = this;
    }


    @Override
    public void onCreate() {
        LogHelper.debug(TAG, "Global - onCreate()");


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences preferences = getSharedPreferencesRoot();
        LogHelper.debug(TAG, "onCreate(), mInnerProject: " + preferences.getString("mInnerProject", null));
        // The inner project is kept as Gson JSON under "mInnerProject". It stays null when the key
        // is absent.
        if(preferences.getString("mInnerProject", null) != null){
            mInnerProject = gson.fromJson(preferences.getString("mInnerProject", null), Project.class);
        }

        SettingsList sl = getSL();

        final String storedLang = getStoredChoosenLanguage();
        LogHelper.debug(TAG, "onCreate, storedLang: " + storedLang);
        LogHelper.debug(TAG, "onCreate, sl.getSupportedLanguages(): " + sl.getSupportedLanguages());
        // Language precedence: the user's stored choice first, then the first supported language,
        // then the device default. Only the middle branch changes Locale's default and the
        // resource configuration. A stored choice only sets sDefSystemLanguage.
        if(storedLang != null){
            sDefSystemLanguage = storedLang;
        }else if(sl.getSupportedLanguages() != null && sl.getSupportedLanguages().size() > 0){
            String strLangCode = sl.getSupportedLanguages().get(0);
            Locale enLocale  = new  Locale(strLangCode);
            Locale.setDefault(enLocale);
            sDefSystemLanguage = enLocale.getLanguage();
            final Configuration config3 = getBaseContext().getResources().getConfiguration();
            config3.locale = enLocale;
            getBaseContext().getResources().updateConfiguration(config3, getResources().getDisplayMetrics());
        } else {
            sDefSystemLanguage = Locale.getDefault().getLanguage();
        }
        LogHelper.debug(TAG, "onCreate, sDefSystemLanguage: " + sDefSystemLanguage);

        // Init ImageLoader library
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        // ImageLoader is a process-wide singleton. It must be initialised here before any screen
        // asks it to display an image.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        // Images are cached on disk only, not in memory. The target view is cleared before each
        // load so a reused view does not briefly show an old image.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();


        // Restore the logged-in users.
        loadLoggedInUsers(preferences);


        // Fetch the Centuri and Medinet credentials if needed
        if (getProjectName().equals("project_155_2015_06_08")) {
            MovementCredentialsFragment.getCenturiCredentials(this, null);
            MovementCredentialsFragment.getMedinetCredentials(this, null);
        }
        
        // Init Bone support if needed
        if(getProjectName().equals("project_169_2015_09_29")){
            monitor = new Monitor(this);
            LocalDateTime startDate = monitor.getStartDate();
            // The end is the monitor's start plus the total timer length, with the length cast to
            // int seconds. For example, a start of 10:00:00 and 3600 seconds gives 11:00:00. The
            // counter thread is started only while that end is still in the future.
            LocalDateTime endDate = startDate.plusSeconds((int) BSHelper.getTotalTimerSeconds());
            LogHelper.debug(TAG, "onCreate, startDate: " + startDate + ", endDate: " + endDate);
            if(endDate.isAfter(new LocalDateTime())){
                startCountThread();
                monitor.setCounterRunning(true);
            }
        }

        // Changes the shared static client, so these limits apply to all requests made through it.
        client.setMaxConnections(3);
        client.setTimeout(30);

        super.onCreate();
    }

    private void initQuickBlox() {
        ActivityLifecycle.init(this);
        // Lifecycle callbacks are registered before the QuickBlox credentials and the
        // process-level background observer.
        QBSettings.getInstance().init(getApplicationContext(), APPLICATION_ID, AUTH_KEY, AUTH_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);

        // Observe the app moving to and from the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new BackgroundListener());

    }

    private void loadLoggedInUsers(SharedPreferences preferences) {
        // Get the active user if exists
        if(preferences.contains("ACTIVE_CME_USER")) {
            String cmeUserStr = preferences.getString("ACTIVE_CME_USER", "");
            LogHelper.debug(TAG, "Active CMEuser: " + cmeUserStr + "\nlength: " + cmeUserStr.length());
            if(cmeUserStr.length() > 0) {
                CMEUser cmeUser = gson.fromJson(cmeUserStr, CMEUser.class);
                setLoggedInCMEUser(cmeUser);
                fetchCMERestrictedProjects(cmeUser);
                fetchCMEUserInfo(cmeUser);
            }
        }
        if(preferences.contains("ACTIVE_APP_USER")) {
            String appUserStr = preferences.getString("ACTIVE_APP_USER", "");
            LogHelper.debug(TAG, "Active AppUser: " + appUserStr + "\nlength: " + appUserStr.length());
            if(appUserStr.length() > 0) {
                JSONObject object;
                try {
                    object = new JSONObject(appUserStr);
                    AppUser appUser = new AppUser(object);
                    setLoggedInAppUser(appUser);
                    // Overrides the project restored from the "mInnerProject" preference earlier
                    // in onCreate(). loadLoggedInUsers() must therefore run after that restore, or
                    // the app user's project would be replaced.
                    if (appUser.getProject() != null) {
                        setInnerProject(appUser.getProject());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(preferences.contains("ACTIVE_EXHIBITOR_USER")) {
            String exhibitUserStr = preferences.getString("ACTIVE_EXHIBITOR_USER", "");
            LogHelper.debug(TAG, "Active ExhibitiorUser: " + exhibitUserStr + "\nlength: " + exhibitUserStr.length());
            if(exhibitUserStr.length() > 0) {
                JSONObject object;
                try {
                    object = new JSONObject(exhibitUserStr);
                    ExhibitorUser exhibitUser = new ExhibitorUser(object);
                    setLoggedInExhibitorUser(exhibitUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(preferences.contains("ACTIVE_PROFILE_USER")) {
            String profileUserStr = preferences.getString("ACTIVE_PROFILE_USER", "");
            LogHelper.debug(TAG, "Active ProfileUser: " + profileUserStr + "\nlength: " + profileUserStr.length());
            if(profileUserStr.length() > 0) {
                JSONObject object;
                try {
                    object = new JSONObject(profileUserStr);
                    NameObject no = new NameObject();
                    no.setAttributesFromExhibitorScan(object);
                    setLoggedInProfileUser(no);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(preferences.contains("ACTIVE_KARDVASK_PROFILE_USER")) {
            String kardvaskProfileUserStr = preferences.getString("ACTIVE_KARDVASK_PROFILE_USER", "");
            LogHelper.debug(TAG, "Active AppProfileUser: " + kardvaskProfileUserStr + "\nlength: " + kardvaskProfileUserStr.length());
            if(kardvaskProfileUserStr.length() > 0) {
                JSONObject object;
                try {
                    object = new JSONObject(kardvaskProfileUserStr);
                    AppProfileUser profileUser = new AppProfileUser(object);
                    setLoggedInAppProfileUser(profileUser);
                    // Rebuilds program favourites from the ids stored with the profile user, so
                    // favourites follow the logged-in profile.
                    setProgramFavoritesFromIds(profileUser.getFavorizedEventIds());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag defaults to false and is only ever set to true in this class, so once answered the
     * question is never reported as unanswered again.
     */
    public boolean hasAnsweredPushNotificationsQuestion(){
        SharedPreferences spr = getSharedPreferencesRoot();
        return spr.getBoolean("has_answered_push_notifications", false);
    }
    public void setHasAnsweredPushNotificationsQuestion(){
        SharedPreferences.Editor spr = getSharedPreferencesRoot().edit();
        spr.putBoolean("has_answered_push_notifications", true);
        // commit() writes synchronously on the calling thread and returns once the value is
        // stored.
        spr.commit();
    }

    public String getStoredChoosenLanguage(){
       SharedPreferences spr = getSharedPreferencesRoot();
       return spr.getString("choosen_language", null);
    }

    public void storeChoosenLanguage(String locale){
        LogHelper.debug(TAG, "storeChoosenLanguage: "+locale);
        SharedPreferences.Editor spr = getSharedPreferencesRoot().edit();
        spr.putString("choosen_language", locale);
        // The stored value is read back by getStoredChoosenLanguage() on the next start and takes
        // precedence over the supported-languages list.
        spr.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Overwrites the language on every configuration change, including a language the user
        // stored earlier.
        sDefSystemLanguage = newConfig.locale.getLanguage();
    }




    public ImageLoader getImageLoader(){
        return mImageLoader;
    }

    /**
     * Creates at most one Tracker per TrackerName, on first request. APP_TRACKER uses the
     * app_tracker configuration and every other name uses global_tracker. Synchronized so that two
     * threads cannot each create and store a tracker for the same name.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker((trackerId == TrackerName.APP_TRACKER ? R.xml.app_tracker
                                : R.xml.global_tracker));
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Logs a select_content event to Firebase Analytics.
     *
     * @param aClickName The clicked item
     * @param name The item name
     * @param type The content type
     */
    public synchronized void addEvent(final GAClickName aClickName, final String name, final String type){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, aClickName.toString());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public synchronized void addBecameActive(){

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, GAClickName.BECAME_ACTIVE.toString());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "becameActive");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "becameActive");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public synchronized void addSplashView(String name){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, GAClickName.SPLASH.toString());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Splash view");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "splashName");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public synchronized void addScreenView(final GAScreenName aScreenName, String part){
        LogHelper.debug(TAG, "addScreenView: " + aScreenName);
        Tracker tracker = getTracker(TrackerName.APP_TRACKER);
        // The screen name is the enum's text plus "_" and the part when a part is given. For
        // example, PROGRAM with part "Day1" becomes "Program_Day1", and with a null part just
        // "Program".
        tracker.setScreenName(aScreenName + (part != null ? "_" + part : ""));
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public synchronized String getDeviceId_2(){
        // ANDROID_ID is a device-level identifier from the system settings and is the same for
        // every call within this app.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Static, so the user is shared by all components and is lost when the process ends unless it
     * was persisted.
     */
    public static AppUser getLoggedInAppUser() {
        LogHelper.debug("Global", "getLoggedInAppUser(): " + appUser);
        return appUser;
    }

    public static void setLoggedInAppUser(AppUser user) {
        appUser = user;
    }

    public static ExhibitorUser getLoggedInExhibitorUser() {
        LogHelper.debug("Global", "getLoggedInExhibitorUser(): " + exhibitorUser);
        return exhibitorUser;
    }

    public static void setLoggedInExhibitorUser(ExhibitorUser user) {
        exhibitorUser = user;
    }

    public static NameObject getLoggedInProfileUser() {
        LogHelper.debug("Global", "getLoggedInProfileUser(): " + profileUser);
        return profileUser;
    }

    public static void setLoggedInProfileUser(NameObject user) {
        profileUser = user;
    }

    public static AppProfileUser getLoggedInKardvaskProfileUser() {
        LogHelper.debug("Global", "getLoggedInKardvaskProfileUser(): " + kardvaskProfileUser);
        return kardvaskProfileUser;
    }

    /**
     * Unlike the other user setters, this one also persists the user. Restoring at startup
     * therefore writes the same user back to storage.
     */
    public static void setLoggedInAppProfileUser(AppProfileUser user) {
        kardvaskProfileUser = user;
        writeLoggedInKardvaskProfileUser(user);
    }

    public static void writeLoggedInExhibitorUser(ExhibitorUser user) {
        SharedPreferences preferences = Global.getAppState().getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // The user must be non-null because toJSON() is called on it. The JSON is stored under the
        // key that loadLoggedInUsers() reads at startup.
        JSONObject object = user.toJSON();
        editor.putString("ACTIVE_EXHIBITOR_USER", object.toString());
        editor.commit();
    }



}
