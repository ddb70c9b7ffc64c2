/*
 * Keeps one process-wide application object that screens reach through getAppState(): at start it
 * restores the opened sub-project, the language and the logged-in users, and it holds in-memory
 * caches of the current project's parsed content, such as settings, schedule, exhibitors, maps,
 * people and forms. Getters fill a cache lazily by handing a file to PlistHelper or
 * JSONFileHelper, which put results back through the matching setters. User data such as
 * favorites, notes and category filters is stored with Java serialization in the project's folder,
 * or as strings in SharedPreferences. mInnerProject is the state everything depends on:
 * getProjectName derives from it, and with it the storage folder, the per-project preferences file
 * and where queued downloads go. The rest turns configured button methods and info item types into
 * activity launches, QR results into contacts, mail, calls or browser pages, and sizes and tints
 * images for the screen.
 */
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
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.cme.CMELoginActivity;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.exhibitorScan.ExhibitorScanEditPerson;
import com.aldadex.general.exhibitorScan.ExhibitorScanLoginActivity;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.helper.chromeCustomTabs.CustomTabsHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.messageBoard.MessageBoardActivity;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.noteView.FavoriteNotesListView;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.operation.OperationListView;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.photo.Photo;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.profile.ProfileLoginActivity;
import com.aldadex.general.profile.kardvaskProfile.KardvaskProfileLoginActivity;
import com.aldadex.general.projects.ProjectsActivity;
import com.aldadex.general.push.PushListView;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.quickblox.ui.activity.DialogsActivity;
import com.aldadex.general.quickblox.ui.activity.LoginActivity;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.scheduleView.GraphicalScheduleRotate;
import com.aldadex.general.scheduleView.ScheduleListView;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.settings.SettingsListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.threads.DownloadJob;
import com.aldadex.general.threads.ParseJob;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.webBrowser.WebBrowser;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import cz.msebera.android.httpclient.Header;
import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import org.joda.time.DateTime;
import org.json.JSONArray;

/**
 * Application class holding the app's shared state, the logged-in users and the analytics helpers.
 */
public class Global extends Application {

    /**
     * Screen labels for the analytics tracker; toString gives the label, and addScreenView appends
     * "_" plus an optional part, so PROGRAM with part "Day1" is sent as "Program_Day1".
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
     * Item ids for Firebase select_content events; addEvent puts toString() into ITEM_ID, so
     * changing a label splits the analytics data for that item into an old and a new id.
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

    /**
     * Keys for the lazily built trackers in mTrackers; getTracker builds APP_TRACKER from
     * R.xml.app_tracker and any other key from R.xml.global_tracker.
     */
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
    private static final int MAX_SOCKET_TIMEOUT = 60000;
    public static final int SOCKET_TIMEOUT = 300;
    private static final int MIN_SOCKET_TIMEOUT = 300;
    private static final int MAX_PORT_VALUE = 65535;
    public static final int CHAT_PORT = 5223;
    private static final int MIN_PORT_VALUE = 1000;

    /**
     * Key of the app-user list in the root preferences; the download-list methods declare their
     * own equal local constant, so both spellings must stay the same for the list to be found.
     */
    private static final String DOWNLOADED_APP_USERS = "DOWNLOADED_APP_USERS";
    public static final String USER_DEFAULT_PASSWORD = "quickblox";
    /**
     * Same text as the preferences file name and key that getUseLocalPush and setUseLocalPush use
     * literally.
     */
    public static final String USE_LOCAL_PUSH = "use_local_push";

    public static final int MAX = 0;
    public static final int MIN = 1;
    // QuickBlox credentials
    private static final String APPLICATION_ID = "YOUR_QB_APPLICATION_ID";
    private static final String AUTH_KEY = "YOUR_QB_AUTH_KEY";
    private static final String AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
    private static final String ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";

    /**
     * Assigned in the constructor, which runs before onCreate, so the static getContext and
     * getAppState work from then on; getAppState casts it back to Global.
     */
    protected static Context mContext;
    /**
     * The logged-in users are static so the static getters below need no instance;
     * loadLoggedInUsers fills them from the current project's preferences, and a project without a
     * stored user leaves the previous value in place.
     */
    private static AppUser appUser;
    private static ExhibitorUser exhibitorUser;
    private static NameObject profileUser;
    private static AppProfileUser kardvaskProfileUser;
    /**
     * Language code that insertLanguageExtension appends to file names; onCreate takes it from the
     * stored choice, else the first supported language, else the device locale, and
     * onConfigurationChanged replaces it with the new configuration's language.
     */
    public static String sDefSystemLanguage;

    /**
     * Quiz company ids, set and read only through the plain getter and setter below, with no file
     * behind them.
     */
    private HashSet<String> exhibitorQuizCompanyIds;
    /**
     * Exhibitor ids with a new or changed logo, persisted in updatedExhibitorIDsWithLogo.txt and
     * kept in step with exhibitorsWithLogo by checkExhibitorFavorites.
     */
    private HashSet<String> updatedExhibitorIDsWithLogo;
    private ArrayList<ExhibitorObject> exhibitorsWithLogo;

    private final String TAG = "Global";
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Key to text map from localized_strings.plist; null until getLocalizationMap has parsed it
     * and the parser has called setLocalizationMap.
     */
    private HashMap<String, String> localizationMap;

    private ArrayList<ExhibitorObject> aboutInfoList;
    private HashSet<Integer> abstractIds;
    private Bitmap appIcon;
    /**
     * Attender favorites keyed by profile id or by the special keys "qr_scans" and
     * "exhibitor_scans", mirrored in attenderFavorites.txt; every writer re-reads the file,
     * changes one key and stores the whole map here and on disk.
     */
    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
    private ArrayList<Integer> authorsFavoriteList;
    private BadgeListener badgeListener;
    /**
     * Block id to the ids of its events, read and written only through its getter and setter.
     */
    private HashMap<Integer, HashSet<Integer>> blockToEventIds;
    private String centuriCookie;
    private String centuriPassword;
    private String centuriUsername;
    /**
     * Parsed config list; getCL falls back to an empty ConfigList, so after the first call it is
     * non-null until resetAllFields.
     */
    private ConfigList cl;
    /**
     * Listeners told when the restricted CME projects have arrived; nothing in this class removes
     * one, so each registration is called on every later fetch.
     */
    private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;
    private ArrayList<CMEPresenter> cmePresentersList;
    private ArrayList<CMEProject> cmeProjectsList;
    /**
     * Restricted CME projects for the logged-in CME user; getCMEProjectsList lists them before the
     * public ones.
     */
    private ArrayList<CMEProject> cmeProjectsRestrictedList;
    private HashMap<Integer, CMEStatistics> cmeStatisticsMap;
    private ArrayList<Diagnose> diagnosesFavoriteList;
    private Drawable disclosure;
    /**
     * Projects recorded as downloaded, read once from downloadedProjects.txt in the root project's
     * folder and cached for the process.
     */
    private ArrayList<Project> downloadedProjectList;
    private ArrayList<AppUser> downloadedProjectListAppUsers;
    private Encryption encryption;
    private Date endDate;
    /**
     * Event id to event, filled while the schedule is parsed; schemeIds and abstractIds are id
     * sets that index into it, and ids without an entry are skipped by the list builders.
     */
    private HashMap<Integer, PdfObject> eventsMap;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private ArrayList<ExhibitorObject> exhibitorList;
    /**
     * One Holder per event ever favorited; removing a favorite keeps the entry with added set to
     * false and a new time, so pdfIsInFavorites and getFavoritesList check isAdded.
     */
    private ArrayList<Holder> favoritesList;
    private ArrayList<FormSectionObject> formList;
    /**
     * Parsed home_config.plist; null until getHomeConfig's parse succeeds, and getHomeConfig may
     * return null.
     */
    protected HomeConfig hc;
    private int heightPixels;
    private ArrayList<ExhibitorObject> humorFoodList;
    private JobManager jobManager;
    /**
     * The opened sub-project, persisted as JSON under "mInnerProject" in the root preferences;
     * when non-null its name replaces R.string.project_name in getProjectName, which switches the
     * storage folder and the preferences file for everything else.
     */
    private Project mInnerProject;
    private Bitmap map;
    /**
     * Merged map list: mapListNewCMS entries first, then mapListOldCMS, rebuilt by mergeMapLists
     * whenever either half is set.
     */
    private ArrayList<MapObject> mapList;
    private ArrayList<MapObject> mapListNewCMS;
    private ArrayList<MapObject> mapListOldCMS;
    /**
     * Non-empty ids of all merged map rooms, rebuilt together with mapRoomList by
     * mergeMapRoomLists.
     */
    private HashSet<String> mapRoomIds;
    private ArrayList<MapRoomObject> mapRoomList;
    private ArrayList<MapRoomObject> mapRoomListNewCMS;
    private ArrayList<MapRoomObject> mapRoomListOldCMS;
    private String medinetCookie;
    private String medinetPassword;
    private String medinetUsername;
    private ArrayList<Presentation> myDocumentsList;
    private ArrayList<MyEventObject> myEventList;
    /**
     * Person id to person; getNameObject parses name_objects again on each call while this stays
     * null.
     */
    private HashMap<Integer, NameObject> nameObjectsMap;
    /**
     * Unconference ids whose state still has to be uploaded, mapped to the chosen state, mirrored
     * in notUploadedUnconferenceMap.txt.
     */
    private HashMap<String, Boolean> notUploadedUnconferenceMap;
    private ArrayList<Note> noteList;
    private HashSet<String> parsedFiles;
    private ArrayList<Project> projectList;
    private Drawable questionMark;
    private Drawable questionMarkSelected;
    /**
     * Ids of the schedule's events; getSchemeList replaces a failed parse with an empty set so it
     * is not parsed again until reset.
     */
    private HashSet<Integer> schemeIds;
    private ListType searchType;
    /**
     * Parsed settings of the project whose settings.plist was read first; several methods read
     * this field directly instead of calling getSL, so getSL must have run before them.
     */
    private SettingsList sl;
    private Drawable star;
    private Drawable starExtra;
    private Drawable starSelected;
    private Drawable starSpanning;
    private Date startDate;
    private int tabBarHeight;
    /**
     * Unconference id to count, parsed from unconference.plist; getUnconferenceMap stores an empty
     * map when parsing gives nothing.
     */
    private HashMap<String, Integer> unconferenceMap;
    /**
     * Persisted sets of favorite items that changed since the user last looked, used for "updated"
     * marks; checkScheduleFavorites and checkExhibitorFavorites keep them and the remove methods
     * clear single ids.
     */
    private HashSet<Integer> updatedAuthorIDs;
    private HashSet<String> updatedExhibitorIDs;
    private HashSet<Integer> updatedSchemeIDs;
    private int widthPixels;

    public static Context getContext(){
        return mContext;
    }

    public static Global getAppState(){
        return (Global) mContext;
    }


    /**
     * Shared client for CME and other posts, on ports 80 and 443; onCreate limits it to 3 parallel
     * connections and a 30 second timeout.
     */
    protected static AsyncHttpClient client = new AsyncHttpClient(false,80,443);
    /**
     * Blocking client: a request made with it runs on the calling thread; fetchMedinetCookie uses
     * it inside a callback.
     */
    private static SyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);
    /**
     * Trackers created on first use by getTracker, one per TrackerName.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by setScreenInches: large above 6 inches, mini below 3.2 inches.
     */
    public boolean isMiniScreen;
    public boolean isLargeScreen;
    public double screenInches;
    private double density;
    private double xdpi;
    private Bitmap defaultLogo;
    protected SlideMenuConfig slideMenuConfig; 

    /**
     * Set once colorButtons has tinted the four button drawables, so the tint is applied only once
     * per process.
     */
    private boolean hasColoredButtons;

    /**
     * Flag set and read through the synchronized accessors below; this class does not set it on
     * its own.
     */
    private boolean backgroundThreadRunning;

    /**
     * The running counter of the bone-support timer; startCountThread replaces it and
     * stopCountThread stops the current one.
     */
    private Counter countThread;

    public final boolean downloadsOff = false;

    // The milliseconds for the last automatic forced schemes fetching.
    private long lastForcedSchemeDownloadMillis = 0;
    // Whether the upload thread should be started.
    private boolean shouldStartUploadThread = true;
    // Whether the device has phone support.
    private boolean hasPhoneSupport = true;

    /**
     * Dates inside stored JSON (the inner project, CME users, operation configs) are written and
     * read as "yyyy-MM-dd", so changing the format would stop older stored values from parsing.
     */
    protected Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create();
    
    /**
     * The logged-in CME user, static like the other users; loadLoggedInUsers restores it from
     * ACTIVE_CME_USER and fetchCMEUserInfo replaces it with the server's copy.
     */
    private static CMEUser cmeUser;

    public boolean running = true;
    /**
     * Bone-support monitor; created in onCreate for one project, otherwise on first getMonitor
     * call.
     */
    private Monitor monitor;
    /**
     * Splash duration in milliseconds, 10 seconds, returned by getSplashTime.
     */
    private long splashTime = 10000;
    private long latestPause;		// The time of the latest pause.


    /**
     * People lists keyed by the file they were parsed from; created eagerly and recreated by
     * resetAllFields because getAttendersList reads it without a null check.
     */
    private HashMap<String, ArrayList<NameObject>> attendersList = new HashMap<String, ArrayList<NameObject>>();

    /**
     * Runs before onCreate, so the static context is ready for anything onCreate calls.
     */
    public Global(){
        mContext = this;
    }


    /**
     * The steps depend on each other: the inner project is restored first because project name,
     * storage folder and preferences file all derive from it; settings and language follow, then
     * the image loader, then the users stored for that project.
     */
    @Override
    public void onCreate() {
        LogHelper.debug(TAG, "Global - onCreate()");


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Sets up chat before anything else so the lifecycle observer sees the app's first move to
        // foreground.
        initQuickBlox();

        // The root preferences are named after R.string.project_name and stay the same when
        // sub-projects change, so they hold app-wide values such as the opened project and the
        // chosen language.
        SharedPreferences preferences = getSharedPreferencesRoot();
        LogHelper.debug(TAG, "onCreate(), mInnerProject: " + preferences.getString("mInnerProject", null));
        // Restoring the sub-project before anything reads getProjectName makes the later settings
        // parse and user restore use that project's files.
        if(preferences.getString("mInnerProject", null) != null){
            mInnerProject = gson.fromJson(preferences.getString("mInnerProject", null), Project.class);
        }

        // Parses settings.plist of the current project; the result stays cached in sl, which later
        // lookups read directly.
        SettingsList sl = getSL();

        final String storedLang = getStoredChoosenLanguage();
        LogHelper.debug(TAG, "onCreate, storedLang: " + storedLang);
        LogHelper.debug(TAG, "onCreate, sl.getSupportedLanguages(): " + sl.getSupportedLanguages());
        // A stored language wins; otherwise the first supported language is also forced as default
        // locale and into the resources, e.g. supported ["sv", "en"] gives "sv"; with no list the
        // device language is used unchanged.
        if(storedLang != null){
            sDefSystemLanguage = storedLang;
        }else if(sl.getSupportedLanguages() != null && sl.getSupportedLanguages().size() > 0){
            // get(0) is safe here because the branch requires a non-empty list.
            String strLangCode = sl.getSupportedLanguages().get(0);
            Locale supportedLocale  = new  Locale(strLangCode);
            Locale.setDefault(supportedLocale);
            sDefSystemLanguage = supportedLocale.getLanguage();
            // Writing the locale into the base context's configuration makes later getString calls
            // return the chosen language's resources.
            final Configuration localeConfig = getBaseContext().getResources().getConfiguration();
            localeConfig.locale = supportedLocale;
            getBaseContext().getResources().updateConfiguration(localeConfig, getResources().getDisplayMetrics());
        } else {
            sDefSystemLanguage = Locale.getDefault().getLanguage();
        }
        LogHelper.debug(TAG, "onCreate, sDefSystemLanguage: " + sDefSystemLanguage);

        // Init ImageLoader library
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        // ImageLoader is a process singleton; it must be initialized before
        // getBitmapFromStringWithoutDefaultAndScaleDown calls loadImageSync.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        // Display options that cache on disk but not in memory, honour EXIF orientation and clear
        // the view before a load.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();


        // Restore the logged-in users from the current project's preferences, where they are written.
        loadLoggedInUsers(getSharedPreferences());


        // Fetch the Centuri and Medinet credentials if needed
        if (getProjectName().equals("project_155_2015_06_08")) {
            // Only for this project are both credential pairs fetched at start, with no callback,
            // so nothing is told when they arrive.
            MovementCredentialsFragment.getCenturiCredentials(this, null);
            MovementCredentialsFragment.getMedinetCredentials(this, null);
        }
        
        // Init Bone support if needed
        if(getProjectName().equals("project_169_2015_09_29")){
            // For the bone-support project the timer is resumed if it has not run out: end is the
            // stored start plus the total timer length.
            monitor = new Monitor(this);
            LocalDateTime startDate = monitor.getStartDate();
            // Example: start 10:00 and 3600 total seconds give an end of 11:00; at 10:30 the
            // counter thread is restarted, at 11:05 it is not.
            LocalDateTime endDate = startDate.plusSeconds((int) BSHelper.getTotalTimerSeconds());
            LogHelper.debug(TAG, "onCreate, startDate: " + startDate + ", endDate: " + endDate);
            // new LocalDateTime() is the device's current local time, the same kind of value as
            // the monitor's start.
            if(endDate.isAfter(new LocalDateTime())){
                startCountThread();
                monitor.setCounterRunning(true);
            }
        }

        // Caps the shared client at 3 parallel connections and a 30 second timeout for every later
        // request.
        client.setMaxConnections(3);
        client.setTimeout(30 * 1000);

        // The superclass call comes last; everything above already ran on this instance.
        super.onCreate();
    }

    /**
     * Initializes the chat SDK with the app's keys, then observes the whole process's lifecycle
     * rather than single activities, so BackgroundListener hears when the app as a whole goes to
     * or returns from background.
     */
    private void initQuickBlox() {
        ActivityLifecycle.init(this);
        QBSettings.getInstance().init(getApplicationContext(), APPLICATION_ID, AUTH_KEY, AUTH_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);

        // Observe the app moving to and from the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new BackgroundListener());

    }

    /**
     * Rebuilds each static user from its JSON in the given preferences; a missing or empty key
     * leaves the current value as it was, and malformed JSON is logged and skipped so the
     * remaining users still load.
     */
    private void loadLoggedInUsers(SharedPreferences preferences) {
        // Get the active user if exists
        if(preferences.contains("ACTIVE_CME_USER")) {
            // The empty-string default plus the length check below skips a key that exists but was
            // stored empty.
            String cmeUserStr = preferences.getString("ACTIVE_CME_USER", "");
            LogHelper.debug(TAG, "Active CMEuser: " + cmeUserStr + "\nlength: " + cmeUserStr.length());
            if(cmeUserStr.length() > 0) {
                CMEUser cmeUser = gson.fromJson(cmeUserStr, CMEUser.class);
                // Besides restoring the user, two requests start: the restricted projects list,
                // and a fresh copy of the user that overwrites cmeUser and ACTIVE_CME_USER when it
                // answers.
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
                    // the app user's project would be replaced. setInnerProject() loads the users
                    // again, so only another project is set (the same one would recurse forever).
                    if (appUser.getProject() != null && !appUser.getProject().equals(mInnerProject)) {
                        setInnerProject(appUser.getProject());
                    }
                } catch (JSONException e) {
                    // On malformed JSON the previous app user stays and the inner project is not
                    // changed.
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
                    // The profile user is stored in the same JSON shape as a scanned person, so
                    // the scan parser reads it back.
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
                    // The setter also writes the user straight back to the preferences, so the
                    // stored JSON is refreshed from the parsed object.
                    setLoggedInAppProfileUser(profileUser);
                    // Replaces the program favorites in memory with the profile's event ids;
                    // looking up each id parses the schedule, and ids of events not in it are
                    // dropped.
                    setProgramFavoritesFromIds(profileUser.getFavorizedEventIds());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Kept in the root preferences, so one answer covers all sub-projects; false until
     * setHasAnsweredPushNotificationsQuestion runs.
     */
    public boolean hasAnsweredPushNotificationsQuestion(){
        SharedPreferences spr = getSharedPreferencesRoot();
        return spr.getBoolean("has_answered_push_notifications", false);
    }
    /**
     * commit writes synchronously, so the flag is on disk before this returns.
     */
    public void setHasAnsweredPushNotificationsQuestion(){
        SharedPreferences.Editor spr = getSharedPreferencesRoot().edit();
        spr.putBoolean("has_answered_push_notifications", true);
        spr.commit();
    }

    /**
     * null when no language was ever stored, which lets onCreate fall back to the supported
     * languages.
     */
    public String getStoredChoosenLanguage(){
       SharedPreferences spr = getSharedPreferencesRoot();
       return spr.getString("choosen_language", null);
    }

    /**
     * Read again only in onCreate, so the stored language applies from the next start.
     */
    public void storeChoosenLanguage(String locale){
        LogHelper.debug(TAG, "storeChoosenLanguage: "+locale);
        SharedPreferences.Editor spr = getSharedPreferencesRoot().edit();
        spr.putString("choosen_language", locale);
        spr.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change, not only a locale change, sets sDefSystemLanguage from the
        // new configuration's locale.
        sDefSystemLanguage = newConfig.locale.getLanguage();
    }




    public ImageLoader getImageLoader(){
        return mImageLoader;
    }

    /**
     * Synchronized so two threads asking at once cannot both create a tracker for the same key;
     * later calls return the stored one.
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
        // All clicks share the one SELECT_CONTENT event; the item id, name and content type tell
        // them apart.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logged with the BECAME_ACTIVE item id and fixed name and type "becameActive".
     */
    public synchronized void addBecameActive(){

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, GAClickName.BECAME_ACTIVE.toString());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "becameActive");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "becameActive");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Sends a fixed splash item: SPLASH id, "Splash view" name and "splashName" type.
     */
    public synchronized void addSplashView(String name){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, GAClickName.SPLASH.toString());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Splash view");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "splashName");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Goes to the Google Analytics app tracker rather than Firebase; the screen name is the enum
     * label, plus "_" and part when part is non-null.
     */
    public synchronized void addScreenView(final GAScreenName aScreenName, String part){
        LogHelper.debug(TAG, "addScreenView: " + aScreenName);
        Tracker tracker = getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(aScreenName + (part != null ? "_" + part : ""));
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * The platform's per-device id from Settings.Secure, read each call.
     */
    public synchronized String getAndroidId(){
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Logs on every call; returns null when no app user is logged in.
     */
    public static AppUser getLoggedInAppUser() {
        LogHelper.debug("Global", "getLoggedInAppUser(): " + appUser);
        return appUser;
    }

    /**
     * Memory only; the caller decides whether ACTIVE_APP_USER is written, unlike
     * setLoggedInAppProfileUser which persists.
     */
    public static void setLoggedInAppUser(AppUser user) {
        appUser = user;
    }

    public static ExhibitorUser getLoggedInExhibitorUser() {
        LogHelper.debug("Global", "getLoggedInExhibitorUser(): " + exhibitorUser);
        return exhibitorUser;
    }

    /**
     * Memory only; writeLoggedInExhibitorUser persists separately.
     */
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
     * Persists as well as storing, so user must be non-null because its JSON is written right
     * away.
     */
    public static void setLoggedInAppProfileUser(AppProfileUser user) {
        kardvaskProfileUser = user;
        writeLoggedInKardvaskProfileUser(user);
    }

    /**
     * Written to the current project's preferences, so it is restored only while the same project
     * is opened.
     */
    public static void writeLoggedInExhibitorUser(ExhibitorUser user) {
        SharedPreferences preferences = Global.getAppState().getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject object = user.toJSON();
        editor.putString("ACTIVE_EXHIBITOR_USER", object.toString());
        editor.commit();
    }

    /**
     * Clears both the static field and the stored key, so the next start does not restore the
     * user.
     */
    public static void removeLoggedInExhibitorUser() {
        exhibitorUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_EXHIBITOR_USER");
        editor.commit();
    }
    /**
     * Same pairing of memory and stored key as for the exhibitor user.
     */
    public static void removeLoggedInProfileUser() {
        profileUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_PROFILE_USER");
        editor.commit();
    }
    /**
     * Persists only; the static profileUser is set through setLoggedInProfileUser.
     */
    public static void writeLoggedInProfileUser(NameObject user) {
        // also add to preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.putString("ACTIVE_PROFILE_USER", user.toJSON().toString());
        editor.commit();
    }
    /**
     * Clears memory and the stored key together.
     */
    public static void removeLoggedInKardvaskProfileUser() {
        kardvaskProfileUser = null;

        // also clear preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.remove("ACTIVE_KARDVASK_PROFILE_USER");
        editor.commit();
    }
    /**
     * Called from setLoggedInAppProfileUser; user must be non-null.
     */
    public static void writeLoggedInKardvaskProfileUser(AppProfileUser user) {
        // also add to preferences
        SharedPreferences.Editor editor = getAppState().getSharedPreferences().edit();
        editor.putString("ACTIVE_KARDVASK_PROFILE_USER", user.toJSON().toString());
        editor.commit();
    }
    public static CMEUser getLoggedInCMEUser(){
        LogHelper.debug("Global","getLoggedInCMEUser(): "+cmeUser);
        return cmeUser;
    }
    /**
     * Memory only; fetchCMEUserInfo both sets it and writes ACTIVE_CME_USER.
     */
    public static void setLoggedInCMEUser(CMEUser user){
        cmeUser = user;
    }

    /**
     * Points are kept per username as a float in the current project's preferences, 0 when none;
     * widening back to double shows float rounding, e.g. a stored 0.1 reads as
     * 0.10000000149011612.
     */
    public double getCMEPoints(String username) {
        float points = getSharedPreferences().getFloat("CME_POINTS_"+username,0);
        LogHelper.debug("Global","getCMEPoints: "+points);
        return points;
    }

    /**
     * Narrowed to float because SharedPreferences has no double type; 12.5 survives exactly,
     * values with more digits may not.
     */
    public void setCMEPoints(double value, String username) {
        float val = (float) value;
        LogHelper.debug("Global","setCMEPoints: "+value+", "+val);

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat("CME_POINTS_"+username, val);
        editor.commit();
    }
    /**
     * Asks the server for the user's points and stores them on a 200 answer; a failure leaves the
     * stored value as it was.
     */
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
                // Only a 200 answer is read; a JSON answer without "points" throws inside and is
                // logged.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        LogHelper.debug("Global","json: "+json);
                        double latestKnownPoints = json.getDouble("points");

                        // The points are stored under the username of the user passed to
                        // fetchCMEPoints, even if that user has logged out meanwhile.
                        Global.this.setCMEPoints(latestKnownPoints,user.getUsername());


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


    /**
     * Answers are a JSON list per username in the current project's preferences; a missing key
     * gives an empty list.
     */
    public ArrayList<CMESelfTestAnswer> getAnsweredSelfTests(String username) {
        ArrayList<CMESelfTestAnswer> answers = new ArrayList<>();
        String json = getSharedPreferences().getString("ANSWERED_SELF_TESTS_"+username,"");
        LogHelper.debug("Global","Answered self tests: "+json+"\nlength: "+json.length());
        if (json.length() > 0)
            answers = gson.fromJson(json,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());

        return answers;
    }

    /**
     * Same stored list reduced to self-test ids, empty when nothing is stored.
     */
    public HashSet<Integer> getAnsweredSelfTestsIds(String username) {
        HashSet<Integer> ids = new HashSet<>();
        String json = getSharedPreferences().getString("ANSWERED_SELF_TESTS_"+username,"");
        LogHelper.debug("Global","Answered self tests: "+json+"\nlength: "+json.length());
        if (json.length() > 0) {
            ArrayList<CMESelfTestAnswer> answers = gson.fromJson(json,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
        for (CMESelfTestAnswer answer : answers) {
                ids.add(answer.getSelfTestId());
            }
        }

        return ids;
    }

    /**
     * Replaces the whole stored list for that username; callers add to the list from
     * getAnsweredSelfTests and pass it back.
     */
    public void setAnsweredSelfTests(ArrayList<CMESelfTestAnswer> answers, String username) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("ANSWERED_SELF_TESTS_"+username, gson.toJson(answers,new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType()));
        editor.commit();
    }



    /**
     * Drops cached parse results so the next getters re-read files, for example of a newly opened
     * project; it keeps mInnerProject, the users, the CME lists, the map and room halves,
     * myDocumentsList and the dates.
     */
    public void resetAllFields() {
        schemeIds = null;
        abstractIds = null;
        eventsMap = null;
        blockToEventIds = null;
        nameObjectsMap = null;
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
        localizationMap = null;
        badgeListener = null;

        // fields that needs to get created asap
        attendersList = new HashMap<>();
    }

    /**
     * Returns true to the first caller only and false afterwards for this process; synchronized so
     * two threads cannot both get true.
     */
    public synchronized boolean shouldStartUploadThread() {
        if (shouldStartUploadThread) {
            shouldStartUploadThread = false;
            return true;
        }
        return false;
    }

    /**
     * Builds the download and parse queue from the heap size: up to 3 consumers taking 2 jobs each
     * on normal heaps, and one consumer with load factor 1 at 50 MB or less.
     */
    private void configureJobManager() {
        int minConsumerCount = 1;//always keep one alive
        int maxConsumerCount = 3;//up to 3 consumers at a time
        int loadFactor = 2; // 2 jobs per consumer
        //Check current app's max heap memory to decide on job-queue's thread/loadFactor capacity
        final long maxHeap = Runtime.getRuntime().maxMemory()/1024/1024;
        if (maxHeap <= 50) {
            minConsumerCount = 1;
            maxConsumerCount = 1;
            loadFactor = 1;
        }
        // The custom logger silences the library's own log output.
        com.birbit.android.jobqueue.config.Configuration config = new com.birbit.android.jobqueue.config.Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";
                    @Override
                    public boolean isDebugEnabled() {
                        // Debug logging off means the library skips building debug messages.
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
     * Lazily built and synchronized, so every caller shares one queue.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null)
            configureJobManager();
        return jobManager;
    }

    /**
     * Queues each server file whose date is missing or newer than the copy on disk; these jobs run
     * with onlyUpdatedContent set and the server's checksums.
     */
    public synchronized void downloadFiles(ArrayList<DownloadableFile> downloadableFiles, String projectName, String queueId ) {
        for(DownloadableFile df: downloadableFiles) {
            // download when the server gives no date, or a date newer than the file on disk
            String name = df.getFilepath().substring(df.getFilepath().lastIndexOf("/") + 1);
            // A file that doesn't exist reports lastModified 0, i.e. the epoch, so any dated
            // server file counts as newer and is downloaded.
            File f = getFile(name, projectName);
            // Example: disk copy modified 1 June, server date 2 June, so after() is true and the
            // file is queued; equal dates are not.
            Date modDateOnDisk = new Date(f.lastModified());
            LogHelper.debug("downloadFiles", "name: "+name+", local: "+modDateOnDisk+", online: "+df.getLastModified());

            LogHelper.debug("Global","df.getFilepath(): "+df.getFilepath());

            if (df.getLastModified() == null
                    || df.getLastModified().after(modDateOnDisk)) {
                // The server path gets a leading "/" before it is queued.
                addDownloadJob("/" + df.getFilepath(), projectName, queueId, true, df.isFromAtlas(), df.getSha256Checksum(), df.getMd5Checksum(), null);
            }
        }
    }

    /**
     * Short form: no queue id or checksums; the job gets only the path, project, listener and a
     * priority from the file's extension.
     */
    public synchronized void addDownloadJob(String filepath, String projectName, DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJob(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, this, onDownloadListener,priority));
    }

    /**
     * Runs with onlyUpdatedContent false and empty checksums.
     */
    public synchronized void addDownloadJob(String filepath, String projectName, String queueId, boolean fromAtlas, DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJob(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, queueId, false, "", "", fromAtlas, this, onDownloadListener,priority));
    }

    /**
     * Full form used by downloadFiles and forceSchemeDownload, passing every option through.
     */
    public synchronized void addDownloadJob(String filepath, String projectName, String queueId, boolean onlyUpdatedContent, boolean fromAtlas, String sha256Checksum, String md5Checksum , DownloadJob.OnDownloadListener onDownloadListener) {
        LogHelper.debug("Global","addDownloadJobForced(): "+filepath);
        if (jobManager == null)
            configureJobManager();

        // determine priority for job
        int priority = getPriorityFromFilename(filepath);

        jobManager.addJobInBackground(new DownloadJob(filepath, projectName, queueId, onlyUpdatedContent, sha256Checksum, md5Checksum, fromAtlas, this, onDownloadListener,priority));
    }

    /**
     * Data files come first, images next, everything else last; case is ignored, so "/Logo.PNG"
     * gets 20 and "/scheme.json" gets 50.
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

    /**
     * Parsing is queued on the same job manager as the downloads.
     */
    public synchronized void addParseJob(String filepath,String projectName) {
        if (jobManager == null)
            configureJobManager();

        jobManager.addJobInBackground(new ParseJob(filepath,projectName,this));
    }

    /**
     * Cancellation runs on a background thread, so this returns before the jobs are actually
     * cancelled.
     */
    public synchronized void cancelAllDownloadJobsForProject(final String projectName) {
        // cancel the project's jobs off the calling thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Only the jobs tagged with the project's name are cancelled, on a background
                // thread, so the call does not block the caller.
                Global.this.getJobManager().cancelJobs(com.birbit.android.jobqueue.TagConstraint.ANY, projectName);
            }
        });
    }

    /**
     * Splash duration in milliseconds.
     */
    public synchronized long getSplashTime() {
        return splashTime;
    }

    // RETRIEVING DATA METHODS
    public Project getInnerProject() {
        return mInnerProject;
    }

    /**
     * Persists the choice, switches the project, then reloads the users stored for it; cached
     * lists are not cleared here, that is resetAllFields' job.
     */
    public void setInnerProject(Project project) {
        SharedPreferences.Editor editor = getSharedPreferencesRoot().edit();
        // A null project removes the key, so the next start opens the root project.
        if (project != null)
            editor.putString("mInnerProject",gson.toJson(project));
        else
            editor.remove("mInnerProject");
        editor.commit();
        LogHelper.debug("Global","setInnerProject(), mInnerProject: "+getSharedPreferencesRoot().getString("mInnerProject",null));
        // Assigned before loadLoggedInUsers so getSharedPreferences() already resolves to the new
        // project's file.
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
        // The file goes under filesDir/<project>/filename; the project folder is created when
        // missing (a fresh install has none before the first download).
        new File(getStoragePath()).mkdirs();
        return new FileOutputStream(getStoragePath()+"/"+filename);
    }
    //retrieve fileOutputstream, but given a certain project name(to override the project attached to the Global app
    public synchronized FileOutputStream getFileOutputStream(String filename, String project) throws FileNotFoundException {
        // Unlike the one-argument version it does not create the folder; saveFileToDisk calls
        // mkdirs before using it.
        return new FileOutputStream(getStoragePath(project)+"/"+filename);
    }
    //retrieve fileOutputstream, for writing a file to the storage has nothing to do with the currently loaded project
    public synchronized FileOutputStream getRootFileOutputStream(String filename) throws FileNotFoundException {
        // Writes directly into the app's files folder, shared by all projects.
        return new FileOutputStream(getRootStoragePath()+"/"+filename);
    }


    //retrieve FileInputStream, for reading from a file in the storage dir
    public synchronized FileInputStream getFileInputStream(String filename) throws FileNotFoundException {
        // Throws FileNotFoundException when the file is missing, which the loaders below catch to
        // fall back to an empty list.
        return new FileInputStream(getStoragePath()+"/"+filename);
    }
    //retrieve FileInputStream, but given a certain project name(to override the project attached to the Global app
    public synchronized FileInputStream getFileInputStream(String filename, String project) throws FileNotFoundException {
        return new FileInputStream(getStoragePath(project)+"/"+filename);
    }

    //retrieve a File in the storage directory
    public synchronized File getFile(String filename) throws FileNotFoundException {
        // Returns a File whether or not it exists, so callers test exists() themselves.
        return new File(getStoragePath(), filename);
    }
    public synchronized File getFile(String filename, String project) {
        return new File(getStoragePath(project), filename);
    }
    //returns best optional localized file from cache, try to load file with version and language first
    public synchronized File getFileWithAppVersionAndOrLanguage(String fileName, String projectName) {
        // Tries names with app version and language, version only, language only, then the plain
        // name; e.g. "scheme.plist" with version 42 and language "en" tries
        // "scheme_android_v42_en.plist", "scheme_android_v42.plist", "scheme_en.plist", then
        // "scheme.plist".
        String modifiedFileName = insertAppVersionExtension(fileName);
        String  altFileName = insertLanguageExtension(fileName);
        String  tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fVersionAndLang: "+fVersionAndLang);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fLang: "+fLang);
        LogHelper.debug("Global","getFileWithAppVersionAndOrLanguage, fVersion: "+fVersion);

        // The plain file is returned even when it does not exist, so the result is never null.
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
        // Returns either a File or an Integer raw resource id, so callers check the type; for each
        // name variant the disk file wins over the bundled resource before the next variant is
        // tried.
        String modifiedFileName = insertAppVersionExtension(fileName);
        String altFileName = insertLanguageExtension(fileName);
        String tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        File f = getFile(fileName,projectName);


        // Each id is 0 when no bundled resource has that name after suffix stripping and name
        // conversion.
        int tryId = getResourceIDFromRaw(tryFileName);
        int modifiedId = getResourceIDFromRaw(modifiedFileName);
        int altId = getResourceIDFromRaw(altFileName);
        int unlocalized = getResourceIDFromRaw(fileName);



        // Order: version+language file, its resource, version file, its resource, language file,
        // its resource, plain file, its resource, else the missing plain File.
        if ( fVersionAndLang.exists()) {
            return fVersionAndLang;
        }
        else if  (tryId != 0) {
            return tryId;
        }
        else if (fVersion.exists()) {
            return fVersion;
        }
        else if (modifiedId != 0) {
            return modifiedId;
        }
        else if ( fLang.exists()) {

            return fLang;
        }
        else if (altId!=0) {
            return altId;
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
        // Same candidates as above, but every disk file is tried before any bundled resource, so a
        // downloaded plain file beats a bundled localized one.
        String modifiedFileName = insertAppVersionExtension(fileName);
        String altFileName = insertLanguageExtension(fileName);
        String tryFileName = insertLanguageExtension(modifiedFileName);

        File fVersionAndLang = getFile(tryFileName,projectName);
        File fVersion = getFile(modifiedFileName,projectName);
        File fLang = getFile(altFileName,projectName);
        File f = getFile(fileName,projectName);

        int tryId = getResourceIDFromRaw(tryFileName);
        int modifiedId = getResourceIDFromRaw(modifiedFileName);
        int altId = getResourceIDFromRaw(altFileName);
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
        else if  (tryId != 0) {
            return tryId;
        }
        else if (modifiedId != 0) {
            return modifiedId;
        }
        else if (altId!=0) {
            return altId;
        }
        else if (unlocalized!=0)
            return unlocalized;
        else
            return f;
    }

    //retrieve a File in the storage dir, but it has nothing to do with the currently loaded project
    public synchronized File getRootFile(String filename) throws FileNotFoundException {
        // Root-folder file, not tied to the opened project.
        LogHelper.debug("Global","Filename: "+filename);
        return new File(getRootStoragePath(), filename);
    }

    //APPEND LANGUAGE EXTENSTION
    private String insertLanguageExtension(String fileName) {
        // Appends "_<language>" before the last dot only when the language differs from
        // R.string.default_language and hasLanguage agrees, e.g. "about.plist" with "de" gives
        // "about_de.plist".
        LogHelper.debug("Global","insertLanguageExtension, hasLanguage(sDefSystemLanguage): "+hasLanguage(sDefSystemLanguage));
        /** Extension of the filename if applicable */
        if (sDefSystemLanguage != null && !sDefSystemLanguage.equals(getString(R.string.default_language))
                && hasLanguage(sDefSystemLanguage)) {
            // only do this for default language(the platform's language), does not apply for other supported languages in the project
            if ( fileName.contains(".")) {
                // The last dot is used, so "a.b.plist" becomes "a.b_de.plist".
                int dotLoc = fileName.lastIndexOf(".");
                String suffix = "_" + sDefSystemLanguage;
                // A name that already contains the suffix anywhere is left unchanged, so the
                // suffix is never added twice.
                if (!fileName.contains(suffix))
                    fileName = fileName.substring(0, dotLoc) + suffix + fileName.substring(dotLoc);
            }
        }
        return fileName;
    }
    /**
     * Appends "_android_v<versionCode>" before the last dot, e.g. "home.plist" at version 42 gives
     * "home_android_v42.plist"; names without a dot come back unchanged.
     */
    private String insertAppVersionExtension(String fileName) {
        /** Extension of the filename by version number */
        if (fileName.contains(".")) {
            int dotLoc = fileName.lastIndexOf(".");
            // getVersionCode returns -1 when the package lookup fails, giving "_android_v-1".
            String suffix = "_android_v" + getVersionCode();
            if (!fileName.contains(suffix))
                fileName = fileName.substring(0, dotLoc) + suffix + fileName.substring(dotLoc);
        }
        return fileName;
    }




    /**
     * Looks up sDefSystemLanguage, not the argument, in the current project's supported languages.
     * It returns false when sDefSystemLanguage is null, or while the settings are not loaded
     * (the settings file itself is looked up through here).
     */
    private boolean hasLanguage(String lan){
        if(sDefSystemLanguage!=null && sl != null) {
            if (getSL(this.getProjectName()).getSupportedLanguages().contains(sDefSystemLanguage))
                return true;
            else
                return false;

        }
        else {
            return false;
        }

    }

    /**
     * Platform name used where the shared server code expects one.
     */
    public synchronized String getIOSName() {
        return "android";
    }

    /**
     * Private preferences file with the given name.
     */
    public synchronized SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The file is named after the current project, so opening another project switches every value
     * read through it; logs on each call.
     */
    public synchronized SharedPreferences getSharedPreferences() {
        LogHelper.debug("Global", "getSharedPreferences(), project: " + getProjectName());
        return getSharedPreferences(getProjectName(), Context.MODE_PRIVATE);
    }

    /**
     * Named after the root project from resources, so it stays the same across sub-projects.
     */
    public synchronized SharedPreferences getSharedPreferencesRoot() {
        return getSharedPreferences(getResources().getString(R.string.project_name), Context.MODE_PRIVATE);
    }

    /**
     * PdfViewer gets the file's absolute path and the title as extras; the file itself is not
     * checked here.
     */
    public void openPDFInternal(File f, String title, Activity activity) {
        LogHelper.debug("Global", "openPDFInternal(), file: " + f.getAbsolutePath());
        Intent intent = new Intent(activity, PdfViewer.class);
        intent.putExtra("PDF_FILE_PATH", f.getAbsolutePath());
        intent.putExtra("PDF_TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * Other apps cannot read the app's private files, so the PDF is copied to a temp file in
     * public storage and handed to an external viewer; a missing file is taken from the bundled
     * raw resources instead.
     */
    public void openPDFInExternal(File f, Activity activity) {
        LogHelper.debug("Global", "openPDFInExternal()");

        InputStream fis;
        File file = null;
        File downloadsDir;

        LogHelper.debug("Global", "Filepath: " + f.getAbsolutePath() + ", filename: " + f.getName());

        if (f.exists()) {
            // mkdirs creates the public downloads folder when absent and does nothing when it
            // exists.
            downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloadsDir.mkdirs();

            try {
                // createTempFile picks a fresh "tmp_…pdf" name, so repeated opens never overwrite
                // a copy a viewer still reads.
                file = File.createTempFile("tmp_", ".pdf", downloadsDir);

                // The source is opened by name in the current project's folder, not through f's
                // own path.
                fis = this.getFileInputStream(f.getName());
                LogHelper.debug("Global", "appState.getFileInputStream(): " + getStoragePath() + "/" + f.getName());
                OutputStream os = new FileOutputStream(file);

                copyFile(fis, os);
            } catch (IOException e1) {
                e1.printStackTrace();
                // No viewer gets an empty or cut-off copy.
                if (file != null) {
                    file.delete();
                    file = null;
                }
            }

            // file is null when createTempFile or the copy threw.
            if (file == null) {
                Toast.makeText(activity, R.string.pdf_error_title, Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                // With no PDF viewer installed, a dialog offers the store page of a reader app.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.pdf_no_reader);
                builder.setMessage(R.string.pdf_please_install);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market scheme needs a store app; when that is missing too, the
                            // same page opens in a browser.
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
            // No local copy exists, so a bundled raw resource of the same name is tried.
            String filename = f.getName();

            // Raw resource names may not start with a digit
            if (filename.length() > 0 && Character.isDigit(filename.charAt(0))) {
                filename = "about_" + filename;
            }

            // getResourceIDFromRaw drops ".pdf" and converts the name, e.g. "2019.pdf" becomes
            // "about_2019.pdf" and then resource "about_2019".
            int rawResourceId = getResourceIDFromRaw(filename);
            LogHelper.debug("Global", "Filename: " + filename);
            LogHelper.debug("Global", "rawResourceId: " + rawResourceId);

            if (rawResourceId != 0) {
                try {
                    InputStream is = getResources().openRawResource(rawResourceId);


                    // The raw copy goes to the external storage root rather than the downloads
                    // folder.
                    File sdcard = Environment.getExternalStorageDirectory();

                    sdcard.mkdirs();
                    file = File.createTempFile("tmp_", ".pdf", sdcard);
                    OutputStream os = new FileOutputStream(file);

                    copyFile(is, os);

                    if (file == null) {
                        Toast.makeText(activity, R.string.pdf_error_title, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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

                    // Returns after the intent or dialog; an IOException in this branch falls
                    // through to the toast below.
                    return;
                } catch (IOException e) {

                }

            }
        }

        // Reached when neither a file nor a bundled resource is found, or the raw copy failed.
        Toast.makeText(activity, R.string.restart_with_internet, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the part after the last "/" inside the current project's folder; an empty filename
     * gives null.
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
     * Copies in 1 KB chunks until read returns -1; both streams stay open, so closing them is the
     * caller's job.
     */
    public synchronized void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Same 1 KB copy between files, and both streams are closed afterwards.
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

    /**
     * The text goes in as both body and subject; the chooser lets the user pick the sharing app.
     */
    public void share(String title, String string, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TITLE, title);
        share.putExtra(Intent.EXTRA_TEXT, string);
        share.putExtra(Intent.EXTRA_SUBJECT, string);

        activity.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * On the first favourite, asks the user once whether local push should be used for events.
     */
    public synchronized void checkIfFirstTimeFavourising(final Activity activity, final String projectName) {
        // The flag lives in the current project's preferences and defaults to true, so each
        // project asks once, and only when that project uses internal push for events.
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

            // show() does not block, so the flag below is written before the user answers;
            // dismissing the dialog without choosing still counts as asked.
            builder.show();


            // From now on this project no longer asks.
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, false);
            edit.commit();
        }
    }


    /**
     * These checks only report whether a cache has been filled; none of them starts a parse.
     */
    public synchronized boolean isSchemeListNull() {
        return schemeIds == null;
    }

    public synchronized boolean isNameObjectsListNull() {
        return nameObjectsMap == null;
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

    /**
     * Returns the events of the schedule: parses it lazily in the format the settings choose,
     * forces a download when parsing fails, and builds a new list from schemeIds and eventsMap on
     * every call.
     */
    public synchronized ArrayList<PdfObject> getSchemeList(String projectName) {
        SettingsList sl = getSL();

        LogHelper.debug("Global", "sl.isUseAtlasSchedule(): " + sl.isUseAtlasSchedule());

        // Parsing can fill schemeIds and eventsMap only through the setters, since the fields are
        // private; if it did not, schemeIds is still null after this block.
        if (schemeIds == null) {
            if (sl.isUseAtlasSchedule()) {
                JSONFileHelper.parseFile("scheme.json", "scheme.json", projectName, this);
            } else {
                PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
            }
        }


        // Parsing failed: force a new download, at most every 20 seconds
        if (schemeIds == null) {
            // Storing an empty set means later calls skip parsing until resetAllFields or
            // setSchemeIds replaces it.
            schemeIds = new HashSet<>();

            forceSchemeDownload();
        }


        // Ids come from a HashSet, so the returned order is not the schedule's order; ids with no
        // event are left out.
        ArrayList<PdfObject> schemeList = new ArrayList<>();
        for (int i : schemeIds) {
            PdfObject pdf = eventsMap.get(i);

            if (pdf != null) {
                schemeList.add(pdf);
            }
        }

        return schemeList;
    }

    /**
     * Queues the schedule file in the format that is parsed, at most once every 20 seconds.
     */
    private void forceSchemeDownload() {
        // Throttles forced downloads to one per 20 seconds: a last download at 100000 ms and a
        // call at 115000 ms is skipped, a call at 121000 ms queues a new one.
        if (System.currentTimeMillis() - lastForcedSchemeDownloadMillis > 20000) {
            if (sl.isUseAtlasSchedule()) {
                LogHelper.debug("Global", "--- Forcing download of scheme.json, corrupt");
                // The file goes to the current project with onlyUpdatedContent set, and counts as
                // coming from atlas when the project has an atlas id.
                addDownloadJob("scheme.json", getProjectName(), getAtlasId(), true, getAtlasId() != null, "", "", null);
            } else {
                LogHelper.debug("Global", "--- Forcing download of scheme.plist, corrupt");
                addDownloadJob("scheme.plist", getProjectName(), getAtlasId(), true, getAtlasId() != null, "", "", null);
            }
            // The time is stamped only when a download was actually queued.
            lastForcedSchemeDownloadMillis = System.currentTimeMillis();
        } else {
            LogHelper.debug("Global", "--- scheme.plist was null but less than 20 seconds than download, not Forcing download of scheme.plist");
        }
    }

    /**
     * Abstracts come from the same schedule file as getSchemeList, so a failed parse forces the
     * same throttled download.
     */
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

            forceSchemeDownload();
        }




        ArrayList<PdfObject> abstractsList = new ArrayList<>();
        for (int i : abstractIds) {
            PdfObject pdf = eventsMap.get(i);

            if (pdf != null) {
                abstractsList.add(pdf);
            }
        }

        return abstractsList;
    }


    /**
     * Looks a person up by id; unlike getSchemeList, a failed parse leaves the map null, so every
     * call parses again and returns null.
     */
    public synchronized NameObject getNameObject(int id) {
        if (nameObjectsMap == null) {
            if (sl.isUseAtlasSchedule()) {
                JSONFileHelper.parseFile("name_objects.json", "name_objects.json", getProjectName(), this);
            } else {
                PlistHelper.parseFile("name_objects.plist", "name_objects.plist", getProjectName(), this);
            }
        }

        // A parsed map without that id also gives null.
        if (nameObjectsMap != null) {
            return nameObjectsMap.get(id);
        } else
            return null;
    }

    public synchronized PdfObject getEventWithId(int id) {
        // Called only for its side effect of loading eventsMap, which stays null when the scheme
        // can't be parsed.
        getSchemeList();

        return eventsMap != null ? eventsMap.get(id) : null;
    }

    /**
     * Parsed from the root project's folder, then sorted in place by start, so the cached list is
     * reordered on each call.
     */
    public synchronized ArrayList<Project> getProjectsList() {
        if (projectList == null) {
            PlistHelper.parseFile("projects.plist", "projects.plist", getString(R.string.project_name), this);
        }

        if (projectList != null) {
            // A project with null start would throw inside compareTo, so every parsed project
            // needs a start.
            Collections.sort(projectList, new Comparator<Project>() {
                public int compare(Project p1, Project p2) {
                    return p1.getStarts().compareTo(p2.getStarts());
                }
            });
        }

        return projectList;
    }

    /**
     * Read once from downloadedProjects.txt and cached; the projectName of later calls is not used
     * once the list is loaded, and a missing or unreadable file gives an empty list.
     */
    public synchronized ArrayList<Project> getDownloadedProjectsList(String projectName) {
        if (downloadedProjectList == null) {
            try {
                FileInputStream fileIn = getFileInputStream("downloadedProjects.txt", projectName);
                ObjectInputStream in = new ObjectInputStream(fileIn);
                // The file holds a Java-serialized ArrayList of Project, so Project's class must
                // stay serialization-compatible.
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
     * Adds the project unless an equal one is listed, then rewrites the list in the root folder.
     */
    public synchronized void addDownloadedProjectToList(Project project) {
        ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());

        if (!list.contains(project)) {
            list.add(project);
        }

        saveFileToDisk("downloadedProjects.txt", list, getRootProjectName());
    }


    /**
     * Removes the first entry with that name, deletes the files directly inside the project's
     * folder and then the folder, and saves the list.
     */
    public synchronized void removeDownloadedProjectFromList(String project) {
        ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(project)) {
                list.remove(i);
                break;
            }
        }

        // The project's folder lies directly in the root storage folder, named after the project.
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

        saveFileToDisk("downloadedProjects.txt", list, getRootProjectName());

    }

    /**
     * Loaded once from the root preferences as a JSON array; a malformed array stops loading and
     * keeps the users read before it.
     */
    public synchronized ArrayList<AppUser> getDownloadedProjectListAppUsers() {
        if (downloadedProjectListAppUsers == null) {
            downloadedProjectListAppUsers = new ArrayList<>();

            try {
                SharedPreferences settings = getSharedPreferencesRoot();
                final String APP_USERS = "DOWNLOADED_APP_USERS";

                if (settings.contains(APP_USERS)) {
                    // Entries are JSON objects in the shape AppUser.toJSON writes.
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
     * Appends without checking for an existing entry and rewrites the whole stored array.
     */
    public synchronized void addDownloadedProjectListAppUser(AppUser appUser) {
        LogHelper.debug("Global", "addDownloadedProjectListAppUser(), appUser: " + appUser);
        if (downloadedProjectListAppUsers == null) {
            getDownloadedProjectListAppUsers();
        }

        // Ensured non-null by the call above, which always leaves a list behind.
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
     * Removes the first user whose project string matches, then rewrites the stored array.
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

    /**
     * Users match by project string, not by any other field; -1 when none matches.
     */
    public synchronized int indexOfDownloadedProjectListAppUser(AppUser appUser) {
        if (downloadedProjectListAppUsers == null) {
            getDownloadedProjectListAppUsers();
        }
        for (int i = 0; i < downloadedProjectListAppUsers.size(); i++) {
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
        // Pushes from push.plist come first; a missing or unreadable file gives an empty start
        // list.
        ArrayList<SentPush> list = PlistHelper.parsePushList("push.plist", getProjectName(), this);

        if (list == null) {
            list = new ArrayList<>();
        }

        // The server's push.json is added only when atlas push is on, and may still be missing if
        // not yet downloaded.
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
        // Keeps only news-feed entries, in push-list order.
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

	/**
	 * Read ids are stored as a string set in the current project's preferences; an absent key
	 * gives an empty set.
	 */
	public synchronized HashSet<Integer> getReadPushIds() {
        Set<String> keys = getSharedPreferences().getStringSet("read_pushes", null);
        HashSet<Integer> ids = new HashSet<Integer>();

        if (keys != null) {
            for (String key : keys) {
                ids.add(Integer.parseInt(key));
            }
        }

		return ids;
	}

    /**
     * Only push-type entries count.
     */
    public synchronized int getNbrOfNotReadPush() {
        ArrayList<SentPush> sentPushes = getPushList();
        ArrayList<SentPush> pushes = new ArrayList<SentPush>();
        for (SentPush sp: sentPushes) {
            if (sp.isPush()) {
                pushes.add(sp);
            }
        }
        HashSet<Integer> readPushIds = getReadPushIds();
        // Counts the push-type entries whose id is not among the read ids (the news feed's read
        // ids do not lower it). For example, 5 pushes of which 2 were read give 3.
        int notRead = 0;
        for (SentPush sp: pushes) {
            if (!readPushIds.contains(sp.getId())) {
                notRead++;
            }
        }
        return notRead;
    }

    /**
     * Adds one id and rewrites the stored set, returning the full set including the new id.
     */
    public synchronized HashSet<Integer> addReadPushId(int id) {
        HashSet<Integer> ids = getReadPushIds();
        ids.add(id);

        // A fresh string set is written instead of changing the one getStringSet returned, which
        // Android says must not be modified.
        HashSet<String> idsAsStrings = new HashSet<String>();
        for (int i : ids) {
            idsAsStrings.add("" + i);
        }
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putStringSet("read_pushes", idsAsStrings);
		editor.commit();

        return ids;
    }

    /**
     * Same as addReadPushId for many ids at once.
     */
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

    /**
     * Registers this install's push id with the push database for the project; the id comes from
     * the root preferences and is sent as empty when none was stored.
     */
    public void registerAppForPush(final String projectName) {
        // Whatever stored "push_id" in the root preferences decides what is registered.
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
        // Same push id, registered with the atlas service for the project.
        String pushId = getSharedPreferencesRoot().getString("push_id", "");
        LogHelper.debug("Global", "PUSH - registerAppForPushToAtlas(): " + projectName + ", pushId: " + pushId);
        AsyncHttpClient ahc;
        // With async false the request runs on the calling thread, so that form belongs on a
        // background thread.
        if(async){
        	ahc = new AsyncHttpClient(true, 80, 443);
        } else {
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

    
    /**
     * blockId is the file to parse and the cache key, while "people.plist" picks the parser kind,
     * compare "info.json" parsed as "about"; a missing list returns a new empty list that is not
     * cached, so the next call parses again.
     */
    public synchronized ArrayList<NameObject> getAttendersList(String blockId, String project) {
		if (attendersList.get(blockId) == null) {
			PlistHelper.parseFile(blockId, "people.plist", project, this);
		}
		
		// Checked twice because the parse fills the map through setAttendersList only when it
		// succeeds.
		if (attendersList.get(blockId) == null) {
			return new ArrayList<NameObject>();
		}
        
        return attendersList.get(blockId);
    }
	
    /**
     * Stores the list under the file it came from.
     */
    public synchronized void setAttendersList(String blockId, ArrayList<NameObject> list) {
        attendersList.put(blockId, list);
    }
    
    /**
     * Same lazy pattern: parse once while null; an empty result is returned but not cached.
     */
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

    /**
     * With restricted projects known, returns a new list holding them first, then the public ones;
     * otherwise the cached public list itself.
     */
    public synchronized ArrayList<CMEProject> getCMEProjectsList(String project) {
		if (cmeProjectsList == null) {
			PlistHelper.parseFile("cme_projects.plist", "cme_projects.plist", project, this);
		}

		if (cmeProjectsList == null) {
			return new ArrayList<CMEProject>();
		}

		// The combined list is new each time, so changing it does not change either cache.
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

	/**
	 * Parsed statistics keyed by id; an empty map is returned, not cached, when parsing fails.
	 */
	public synchronized HashMap<Integer, CMEStatistics> getCMEStatisticsMap(String project) {
		if (cmeStatisticsMap == null) {
			PlistHelper.parseFile("cme_statistics.plist", "cme_statistics.plist", project, this);
		}

		if (cmeStatisticsMap == null) {
			return new HashMap<Integer, CMEStatistics>();
		}

		return cmeStatisticsMap;
	}

	public synchronized void setCMEStatisticsMap(HashMap<Integer, CMEStatistics> map) {
		this.cmeStatisticsMap = map;
	}

	/**
	 * Logs in again with the stored credentials; on a 200 answer the server's user replaces the
	 * logged-in one and is stored in the current project's preferences.
	 */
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
				// Other success codes are ignored, leaving the current user.
				if (statusCode == 200) {
					String resp = new String(responseBody);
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

	/**
	 * Fetches the user's restricted projects, queues each project's self-test file into that
	 * project's folder, then tells the listeners.
	 */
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
					// Gson reads an empty body or "null" as null, which the next check turns into
					// an empty list.
					cmeProjectsRestrictedList = gson.fromJson(ans, type);
					// An empty answer, or "null", is no restricted project.
					if (cmeProjectsRestrictedList == null) {
						cmeProjectsRestrictedList = new ArrayList<>();
					}
					// Self tests are stored per restricted project, in the folder named after the
					// project's client.
					for (CMEProject cmeProject : cmeProjectsRestrictedList) {
						LogHelper.debug("Global", "addDownloadJob: /cme_self_tests_" + cmeProject.getId() + ".plist, project: " + cmeProject.getClient());
						addDownloadJob("/cme_self_tests_" + cmeProject.getId() + ".plist", cmeProject.getClient(), null);
					}

					// Listeners are told even when the list is empty, so they can refresh either
					// way.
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
	 * Creates the list lazily so notifying before any registration does nothing.
	 */
	public synchronized void notifyCMERestrictedProjectFetched() {
		if (cmeFethedListener == null) {
			cmeFethedListener = new ArrayList<>();
		}
		
		for (CMERestrictedProjectFetchListener s : cmeFethedListener) {
			s.projectFetched();
		}
	}
	
	/**
	 * Each call appends, so registering the same listener twice calls it twice.
	 */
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

	/**
	 * Returns the rooms of one map, or every room for "all"; the room list is parsed once in the
	 * source format the settings choose, and the result is a new filtered list.
	 */
	public synchronized ArrayList<MapRoomObject> getMapRoomList(String mapId, String project) {
    	if (mapRoomList == null) {
            // With both sources on, both files are parsed, and mergeMapRoomLists combines whatever
            // halves were set.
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
    	
    	// Still null means no source produced rooms.
    	if (mapRoomList == null) {
    		return new ArrayList<MapRoomObject>();
    	}
    	
    	ArrayList<MapRoomObject> roomsToBeShown = new ArrayList<>();
    	
    	// list all map rooms that are on the correct floor
    	for (MapRoomObject room : mapRoomList) {
    		// "all" is compared second, so a room whose map id is "all" also matches.
    		if (room.getMapId().equals(mapId) || mapId.equals("all")) {
    			roomsToBeShown.add(room);
    		}
    	}

    	return roomsToBeShown;
    }

	/**
	 * Same as getMapRoomList, but rooms shown on Google Maps are left out.
	 */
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
			// Both conditions must hold: the right map, and not a Google Maps room.
			if ((room.getMapId().equals(mapId) || mapId.equals("all")) && !room.isGoogleMaps()) {
				roomsToBeShown.add(room);
			}
		}

		return roomsToBeShown;
	}

    /**
     * Parses the map config in the format the settings choose and returns the merged list, or a
     * new empty list when nothing was parsed.
     */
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
    
    /**
     * Loads the map image for an id, falling back to the bundled R.drawable.map; on heaps of 50 MB
     * or less it passes 1000×1000 instead of 2000×2000 as the size bounds.
     */
    public synchronized Bitmap getMap(String mapId) {
    	long maxVM = Runtime.getRuntime().maxMemory();
    	maxVM /= 1024;
    	maxVM /= 1024;
    	
    	int resId = getResourceIDFromFile(mapId);
    	if (resId == 0) {
    		resId = R.drawable.map;
    	}
    	
    	Bitmap map = null;
    	// maxVM is the heap limit in MB after the two divisions above.
    	if (maxVM <= 50) {
    		map = ImageHelper.loadImage(mapId, "", resId, 1000, 1000, this);
    	} else {
    		map = ImageHelper.loadImage(mapId, "", resId, 2000, 2000, this);
    	}
    	
    	return map;
    }
    
    
    /**
     * Parses map rooms when needed, then stores an empty set if still nothing, so later calls
     * don't parse again.
     */
    public synchronized HashSet<String> getMapRoomIds() {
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
    	
    	if (mapRoomIds == null) {
    		mapRoomIds = new HashSet<String>();
    	}
    	
    	return mapRoomIds;
    }
	
	public synchronized void setBitmap(Bitmap map) {
	}
	
	/**
	 * Drops the map bitmap and asks the runtime for a garbage collection, which is only a hint.
	 */
	public synchronized void clearMapImage() {
		map = null;
		System.gc();
	}

	public synchronized MapRoomObject getRoomFromCoordinate(int x, int y){
		return new MapRoomObject();
	}

	/**
	 * Matches the exhibitor's room against the room's full name; returns null without parsing when
	 * no exhibitor list is loaded.
	 */
	public synchronized ExhibitorObject getExhibitorFromRoom(MapRoomObject room){
		if(exhibitorList == null){
			return null;
		}
		for(ExhibitorObject eo: exhibitorList){
			if(eo.getRoom().equals(room.getRoomFull())){
				return eo;
			}
		}
		return null;
	}

	
	/**
	 * Parses the current project's exhibitors if needed; null when none has that id.
	 */
	public synchronized ExhibitorObject getExhibitorWithId(String id) {
		if (exhibitorList == null) {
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
	
	/**
	 * A room not present in mapRoomList gives {-1000, -1000}.
	 */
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

    /**
     * Used by the schedule parser to record the schedule's event ids.
     */
    public synchronized void setSchemeIds(HashSet<Integer> schemeIds) {
        this.schemeIds = schemeIds;
    }

	public synchronized HashMap<Integer, NameObject> getNameObjectsMap() {
		return nameObjectsMap;
	}

	public synchronized void setNameObjectsMap(HashMap<Integer, NameObject> nameObjectsMap) {
		this.nameObjectsMap = nameObjectsMap;
	}

	public synchronized void setProjectsList(ArrayList<Project> list) {
		this.projectList = list;
	}

	/**
	 * Each setter replaces its own half and rebuilds the merged list and id set, so the order of
	 * the two calls doesn't matter.
	 */
	public synchronized void setMapRoomListOldCMS(ArrayList<MapRoomObject> list) {
		this.mapRoomListOldCMS = list;
		mergeMapRoomLists();
	}

	public synchronized void setMapRoomList(ArrayList<MapRoomObject> list) {
		this.mapRoomListNewCMS = list;
		mergeMapRoomLists();
	}

	/**
	 * New-CMS rooms come first, then old-CMS rooms; a room in both halves appears twice in the
	 * list but once in mapRoomIds.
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
			// Rooms with an empty id stay in the list but not in the id set.
			if (mapRoom.getId().length() > 0) {
				mapRoomIds.add(mapRoom.getId());
			}
		}
	}

    /**
     * Without a path, returns the cached form.plist sections for parentName; with a path, parses
     * that file from the project's folder or from raw resources on every call, uncached.
     */
    public synchronized ArrayList<FormSectionObject> getFormList(String path, String parentName)
    {
        ArrayList<FormSectionObject> sectionList = new ArrayList<FormSectionObject>();

        // The parse is expected to call setFormList; with path null and nothing set, the method
        // falls through and returns an empty list.
        if(path == null && formList == null)
            PlistHelper.parseFile("form.plist", "form.plist", parentName, Global.this);

        // The cached list is returned as is, regardless of parentName.
        if(path == null && formList != null)
            return formList;

        if(path != null)
        {
            // Check for form in external directory
            File formFile = new File(getStoragePath(), path.replaceFirst("/", ""));

            PListHandler formPListHandler = null;

            if(formFile.exists())
            {
                // A downloaded copy in the project's folder wins over the bundled one; only the
                // first "/" is removed, so "/forms/a.plist" becomes "forms/a.plist".
                formPListHandler = new PListHandler(formFile, Global.this);
            }
            else // Check for form in raw directory
            {
                // Bundled fallback: getResourceIDFromRaw strips the suffix and converts the name.
                int rawResource = getResourceIDFromRaw(path.replaceFirst("/", ""));

                if(rawResource != 0)
                {
                    InputStream input = getResources().openRawResource(rawResource);
                    formPListHandler = new PListHandler(input, Global.this);
                }
            }
            if(formPListHandler != null)
                sectionList = formPListHandler.parseFormList(parentName);
        }

        // Never returns null, even when the parser does.
        return sectionList == null ? new ArrayList<FormSectionObject>() : sectionList;
    }

    public synchronized void setFormList(ArrayList<FormSectionObject> formList)
    {
        this.formList = formList;
    }

    /**
     * Answers live in the current project's preferences under "form_answer_<parent>_<question>",
     * e.g. parent "visit" and question "q1" give "form_answer_visit_q1".
     */
    public synchronized void setFormAnswer(String parentName, String questionName, String answer)
    {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString("form_answer_"+ parentName +"_"+ questionName, answer);
        edit.commit();
    }

    /**
     * An unanswered question gives "".
     */
    public synchronized String getFormAnswer(String parentName, String questionName)
    {
        return getSharedPreferences().getString("form_answer_"+ parentName +"_"+ questionName, "");
    }

    /**
     * Toggles a schedule favorite, keeps its reminders in step and writes the list to
     * favorites.txt.
     */
    public synchronized void addOrDeletePdfToFavorites(PdfObject pdf, String profileId)
    {
        loadFavoritesList();

        // The probe holds only the event id; indexOf finds the stored Holder for the same event by
        // Holder's equality.
        Holder holder = new Holder(pdf.getId(), System.currentTimeMillis(), true);
        int index = favoritesList.indexOf(holder);
        
        // Removal keeps the Holder with added false and the current time, instead of deleting it.
        if(index != -1 && favoritesList.get(index).isAdded())
        {
            Holder newHolder = favoritesList.get(index);
            newHolder.setAdded(false);
            newHolder.setTime(System.currentTimeMillis());
            
            favoritesList.set(index, newHolder);

            ReminderHelper.removeReminder(Global.this, pdf);
            ReminderHelper.removeReminderForm(Global.this, pdf);
        }
        else
        {
            if(index != -1)
                favoritesList.set(index, holder);
            else
                favoritesList.add(holder);
            
            // Event reminders are added only when the settings allow internal push and the user
            // switched local push on.
            if(getSL(profileId).isUseInternalPushForEvent() && getUseLocalPush())
                ReminderHelper.addReminderPdf(Global.this, pdf);

            // A form reminder is skipped once that event's form has been uploaded.
            if(!getSharedPreferences().getBoolean("form_uploaded_form_event_" + pdf.getId(), false) && getSL(profileId).isUseInternalPushForEventForm())
                ReminderHelper.addReminderPdfForm(Global.this, pdf);
        }

        // Written whether added or removed, so the file always matches memory.
        writeFavoritesList();
    }

    /**
     * Replaces the in-memory favorites with the given event ids; null leaves them untouched, and
     * the new list is not written to disk here.
     */
    public synchronized void setProgramFavoritesFromIds(ArrayList<Integer> favoriteIds)
    {
        if(favoriteIds == null)
            return;

        // The old list is discarded, including entries marked as removed.
        favoritesList = new ArrayList<Holder>();

        for(int favorite: favoriteIds)
        {
            // Each lookup may parse the schedule; ids of events not in it are skipped.
            PdfObject pdf = getEventWithId(favorite);
            if(pdf != null)
            {
                Holder holder = new Holder(favorite, System.currentTimeMillis(), true);
                favoritesList.add(holder);
            }
        }
    }

    /* AUTHOR FAVORITES */
    public synchronized void addOrDeleteNameObjectToAuthorFavorites(int author)
    {
        // Toggles an author id in authorFavorites.txt; the file is re-read each time rather than
        // trusting the cache, and the cache is then replaced with the result.
        ArrayList<Integer> favs;
        try
        {
            FileInputStream fis = getFileInputStream("authorFavorites.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);

            favs = (ArrayList<Integer>) ois.readObject();

            ois.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new ArrayList<Integer>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = null;
        }

        // author is an int, so favs.remove(author) would be taken as an index; indexOf first finds
        // the position of the value.
        if(authorIsInAuthorList(author))
            favs.remove(favs.indexOf(author));
        else
            favs.add(author);

        // Keeps the cache equal to what is written, so authorIsInAuthorList sees the change
        // immediately.
        authorsFavoriteList = favs;

        try
        {
            FileOutputStream fos = getFileOutputStream("authorFavorites.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(favs);
            oos.flush();
            oos.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
        }
    }

    /* ATTENDER FAVORITES */
	public synchronized void addOrDeleteNameObjectToAttenderFavorites(NameObject attender, String profileId)
	{
        // Toggles one person in the list stored under profileId, re-reading the whole favorites
        // map from disk first and writing it back afterwards.
        LogHelper.debug("Global", "addOrDeleteNameObjectToAttenderFavorites(): " + profileId);
		HashMap<String, ArrayList<NameObject>> favs = null;
		try 
		{
			favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			favs = new HashMap<String, ArrayList<NameObject>>();
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		// A profile without a list starts with an empty one.
		ArrayList<NameObject> favList = favs.get(profileId);
		if(favList == null)
			favList = new ArrayList<NameObject>();
		
		// Membership is checked in the cached map, which earlier writes kept equal to the file.
		if(attenderIsInAttenderList(attender, profileId))
			favList.remove(attender);
		else
			favList.add(attender);
		
		favs.put(profileId, favList);
		
		// The cache becomes the map just written, for every profile.
		attendersFavoriteMap = favs;
        
        try
        {
        	Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
   }

    /**
     * Replaces the whole list for profileId and persists the map.
     */
    public synchronized void setNameObjectsToAttenderFavorites(ArrayList<NameObject> attenderList, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectsToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        // A null list would be stored as is.
        favs.put(profileId, attenderList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored person equal to attender, people being equal by id, keeping its
     * position; a person not in the list changes nothing, but the file is still rewritten.
     */
    public synchronized void editNameObjectToAttenderFavorites(NameObject attender, String profileId)
    {
        LogHelper.debug("Global", "editNameObjectToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        // indexOf uses NameObject's equality, so an edited person with the same id is found.
        int index = favList.indexOf(attender);
        LogHelper.debug("Global", "editNameObjectToAttenderFavorites, index: " + index);
        if(index >= 0)
            favList.set(index, attender);

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stored person with userId as synced, both the entry and its modifications; a
     * missing person leaves the list unchanged.
     */
    public synchronized void setNameObjectUploadedToAttenderFavorites(int userId, boolean hasModification, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        // A probe holding only the id finds the stored person, since people are equal by id.
        NameObject nameObject = new NameObject();
        nameObject.setId(userId);
        int index = favList.indexOf(nameObject);
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: " + index);
        if(index >= 0)
        {
            NameObject favorite = favList.get(index);
            // Both flags are set because the upload carried the whole person.
            favorite.setSyncedToServer(true);
            favorite.setModificationSyncedToServer(true);
            favList.set(index, favorite);
            LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, isSyncedToServer: " + favList.get(index).isSyncedToServer());
        }

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Marks only the modifications of the person with userId as synced.
     */
    public synchronized void setNameObjectModificationUploadedToAttenderFavorites(int userId, boolean hasModification, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        NameObject nameObject = new NameObject();
        nameObject.setId(userId);
        int index = favList.indexOf(nameObject);
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: " + index);
        if(index >= 0)
        {
            NameObject favorite = favList.get(index);
            favorite.setModificationSyncedToServer(true);
            favList.set(index, favorite);
        }

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * addOrDeleteNameObjectToAttenderFavorites toggles, so the membership check keeps a repeated
	 * scan from removing the person.
	 */
	public synchronized void addNameObjectToQRScans(NameObject attender)
	{
		if(!attenderIsInAttenderList(attender, "qr_scans"))
		{
			addOrDeleteNameObjectToAttenderFavorites(attender, "qr_scans");
		}
	}

    /**
     * Same add-only guard for scans made in the exhibitor flow.
     */
    public synchronized void addNameObjectToExhibitorQRScans(NameObject attender)
    {
        if(!attenderIsInAttenderList(attender, "exhibitor_scans"))
        {
            addOrDeleteNameObjectToAttenderFavorites(attender, "exhibitor_scans");
        }
    }
	
	/* DIAGNOSE FAVORITES */
	public synchronized void addOrDeleteDiagnoseToDiagnoseFavorites(Diagnose diagnose)
	{
		// Toggles a diagnose in diagnosesFavorites.txt, checking membership in the cached list and
		// replacing the cache with what is written.
		ArrayList<Diagnose> favs;
		try 
		{
			FileInputStream fis = getFileInputStream("diagnosesFavorites.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			favs = (ArrayList<Diagnose>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			favs = new ArrayList<Diagnose>();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
			favs = new ArrayList<Diagnose>();
		}
		
		if(diagnoseIsInFavorites(diagnose))
		{
			favs.remove(diagnose);
		}
		else if(favs.contains(diagnose))
		{
			favs.add(diagnose);				
		}
		else
		{
			favs.add(diagnose);				
		}
		
		// Cache and file now hold the same list.
		diagnosesFavoriteList = favs;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("diagnosesFavorites.txt");
            
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
                        
            oos.writeObject(favs);
            oos.flush();
            oos.close();
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        catch(Exception e)
        {
        	
        }
    }
	
	/* EXHIBITOR FAVORITES */
	public synchronized void addOrDeleteExhibitorToExhibitorFavorites(ExhibitorObject exhibitor)
	{
		// Toggles an exhibitor in exhibitorsFavorites.txt; membership comes from the cached list,
		// the change goes into the list just read from disk.
		ArrayList<ExhibitorObject> favs = null;
		
		try 
		{
			FileInputStream fis = getFileInputStream("exhibitorsFavorites.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			favs = (ArrayList<ExhibitorObject>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			favs = new ArrayList<ExhibitorObject>();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// exhibitorIsInFavorites loads the cache from the same file when needed.
		if(exhibitorIsInFavorites(exhibitor))
		{
			favs.remove(exhibitor);
		}
		else
		{
			favs.add(exhibitor);
		}
		
		exhibitorFavoritesList = favs;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("exhibitorsFavorites.txt");
                
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
        	
        	oos.writeObject(favs);
        	oos.flush();
        	oos.close();
        }
        catch(IOException e)
        {
			e.printStackTrace();
		} 
        catch(Exception e)
        {
        	
        }
	}
	
	public synchronized void addOrDeleteNoteToNoteList(Note note)
	{
		// Adds, replaces or deletes a note in notes.txt depending on its text, then stores the
		// result as the cache and on disk.
		ArrayList<Note> noteList = null;
		
		try 
		{
			FileInputStream fis = getFileInputStream("notes.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			noteList = (ArrayList<Note>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			noteList = new ArrayList<Note>();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Notes are matched by Note's equality, so a note for the same item replaces the stored
		// one.
		if(noteList.contains(note))
		{
			if(note.getNoteText().equals(""))
			{
				noteList.remove(note);
			}
			else
			{
				// Remove then add moves an edited note to the end of the list.
				noteList.remove(note);
				noteList.add(note);
			}
		}
		else 
		{
			// A new note with empty text is not stored, and an existing note saved with empty text
			// is deleted.
			if(!note.getNoteText().equals(""))
				noteList.add(note);
		}
		
		this.noteList = noteList;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("notes.txt");
                
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
        	
        	oos.writeObject(this.noteList);
        	oos.flush();
        	oos.close();
        }
        catch(IOException e)
        {
			e.printStackTrace();
		} 
        catch(Exception e)
        {
        	
        }
	}
	
	/**
	 * Records that an unconference choice still needs uploading, loading the map from disk once
	 * and writing it back.
	 */
	public synchronized void addUploadToUnconference(String unconferenceId, boolean isSet)
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				notUploadedUnconferenceMap = new HashMap<String, Boolean>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// A repeated id overwrites the earlier state, so only the latest choice is pending.
		notUploadedUnconferenceMap.put(unconferenceId, isSet);
		
		for(String id: notUploadedUnconferenceMap.keySet())
	        try 
	        {
	        	FileOutputStream fos = getFileOutputStream("notUploadedUnconferenceMap.txt");  
	            
	        	ObjectOutputStream oos = new ObjectOutputStream(fos);
	                        
	            oos.writeObject(notUploadedUnconferenceMap);
	            oos.flush();
	            oos.close();
	        } 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
	        catch(Exception e)
	        {
	        	
	        }
	}
	
	/**
	 * Drops an id once its upload succeeded and rewrites the file; an unreadable file starts from
	 * an empty map.
	 */
	public synchronized void removeUploadToUnconference(String unconferenceId)
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				notUploadedUnconferenceMap = new HashMap<String, Boolean>();
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				notUploadedUnconferenceMap = new HashMap<String, Boolean>();
				e.printStackTrace();
			}
		}
		notUploadedUnconferenceMap.remove(unconferenceId);
		
        try 
        {
        	FileOutputStream fos = getFileOutputStream("notUploadedUnconferenceMap.txt");  
            
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
                        
            oos.writeObject(notUploadedUnconferenceMap);
            oos.flush();
            oos.close();
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        catch(Exception e)
        {
        	
        }
	}
	
	/**
	 * Loads the pending map once; when the file cannot be read this returns null, unlike the two
	 * writers which fall back to an empty map.
	 */
	public synchronized HashMap<String, Boolean> getNotUploadedUnconference()
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);
				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return notUploadedUnconferenceMap;
	}

    /**
     * A Holder kept after removal has added false, so a stored but removed favorite reports false.
     */
    public synchronized boolean pdfIsInFavorites(PdfObject pdf)
    {
        loadFavoritesList();

        int index = favoritesList.indexOf(new Holder(pdf.getId(), 0, true));

        if(index == -1)
            return false;
        else
        {
            // The entry exists, so its flag decides.
            return favoritesList.get(index).isAdded();
        }
    }

	/**
	 * Loads the cached favorites from disk once; an unreadable file gives an empty list.
	 */
	public synchronized boolean exhibitorIsInFavorites(ExhibitorObject exhibitor)
	{
		if(exhibitorFavoritesList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("exhibitorsFavorites.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<ExhibitorObject> favs = (ArrayList<ExhibitorObject>) ois.readObject();
				
				ois.close();
				
				exhibitorFavoritesList = favs;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			}
		}
		
		return exhibitorFavoritesList.contains(exhibitor);
	}
	
	/**
	 * Same lazy load; the result is whether the cached list contains an equal diagnose.
	 */
	public synchronized boolean diagnoseIsInFavorites(Diagnose diagnose)
	{
		if(diagnosesFavoriteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("diagnosesFavorites.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Diagnose> favs = (ArrayList<Diagnose>) ois.readObject();
				
				ois.close();
				
				diagnosesFavoriteList = favs;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				diagnosesFavoriteList = new ArrayList<Diagnose>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				diagnosesFavoriteList = new ArrayList<Diagnose>();
			}
		}
			
		if(diagnosesFavoriteList.contains(diagnose))
			return diagnosesFavoriteList.contains(diagnose);
		else
			return false;
	}

	public synchronized boolean noteIsInNotes(Note note)
	{
		// A missing file (no note written yet) gives an empty list.
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				noteList = new ArrayList<Note>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return noteList.contains(note);
	}
	
	/**
	 * Finds the note for an event by probing with Note(pdf, ""); null when there is none or the
	 * notes cannot be read.
	 */
	public synchronized Note getNoteFromNoteListWithPdf(PdfObject pdf)
	{
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				fis.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		if(noteList != null)
		{
			// The probe's text is empty, so equality rests on the item the note belongs to.
			Note noteNew = new Note(pdf, "");
			int index = noteList.indexOf(noteNew);
			if(index != -1)
				return noteList.get(index);
		}
		
		return null;
	}
	
	/**
	 * Same lookup for a person's note.
	 */
	public synchronized Note getNoteFromNoteListWithNO(NameObject nameObject)
	{
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				noteList = new ArrayList<Note>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		Note noteNew = new Note(nameObject, "");
		int index = noteList.indexOf(noteNew);
		if(index != -1)
			return noteList.get(index);
		
		return null;
	}

    /**
     * Same lookup for an exhibitor's note.
     */
    public synchronized Note getNoteFromNoteListWithExhibitor(ExhibitorObject exhibitor) {
        if (noteList == null) {
            try {
                FileInputStream fis = getFileInputStream("notes.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                noteList = (ArrayList<Note>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                noteList = new ArrayList<Note>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        Note note = new Note(exhibitor, "");
        int i = noteList.indexOf(note);
        if (i != -1) {
            return noteList.get(i);
        }
        return null;
    }


    /************************************************************************************************
     ***  OBJECT HELPER FUNCTIONS
     *************************************************************************************************/

    /**
     * Load the list of favorites into memory
     */
    private synchronized void loadFavoritesList() {
        // Loads favorites.txt once per cache lifetime; after that the list in memory is the truth
        // and writeFavoritesList keeps the file in step.
        if (favoritesList == null) {
            ArrayList<Holder> tempList = new ArrayList<Holder>();
            try {
                FileInputStream fis = getFileInputStream("favorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);

                Object obj = is.readObject();
                // Both formats are ArrayLists: files in the current format hold Holder objects,
                // and a list whose first entry is a PdfObject is the earlier format.
                ArrayList<?> stored = (ArrayList<?>) obj;
                if (stored.isEmpty() || !(stored.get(0) instanceof PdfObject)) { // This is the new holder format
                    tempList = (ArrayList<Holder>) obj;
                } else { // This is the old favorites format (a list of PdfObjects)
                    ArrayList<PdfObject> oldList = (ArrayList<PdfObject>) obj; // Temporary variable to hold the old favorites list
                    for (PdfObject pdf : oldList) {
                        // An old-format entry becomes a Holder with added true and the current
                        // time; the file keeps the old format until the next writeFavoritesList.
                        tempList.add(new Holder(pdf.getId(), System.currentTimeMillis(), true));
                    }
                }

                is.close();
                // Set only after the file was fully read, so a failure leaves an empty list
                // instead.
                favoritesList = tempList;
            } catch (IOException e) {
                favoritesList = new ArrayList<Holder>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                favoritesList = new ArrayList<Holder>();;
                e.printStackTrace();
            }
        }
    }

    /**
     * Save the favorites list to storage
     */
    private synchronized void writeFavoritesList() {
        // Writes the whole Holder list, including removed entries; write errors are only logged.
        try {
            try {
                FileOutputStream fos = getFileOutputStream("favorites.txt");
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(favoritesList);
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Return the favorites list
     */
    public synchronized ArrayList<PdfObject> getFavoritesList() {
        // Returns the events currently favorited, in favorites order, looking each up in the
        // schedule.
        loadFavoritesList();
        // Convert the holder list into a PDF object list
        ArrayList<PdfObject> list = new ArrayList<PdfObject>();
        for (Holder h : favoritesList) {
            if (h.isAdded()) { // Only return events that should be added
                // Events no longer in the schedule are skipped here but stay in the stored list.
                PdfObject pdf = getEventWithId(h.getEventId());
                if (pdf != null) {
                    list.add(pdf);
                }
            }
        }
        return list;
    }

    /**
     * Get the authors favorite list from storage
     */
    public synchronized ArrayList<NameObject> getAuthorFavoritesList() {
        // Loads author ids once and turns them into people; ids with no matching person are
        // skipped.
        ArrayList<NameObject> list = new ArrayList<NameObject>();

        if (authorsFavoriteList == null) {
            try {
                FileInputStream fis = getFileInputStream("authorFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                authorsFavoriteList = (ArrayList<Integer>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                authorsFavoriteList = new ArrayList<Integer>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Convert the authors ID list into a NameObject list
        for (Integer id : authorsFavoriteList) {
            // Helper.getNameObjectWithId resolves each id.
            NameObject author = Helper.getNameObjectWithId(id);
            if (author != null) {
                list.add(author);
            }
        }
        return list;
    }

    /**
     * Get the attender favorites list from storage
     */
    public synchronized ArrayList<NameObject> getAttenderFavoritesList(String attender) {
        // Returns the list stored under the key; when present it is the cached list itself, so
        // changing it changes the cache.
        if (attendersFavoriteMap == null) {
            try {
                FileInputStream fis = getFileInputStream("attenderFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                attendersFavoriteMap = new HashMap<String, ArrayList<NameObject>>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A missing key gives a new empty list that is not stored.
        ArrayList<NameObject> attendersFavoriteList = attendersFavoriteMap.get(attender);
        if (attendersFavoriteList == null) {
            attendersFavoriteList = new ArrayList<NameObject>();
        }

        return attendersFavoriteList;
    }

    /**
     * Return the noteslist
     */
    public synchronized ArrayList<Note> getNoteList() {
        // Loads notes once and makes sure the general note, id "-1", is in the list.
        if (noteList == null) {
            try {
                FileInputStream fis = getFileInputStream("notes.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                noteList = (ArrayList<Note>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                noteList = new ArrayList<Note>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The general note is added to the cache only, so it reaches notes.txt only when a note is
        // next written.
        Note generalNote = new Note("-1", "", getString(R.string.note_general)); // Add the general note to the notes list

        if (!noteList.contains(generalNote)) {
            noteList.add(generalNote);
        }
        return noteList;
    }

    /**
     * Return the my documents list
     */
    public synchronized ArrayList<Presentation> getMyDocumentsList() {
        // Loads myDocuments.txt once; an unreadable file gives an empty list.
        if (myDocumentsList == null) {
            try {
                FileInputStream fis = getFileInputStream("myDocuments.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                myDocumentsList = (ArrayList<Presentation>) is.readObject();
                is.close();
            } catch (IOException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            }
        }
        return myDocumentsList;
    }

    /**
     * Add a presentation object to the myDocuments collection and save it to storage
     */
    public synchronized void addToMyDocumentsList(Presentation pres) {
        // Appends without a duplicate check and rewrites the whole file.
        ArrayList<Presentation> list = getMyDocumentsList();
        list.add(pres);
        myDocumentsList = list;
        try {
            try {
                FileOutputStream fos = getFileOutputStream("myDocuments.txt");
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(myDocumentsList);
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get the updated scheme ID's
     */
    public synchronized HashSet<Integer> getUpdatedSchemeIDs() {
        // These four loaders read each id set once and fall back to an empty set; the schedule and
        // exhibitor checks and the remove methods keep them current.
        if (updatedSchemeIDs == null) {
            try {
                FileInputStream fis = getFileInputStream("updatedSchemeIDs.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                updatedSchemeIDs = (HashSet<Integer>) is.readObject();
                is.close();
            } catch (IOException e) {
                updatedSchemeIDs = new HashSet<Integer>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedSchemeIDs = new HashSet<Integer>();
                e.printStackTrace();
            }
        }
        return updatedSchemeIDs;
    }

    /**
     * Get the updated author ID's
     */
    public synchronized HashSet<Integer> getUpdatedAuthorIDs() {
        if (updatedAuthorIDs == null) {
            try {
                FileInputStream fis = getFileInputStream("updatedAuthorIDs.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                updatedAuthorIDs = (HashSet<Integer>) is.readObject();
                is.close();
            } catch (IOException e) {
                updatedAuthorIDs = new HashSet<Integer>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedAuthorIDs = new HashSet<Integer>();
                e.printStackTrace();
            }
        }
        return updatedAuthorIDs;
    }

    /**
     * Get the updated exhibitor ID's
     */
    public synchronized HashSet<String> getUpdatedExhibitorIDs() {
        // Any failure, including a wrong stored type, gives an empty set.
        if (updatedExhibitorIDs == null) {
            try {
                FileInputStream fis = getFileInputStream("updatedExhibitorIDs.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                updatedExhibitorIDs = (HashSet<String>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDs = new HashSet<String>();
            }
        }
        return updatedExhibitorIDs;
    }

    /**
     * Get the updated exhibitor ID's with logo
     */
    public synchronized HashSet<String> getUpdatedExhibitorIDsWithLogo() {
        if (updatedExhibitorIDsWithLogo == null) {
            try {
                FileInputStream fis = getFileInputStream("updatedExhibitorIDsWithLogo.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                updatedExhibitorIDsWithLogo = (HashSet<String>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDsWithLogo = new HashSet<String>();
            }
        }
        return updatedExhibitorIDsWithLogo;
    }

    /**
     * Check if the author ID is in the authors favorite list
     */
    public synchronized boolean authorIsInAuthorList(int id) {

        // Loads author ids once; any failure gives an empty list.
        if (authorsFavoriteList == null) {
            try {
                FileInputStream fis = getFileInputStream("authorFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                authorsFavoriteList = (ArrayList<Integer>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                authorsFavoriteList = new ArrayList<Integer>();
            }
        }

        return authorsFavoriteList.contains(id);
    }

    /**
     * Check if the attender is in the attender favorite list stored under the given key
     */
    public synchronized boolean attenderIsInAttenderList(NameObject attender, String attenderName) {
        // Loads the favorites map once; false when the key has no list.
        if (attendersFavoriteMap == null) {
            try {
                FileInputStream fis = getFileInputStream("attenderFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                attendersFavoriteMap = new HashMap<String, ArrayList<NameObject>>();
            }
        }

        // The key is the profile id or "qr_scans"/"exhibitor_scans".
        ArrayList<NameObject> attendersFavoriteList = attendersFavoriteMap.get(attenderName);
        if (attendersFavoriteList == null) {
            return false;
        } else {
            return attendersFavoriteList.contains(attender);
        }
    }

    /**
     * Load all the colored stars and icons
     */
    public synchronized void loadFavoriteStarsAndDisclosure() {
        // Builds tinted star, disclosure and question-mark drawables in one go.
        int color = getSL().colorStarNormal; // The android way to apply color to images
        // LightingColorFilter multiplies by 0 and adds the color, so every pixel takes the color
        // while transparency is kept, e.g. color 0xFF0000 gives a solid red star shape.
        LightingColorFilter filter = new LightingColorFilter(0x000000, color);

        // Load star with the correct color.

        Bitmap starImage = ImageHelper.loadImage("", "", R.drawable.icon_star, 50, 50, this);
        // Each icon is loaded at 50×50 through ImageHelper before wrapping.
        star = new BitmapDrawable(getResources(), starImage);
        star.setColorFilter(filter);

        Bitmap extraImage = ImageHelper.loadImage("", "", R.drawable.favorites_icon, 50, 50, this);
        starExtra = new BitmapDrawable(getResources(), extraImage);
        starExtra.setColorFilter(filter);

        Bitmap disclosureImage = ImageHelper.loadImage("", "", R.drawable.disclosure_indicator, 50, 50, this);
        disclosure = new BitmapDrawable(getResources(), disclosureImage);
        disclosure.setColorFilter(filter);

        Bitmap questionMarkImage = ImageHelper.loadImage("", "", R.drawable.question_mark_icon, 50, 50, this);
        questionMark = new BitmapDrawable(getResources(), questionMarkImage);
        questionMark.setColorFilter(filter);

        // Selected icons use their own color from the settings.
        int selectedColor =  getSL().colorStarSelected; // The android way to apply color to images
        LightingColorFilter selectedFilter = new LightingColorFilter(0x000000, selectedColor);

        Bitmap starSelectedImage = ImageHelper.loadImage("", "", R.drawable.icon_star_selected, 50, 50, this);
        starSelected = new BitmapDrawable(getResources(), starSelectedImage); // Load star with the correct color
        starSelected.setColorFilter(selectedFilter);

        Bitmap questionSelectedImage = ImageHelper.loadImage("", "", R.drawable.question_mark_icon_selected, 50, 50, this);
        questionMarkSelected = new BitmapDrawable(getResources(), questionSelectedImage);
        questionMarkSelected.setColorFilter(selectedFilter);

    }

    /**
     * These getters build each icon lazily with the same multiply-by-0 tint; mutate() gives the
     * drawable its own state, so tinting it does not tint other users of the same resource.
     */
    public Drawable getStar() {
        if (star == null) {
            int color = getSL().colorStarNormal; // The android way to apply color to images
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            // Bounds of 50×50 pixels are set because compound drawables are drawn at their bounds.
            star = getResources().getDrawable(R.drawable.favorites_icon).getConstantState().newDrawable().mutate();
            star.setColorFilter(filter); // Load star with the correct color
            star.setBounds(0, 0, 50, 50);
        }
        return star;
    }

    /**
     * Spanning stars take colorSpanningScheduleFront instead of the star color.
     */
    public Drawable getStarSpanning() {
        if (starSpanning == null) {
            int color = getSL().colorSpanningScheduleFront;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            starSpanning = getResources().getDrawable(R.drawable.favorites_icon).getConstantState().newDrawable().mutate();
            starSpanning.setColorFilter(filter); // Load star with the correct color
            starSpanning.setBounds(0, 0, 50, 50);
        }
        return starSpanning;
    }

    /**
     * Tinted with the normal star color.
     */
    public Drawable getDisclosure() {
        if (disclosure == null) {
            int color = getSL().colorStarNormal; // The android way to apply color to images
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            disclosure = getResources().getDrawable(R.drawable.disclosure_indicator).getConstantState().newDrawable();
            disclosure.setColorFilter(filter);
        }
        return disclosure;
    }

    public Drawable getQuestionMark() {
        if (questionMark == null) {
            int color = getSL().colorStarNormal; // The android way to apply color to images
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            questionMark = getResources().getDrawable(R.drawable.question_mark_icon).getConstantState().newDrawable().mutate();
            questionMark.setColorFilter(filter);
            questionMark.setBounds(0, 0, 50, 50);
        }
        return questionMark;
    }

    public Drawable getStarSelected() {
        if (starSelected == null) {
            int color = getSL().colorStarSelected;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            starSelected = getResources().getDrawable(R.drawable.favoritesfill_icon).getConstantState().newDrawable().mutate();
            starSelected.setColorFilter(filter); // Load star with the correct color
            starSelected.setBounds(0, 0, 50, 50);
        }
        return starSelected;
    }

    public Drawable getStarExtra() {
        if (starExtra == null) {
            int color = getSL().colorStarSelected;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            starExtra = getResources().getDrawable(R.drawable.favorites_icon).getConstantState().newDrawable().mutate();
            starExtra.setColorFilter(filter); // Load star with the correct color
            starExtra.setBounds(0, 0, 50, 50);
        }
        return starExtra;
    }

    public Drawable getQuestionMarkSelected() {
        if (questionMarkSelected == null) {
            int color = getSL().colorStarSelected;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            questionMarkSelected = getResources().getDrawable(R.drawable.question_mark_icon_selected).getConstantState().newDrawable().mutate();
            questionMarkSelected.setColorFilter(filter); // Load star with the correct color
            questionMarkSelected.setBounds(0, 0, 50, 50);
        }
        return questionMarkSelected;
    }

    /**
     * Colorize the images of the buttons
     */
    public synchronized void colorButtons() {
        // Tints the shared info, schedule, author and notes icons once; the flag keeps repeated
        // calls from reapplying it.
        if (!hasColoredButtons) { // Apply the color filter only once
            int color = getSL().colorDefaultIcon;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            getResources().getDrawable(R.drawable.info_icon).setColorFilter(filter);
            getResources().getDrawable(R.drawable.schedule_icon).setColorFilter(filter);
            getResources().getDrawable(R.drawable.author_icon).setColorFilter(filter);
            getResources().getDrawable(R.drawable.notes_icon).setColorFilter(filter);
            hasColoredButtons = true;
        }
    }

    /**
     * Get a map room object from its corresponding exhibitor
     */
    public synchronized MapRoomObject getMapObjectFromExhibitor(ExhibitorObject exhibitor, String eventName) {
        // Looks through every room of the given project for the exhibitor's room id; null when
        // none matches.
        for (MapRoomObject r : getMapRoomList("all", eventName)) {
            if (r.getId().equals(exhibitor.getRoomId())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Return a map room object given its id
     */
    public synchronized MapRoomObject getMapRoomObjectFromId(String id, String eventName) {
        for (MapRoomObject r : getMapRoomList("all", eventName)) {
            if (r.getId().equals(id)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Return a map room object given its room name
     */
    public synchronized MapRoomObject getMapRoomObjectFromRoom(String room, String eventName) {
        for (MapRoomObject r : getMapRoomList("all", eventName)) {
            if (r.getRoomFull().equals(room)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Return a map object from an map room object
     */
    public synchronized MapObject getMapObjectFromMapRoomObject(MapRoomObject r, String eventName) {
        // Finds the map whose id is the room's map id; null when none matches.
        for (MapObject m : getMapList(eventName)) {
            if (m.getId().equals(r.getMapId())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Set the old CMS map list
     */
    public synchronized void setMapListOldCMS(ArrayList<MapObject> mapList) {
        // Each setter replaces its half and rebuilds mapList.
        Log.d("Global", "mergeMapLists, setMapListOldCMS: " + mapList);
        this.mapListOldCMS = mapList;
        mergeMapLists();
    }

    /**
     * Set the new CMS map list
     */
    public synchronized void setMapList(ArrayList<MapObject> mapList) {
        Log.d("Global", "mergeMapLists, setMapList: " + mapList);
        this.mapListNewCMS = mapList;
        mergeMapLists();
    }

    /**
     * Merge both map lists into one single list
     */
    private synchronized void mergeMapLists() {
        // New-CMS maps come first, then old-CMS maps; null halves are skipped.
        mapList = new ArrayList<>();
        Log.d("Global", "mergeMapLists, mapListNewCMS: " + mapListNewCMS) ;
        Log.d("Global", "mergeMapLists, mapListOldCMS: " + mapListOldCMS) ;
        if (mapListNewCMS != null) {
            mapList.addAll(mapListNewCMS);
        }
        if (mapListOldCMS != null) {
            mapList.addAll(mapListOldCMS);
        }
    }

    /**
     * Gets the list of exhibitors
     */
    public synchronized ArrayList<ExhibitorObject> getExhibitorList(String eventName) {
        // Parses exhibitors in the format the settings choose; when parsing gives nothing a new
        // empty list is returned but not cached, so the next call parses again.
        LogHelper.debug("Global", "getExhibitorList(), sl.isUseAtlasExhibitors(): " + sl.isUseAtlasExhibitors());
        if (exhibitorList == null) {
            if (sl.isUseAtlasExhibitors()) {
                JSONFileHelper.parseFile("exhibitors.json", "exhibitors.json", eventName, this);
            } else {
                PlistHelper.parseFile("exhibitors.plist", "exhibitors.plist", eventName, this);
            }
        }
        // exhibitorList stays null when no exhibitors were parsed.
        if (exhibitorList == null) {
            return new ArrayList<>();
        }
        return exhibitorList;
    }

    /**
     * Set the global exhibitor list
     */
    public synchronized void setExhibitorList(ArrayList<ExhibitorObject> exhibitorList) {
        this.exhibitorList = exhibitorList;
    }

    /**
     * Set the global about info list
     */
    public synchronized void setAboutInfoList(ArrayList<ExhibitorObject> aboutInfoList, String eventName) {
        // Stores the list and appends menu entries to the same list object, so the caller's list
        // changes too.
        this.aboutInfoList = aboutInfoList;
        if (getSL(eventName).isUseExhibitorQuiz()) { // Walk with quiz means that we should have the quiz in our menu
            ExhibitorObject quiz = new ExhibitorObject();
            quiz.setType("useExhibitorQuiz");
            quiz.setTitle(getString(R.string.quiz_walk));
            aboutInfoList.add(quiz);
        }

        // The SETTINGS entry is handled by pushInfoObject's SETTINGS branch.
        if (getSL(eventName).isUseInternalPushForEvent()) { // Internal Push is enabled, add settings button to menu
            ExhibitorObject settingsEntry = new ExhibitorObject();
            settingsEntry.setTitle(getString(R.string.settings));
            settingsEntry.setType("SETTINGS");
            aboutInfoList.add(settingsEntry);
        }
    }
    /**
     * Parses my_event_config.plist once; a new empty list is returned, not cached, when it fails.
     */
    public synchronized ArrayList<MyEventObject> getMyEventList(String projectName) {

        if (this.myEventList == null) {
            PlistHelper.parseFile("my_event_config.plist", "my_event_config.plist", projectName, this);
        }
        if (this.myEventList == null) {
            return new ArrayList<MyEventObject>();
        } else {
            return this.myEventList;
        }
    }
    public synchronized void setMyEventList(ArrayList<MyEventObject> myEventList) {
        this.myEventList = myEventList;
    }

    /**
     * Parses once and stores an empty map when there is nothing, so later calls don't parse again.
     */
    public synchronized HashMap<String, Integer> getUnconferenceMap(String projectName) {
        if (this.unconferenceMap == null) {
            PlistHelper.parseFile("unconference.plist", "unconference.plist", projectName, this);
        }
        if (this.unconferenceMap == null) {
            this.unconferenceMap = new HashMap<>();
            return this.unconferenceMap;
        } else {
            return this.unconferenceMap;
        }
    }

    public void setUnconferenceMap(HashMap<String, Integer> unconferenceMap) {
        this.unconferenceMap = unconferenceMap;
    }
    /**
     * The atlas info file "info.json" is parsed as kind "about".
     */
    public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String projectName) {
        if (this.aboutInfoList == null) {
            if (sl.isUseAtlasInfo()) {
                JSONFileHelper.parseFile("info.json", "about", projectName, this);
            } else {
                PlistHelper.parseFile("about.plist", "about.plist", projectName, this);
            }
        }
        if (this.aboutInfoList == null) {
            return new ArrayList<ExhibitorObject>();
        } else {
            return this.aboutInfoList;
        }
    }

    /**
     * Parses the list of one type on every call without caching; an empty list when nothing
     * parses.
     */
    public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String type, String projectName) {
        // Init
        ArrayList<ExhibitorObject> aboutInfoList = null;

        // Add Objects to list
        if (sl.isUseAtlasInfo()) {
            aboutInfoList = JSONFileHelper.parseAboutList(type, projectName, this);
        } else {
            aboutInfoList = PlistHelper.parseAboutList(type, projectName, this);
        }

        // If no list was set yet
        if (aboutInfoList == null) {
            return new ArrayList<ExhibitorObject>();
        }

        // Return Exhibitor list
        return aboutInfoList;
    }
    /**
     * Not synchronized and not lazily parsed; null until setHumorFoodList, which
     * personalReplicaButtonOnClick checks.
     */
    public ArrayList<ExhibitorObject> getHumorFoodList() {
        return humorFoodList;
    }

    public void setHumorFoodList(ArrayList<ExhibitorObject> humorFoodList) {
        this.humorFoodList = humorFoodList;
    }


    /**
     * Photos are a JSON array in "user_photos" of the current project's preferences, "[]" when
     * absent; a malformed entry stops the loop but keeps the photos read before it.
     */
    public synchronized ArrayList<Photo> getPhotos() {

        // Init
        ArrayList<Photo> photoList = new ArrayList<Photo>();

        // Add objects to list
        SharedPreferences photoPrefs = getSharedPreferences();
        try {
            // The "[]" default makes a missing key an empty list instead of an error.
            JSONArray photoArray = new JSONArray(photoPrefs.getString("user_photos", "[]"));
            for (int i = 0; i < photoArray.length(); i++) {
                JSONObject photoJSON = photoArray.getJSONObject(i);
                photoList.add((new Photo(photoJSON)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return photoList;
    }

    /**
     * Keeps photos that belong to both the given type and the given id.
     */
    public synchronized ArrayList<Photo> getPhotos(String type, int id) {

        // Init
        ArrayList<Photo> photoList = new ArrayList<Photo>();

        // Add objects to list
        SharedPreferences photoPrefs = getSharedPreferences();
        try {
            JSONArray photoArray = new JSONArray(photoPrefs.getString("user_photos", "[]"));
            for (int i = 0; i < photoArray.length(); i++) {
                JSONObject photoJSON = photoArray.getJSONObject(i);
                Photo photo = new Photo(photoJSON);
                // Both must match: the numeric id and the type string.
                if (photo.getTypeId() == id && photo.getType().equals(type)) {
                    photoList.add(photo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return photoList;
    }

    /**
     * Re-reads every photo, appends the new one and writes the whole array back; returns true even
     * when writing fails.
     */
    public synchronized boolean addPhoto(Photo p) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        JSONArray array = new JSONArray();
        ArrayList<Photo> photos = getPhotos();

        for (int i = 0; i < photos.size(); i++) {
            array.put(photos.get(i).toJSON());
        }
        array.put(p.toJSON());

        editor.putString("user_photos", array.toString());
        editor.commit();

        return true;
    }

    /**
     * May return null when localized_strings.plist is missing; not synchronized, unlike the other
     * getters.
     */
    public HashMap<String, String> getLocalizationMap() {
        if (localizationMap == null) {
            PlistHelper.parseFile("localized_strings.plist", "localized_strings.plist", getProjectName(), this);
        }
        return localizationMap;
    }

    public void setLocalizationMap(HashMap<String, String> localizationMap) {
        this.localizationMap = localizationMap;
    }

    /**
     * Loads exhibitorsFavorites.txt once; an unreadable file gives an empty list.
     */
    public synchronized ArrayList<ExhibitorObject> getExhibitorFavoritesList() {
        if (exhibitorFavoritesList != null) {
            return exhibitorFavoritesList;
        }
        try {
            final FileInputStream fis = getFileInputStream("exhibitorsFavorites.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);
            final ArrayList<ExhibitorObject> temp = (ArrayList<ExhibitorObject>) ois
                    .readObject();
            ois.close();
            exhibitorFavoritesList = temp;
        } catch (IOException e1) {
            e1.printStackTrace();
            exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
        }
        return exhibitorFavoritesList;
    }
    /**
     * Same lazy load for diagnoses; any failure gives an empty list.
     */
    public synchronized ArrayList<Diagnose> getDiagnoseFavoritesList() {
        if (diagnosesFavoriteList != null) {
            return diagnosesFavoriteList;
        }
        try {
            FileInputStream fis = getFileInputStream("diagnosesFavorites.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);
            final ArrayList<Diagnose> temp = (ArrayList<Diagnose>) ois
                    .readObject();
            ois.close();
            diagnosesFavoriteList = temp;
        } catch (Exception e) {
            e.printStackTrace();
            diagnosesFavoriteList = new ArrayList<Diagnose>();
        }
        return diagnosesFavoriteList;
    }
    public synchronized void setDiagnoseFavoritesList(
            ArrayList<Diagnose> diagnoseFavoritesList) {
        this.diagnosesFavoriteList = diagnoseFavoritesList;
    }
    /**
     * Loads the exhibitors seen with a logo once; checkExhibitorFavorites updates and saves them.
     */
    public synchronized ArrayList<ExhibitorObject> getExhibitorsWithLogo() {
        if (exhibitorsWithLogo != null) {
            return exhibitorsWithLogo;
        }
        try {
            FileInputStream fis = getFileInputStream("exhibitorsWithLogo.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);
            final ArrayList<ExhibitorObject> temp = (ArrayList<ExhibitorObject>) ois
                    .readObject();
            ois.close();
            exhibitorsWithLogo = temp;
        } catch (Exception e) {
            e.printStackTrace();
            exhibitorsWithLogo = new ArrayList<ExhibitorObject>();
        }
        return exhibitorsWithLogo;
    }
    /**
     * Used by the settings parser.
     */
    public synchronized void setSettingsList(SettingsList sl) {
        this.sl = sl;
    }
    /**
     * Settings of the current project.
     */
    public synchronized SettingsList getSL() {
        return getSL(getProjectName());
    }
    /**
     * projectName is used only for the first parse; once sl is set, the argument is ignored, so
     * getSL("other") returns the loaded settings until resetAllFields clears sl.
     */
    public synchronized SettingsList getSL(String projectName) {
        if (this.sl == null) {
            PlistHelper.parseFile("settings.plist", "settings.plist", projectName, this);
        }
        return this.sl;
    }
    public synchronized void setConfigList(ConfigList cl) {
        this.cl = cl;
    }
    /**
     * Parses "<project>_config.plist" as kind "config.plist", and falls back to an empty
     * ConfigList that is cached.
     */
    public synchronized ConfigList getCL(String projectName) {
        if (this.cl == null) {
            // Example: project "conf" reads "conf_config.plist".
            PlistHelper.parseFile(projectName + "_config.plist", "config.plist", projectName, this);
        }
        if (this.cl == null) {
            this.cl = new ConfigList();
        }
        return this.cl;
    }


    // Home Functions
    public synchronized HomeConfig getHomeConfig(String projectName) {
        // Parses home_config.plist when needed; may still return null.
        LogHelper.debug("Global", "getHomeConfig(): "+projectName);
        if (this.hc == null) {
            PlistHelper.parseFile("home_config.plist", "home_config.plist", projectName, this);
        }
        return hc;
    }

    public synchronized void setHomeConfig(HomeConfig hc) {
        this.hc = hc;
    }

    /**
     * Parses sliding_menu.plist when needed; may return null, which populateSlidingMenu does not
     * handle.
     */
    public synchronized SlideMenuConfig getSlideMenuConfig(String projectName) {
        if (this.slideMenuConfig == null) {
            PlistHelper.parseFile("sliding_menu.plist", "sliding_menu.plist", projectName, this);
        }
        return slideMenuConfig;
    }

    public synchronized void setSlideMenuConfig(SlideMenuConfig slideMenuConfig) {
        this.slideMenuConfig = slideMenuConfig;
    }
    /**
     * Plain date storage, read and written through these accessors only.
     */
    public synchronized void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public synchronized void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public synchronized Date getStartDate() {
        return this.startDate;
    }
    public synchronized Date getEndDate() {
        return this.endDate;
    }


    /**
     * Returns the new width and height for an Bitmap when the size should be changed
     */
    public synchronized int[] keepRatio(Bitmap bitmap, int width, int height) {
        // Fits the bitmap inside a dp box, keeping its ratio: a 400×200 bitmap and a 100×100 dp
        // box at density 2 give a 200×200 px box, scales 0.5 and 1.0, smaller 0.5, so 200×100.
        int originalWidth, originalHeight, targetWidth, targetHeight;
        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();
        targetWidth = LayoutHelper.converFromDpToPixels(width, this);
        targetHeight = LayoutHelper.converFromDpToPixels(height, this);
        // Doubles avoid integer division, which would give 0 for any box smaller than the bitmap.
        double widthScale = (targetWidth/((double) originalWidth));
        double heightScale = (targetHeight/((double) originalHeight));
        double scale;
        if (widthScale < heightScale) {
            scale = widthScale;
        } else {
            scale = heightScale;
        }
        int[] wh = new int[2];
        wh[0] = (int)(originalWidth*scale);
        wh[1] = (int)(originalHeight*scale);
        return wh;
    }

    /**
     * Same fit in raw pixels; a null bitmap gives {1,1}, and small images are scaled up, e.g.
     * 100×50 in a 400×400 box gives 400×200.
     */
    public synchronized int[] keepRatioWithoutDpiConversion(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return new int[]{1,1};

        }
        int originalWidth, originalHeight, targetWidth, targetHeight;
        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();
        targetWidth = width;
        targetHeight = height;
        double widthScale = (targetWidth/((double) originalWidth));
        double heightScale = (targetHeight/((double) originalHeight));
        double scale;
        if (widthScale < heightScale) {
            scale = widthScale;
        } else {
            scale = heightScale;
        }
        int[] wh = new int[2];
        wh[0] = (int)(originalWidth*scale);
        wh[1] = (int)(originalHeight*scale);
        return wh;
    }

    /**
     * Same dp fit using the drawable's intrinsic size.
     */
    public synchronized int[] keepRatio(Drawable drawable, int width, int height) {
        int originalWidth, originalHeight, targetWidth, targetHeight;
        originalWidth = drawable.getIntrinsicWidth();
        originalHeight = drawable.getIntrinsicHeight();
        targetWidth = LayoutHelper.converFromDpToPixels(width, this);
        targetHeight = LayoutHelper.converFromDpToPixels(height, this);
        double widthScale = (targetWidth/((double) originalWidth));
        double heightScale = (targetHeight/((double) originalHeight));
        double scale;
        if (widthScale < heightScale) {
            scale = widthScale;
        } else {
            scale = heightScale;
        }
        int[] wh = new int[2];
        wh[0] = (int)(originalWidth*scale);
        wh[1] = (int)(originalHeight*scale);
        return wh;
    }


    /**
     * Converts a String to lowercase and replaces a "-" and "@" with "_"
     * and separates the words which are divided by an Uppercase Case Letter
     */
    public synchronized String convertFromiOS(final String inValue) {
        // Turns names into resource-style names: split before capitals, lowercase, join with "_",
        // then "-" and "@" become "_"; e.g. "HomeLogo@2x" gives "home_logo_2x".
        String out = "";
        // The lookahead splits before each capital without removing it.
        String[] words = inValue.split("(?=[A-Z])");
        if (inValue.length() > 0) {
            int startInt = 0;
            // An empty first piece (older split() kept one before a leading capital) is skipped.
            if (words[0].length() == 0)
                startInt = 1;
            for (int i = startInt; i < words.length; i++) {
                out += words[i].toLowerCase();
                if (i != words.length - 1)
                    out += "_";
            }
            out = out.replaceAll("-", "_");
            out = out.replaceAll("@", "_");
        }
        return out;
    }

    /**
     * Title of the first exhibitor in the room whose title does not start with a space, else the
     * room itself.
     */
    public synchronized String getNameFromRoom(String room) {
        if (this.exhibitorList == null) {
            getExhibitorList(getProjectName());
            if (this.exhibitorList == null) {
                return room;
            }
        }
        for (ExhibitorObject eo : this.exhibitorList) {
            if (eo.getRoom().equals(room)) {
                // Titles beginning with a space are passed over, so a later exhibitor in the same
                // room can give the name.
                if (!eo.getTitle().startsWith(" ")) {
                    return eo.getTitle();
                }
            }
        }
        return room;
    }

    /**
     * Same lookup by room id, with "" when nothing matches.
     */
    public synchronized String getNameFromRoomId(String roomId) {
        if (this.exhibitorList == null) {
            getExhibitorList(getProjectName());
            if (this.exhibitorList == null) {
                return "";
            }
        }
        for (ExhibitorObject eo : this.exhibitorList) {
            if (eo.getRoomId().equals(roomId)) {
                if (!eo.getTitle().startsWith(" ")) {
                    return eo.getTitle();
                }
            }
        }
        return "";
    }

    /**
     * First exhibitor in the room, or null; parses the current project's exhibitors if needed.
     */
    public synchronized ExhibitorObject getExhibitorFromRoom(String room) {
        if (this.exhibitorList == null) {
            getExhibitorList(getProjectName());
            if (this.exhibitorList == null) {
                return null;
            }
        }
        for (ExhibitorObject eo : this.exhibitorList) {
            if (eo.getRoom().equals(room)) {
                return eo;
            }
        }
        return null;
    }

    /**
     * Looks up a drawable by converted name, 0 when absent; e.g. "Map.png" becomes "map", which is
     * R.drawable.map.
     */
    public synchronized int getResourceIDFromFile(String fileName) {
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", this.getPackageName());
    }

    /**
     * Same conversion for raw resources.
     */
    public synchronized int getResourceIDFromRaw(String fileName) {
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", this.getPackageName());
    }

    /**
     * Tries the language variant first, e.g. "logo_de", then the plain name.
     */
    public synchronized int getResourceIDFromFileWithLang(String fileName) {
        int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(insertLanguageExtension(fileName))), "drawable", this.getPackageName());
        if (langId != 0)
            return langId;
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", this.getPackageName());
    }

    /**
     * Tries version+language, then language, then the plain name; a version-only name is not tried
     * here.
     */
    public synchronized int getResourceIDFromRawWithAppVersionAndOrLanguage(String fileName) {
        String withVersion = insertAppVersionExtension(fileName);
        String withLang = insertLanguageExtension(fileName);
        String withVersionAndLang = insertLanguageExtension(withVersion);
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "filename: " + fileName + ", withLang: " + withLang + ", versionAndLangName: " + withVersionAndLang);
        int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(withLang)), "raw", this.getPackageName());
        int versionAndLangId = getResources().getIdentifier(convertFromiOS(stripSuffix(withVersionAndLang)), "raw", this.getPackageName());
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "langId: " + langId + ", versionAndLangName: " + withVersionAndLang);
        // The first non-zero id wins.
        if (versionAndLangId != 0)
            return versionAndLangId;
        if (langId != 0)
            return langId;
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", this.getPackageName());
    }

    /**
     * Like the method above but returns 0 instead of falling back to the plain name.
     */
    public synchronized int getResourceIDFromRawWithRequieredAppVersionAndOrLanguage(String fileName) {
        String withVersion = insertAppVersionExtension(fileName);
        String withLang = insertLanguageExtension(fileName);
        String withVersionAndLang = insertLanguageExtension(withVersion);
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "filename: " + fileName + ", withLang: " + withLang + ", versionAndLangName: " + withVersionAndLang);
        int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(withLang)), "raw", this.getPackageName());
        int versionAndLangId = getResources().getIdentifier(convertFromiOS(stripSuffix(withVersionAndLang)), "raw", this.getPackageName());
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "langId: " + langId + ", versionAndLangName: " + withVersionAndLang);
        if (versionAndLangId != 0)
            return versionAndLangId;
        if (langId != 0)
            return langId;
        return 0;
    }

    /**
     * Returns a Bitmap from the storage path or from the bundled resources
     * and adds a download job for the url.
     * Falls back to the app logo or the default logo if nothing is found.
     */
    public synchronized Bitmap getBitmapFromString(final String bitmapURL, String projectName,
                                                   boolean useAppLogoAsDefault) {
        // Order: file with the URL's last segment, file with the converted name, drawable by
        // either name, then the scaled app logo or the tinted default logo.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        String name = bitmapURL.substring(bitmapURL.lastIndexOf("/") + 1);
        String convertedName = convertFromiOS(name);
        File file = new File(getStoragePath(), name);
        File convertedFile = new File(getStoragePath(), convertedName);
        Bitmap bit = null;
        LogHelper.debug("Global", "File: " + file.getAbsolutePath());
        // The raw name is tried before the converted one, so a downloaded file wins over a renamed
        // bundled one.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                bit = BitmapFactory.decodeStream(in,
                        null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (convertedFile.exists()) {
            // try-with-resources closes the stream after decoding.
            try (FileInputStream in = new FileInputStream(convertedFile)) {
                bit = BitmapFactory.decodeStream(in,
                        null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Load Default one
            int resId = getResourceIDFromFile(name);
            // The bundled image is tried under the original name first, then the converted one.
            if (resId == 0) {
                resId = getResourceIDFromFile(convertedName);
            }
            if (resId != 0) {
                try (InputStream in = getResources().openRawResource(resId)) {
                    bit = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (useAppLogoAsDefault){
                // Get App Logo
                bit = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.10f);
            } else {
                // Use Empty Logo
                bit = getDefaultLogo();
            }
        }
        // A download is queued on every call, even when a local file was found.
        addDownloadJob(bitmapURL, projectName, null);
        return bit;
    }

    /**
     * Like getBitmapFromString but without logo fallbacks, so null when neither file nor drawable
     * decodes.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefault(final String bitmapURL, String projectName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        String name = bitmapURL.substring(bitmapURL.lastIndexOf("/") + 1);
        File file = new File(getStoragePath(), name);
        Bitmap bit = null;
        LogHelper.debug("Global", "File: " + file.getAbsolutePath());
        if (file.exists()) {
            try {
                bit = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Also falls back when the file exists but decodes to null.
        if (bit == null) {
            int resId = getResourceIDFromFile(name);
            if (resId != 0) {
                bit = BitmapFactory.decodeStream(
                        getResources().openRawResource(resId), null, options);
            }
        }
        addDownloadJob(bitmapURL, projectName, null);
        return bit;
    }

    public synchronized Bitmap getBitmapFromStringWithoutDefaultAndScaleDown(final String bitmapURL, String projectName, int maxHeight,
                                                                             int maxWidth, int priority) {
        // Loads an image scaled to fit maxWidth×maxHeight, from the project's folder or the
        // bundled drawables, and queues a download.
        String name = bitmapURL.substring(bitmapURL.lastIndexOf("/") + 1);
        File file = new File(getStoragePath(), name);
        Bitmap bit = null;
        int inSampleSize = 1;

        LogHelper.debug("Global", "File: " + file.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        } else {
            int resId = getResourceIDFromFile(name);

            BitmapFactory.decodeResource(getResources(), resId,
                    options);
        }
        if (priority == 0) {

            while ((options.outHeight / inSampleSize) > maxHeight
                    && (options.outWidth / inSampleSize) > maxWidth) {
                inSampleSize++;
            }
        } else if (priority == 1) {
            while ((options.outHeight / inSampleSize) > maxHeight
                    || (options.outWidth / inSampleSize) > maxWidth) {
                inSampleSize++;
            }
            inSampleSize--;
        }

        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inPurgeable = true;
        sampleOptions.inSampleSize = inSampleSize;
        // ImageLoader must be initialized first, which onCreate does; the ImageSize is the target
        // it decodes towards.
        if (file.exists()) {
            // Load image and decode it to a Bitmap of the requested size
            bit = mImageLoader.loadImageSync("file://" + file.getAbsolutePath(), new ImageSize(maxWidth, maxHeight));
        }

        if (bit == null) {
            int resId = getResourceIDFromFile(name);
            if (resId != 0) {
                bit = mImageLoader.loadImageSync("drawable://" + resId, new ImageSize(maxWidth, maxHeight));
            }
        }

        addDownloadJob(bitmapURL, projectName, null);
        return bit;
    }

	
	/**
	 * Loads a splash image bounded by the screen size, falling back to R.drawable.home_logo, and
	 * queues a download of the URL.
	 */
	public synchronized Bitmap getSplashFromString(String url, String projectName, Activity activity){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		Bitmap logo;
		String filename = url.substring(url.lastIndexOf("/")+1);

		File checkFile = new File(getStoragePath(), filename);
		if (checkFile.exists()){
			LogHelper.debug("Global", "create Image: " + filename);
			logo = ImageHelper.loadImage(filename, "", R.drawable.home_logo, getScreenPixelsX(), getScreenPixelsY(),this);
		} else {
			LogHelper.debug("Global", "Filename: " + filename);
			logo = ImageHelper.loadImage(convertFromiOS(filename), "", R.drawable.home_logo, getScreenPixelsX(), getScreenPixelsY(),this);
		}
		addDownloadJob(url, projectName, null);
		return logo;
	}
	
	

	// logos from PdfObjects
	public synchronized Bitmap getExhibitorInnerBitmapFromPdf(PdfObject entry, String project){
		// Institution image first, then moderator image, then the bundled default logo.
		if (!entry.getInstitution().equals("")){
			return getBitmapFromString(entry.getInstitution(), project, false);
		}else if (!entry.getModerator().equals("")){
			return getModeratorBitmapFromPdf(entry, project);
		}else{
			return ((BitmapDrawable)getResources().getDrawable(R.drawable.default_logo)).getBitmap();
		}
	}

	//logos from exhibitor objects
	public synchronized Bitmap getExhibitorInnerBitmapFromExhibitor(ExhibitorObject entry, String project){
		// The exhibitor's logo, or the bundled default logo when there is none.
		if (!entry.getLogo().equals("")){
			return getBitmapFromString(entry.getLogo(), project, false);
		}else{
			return ((BitmapDrawable)getResources().getDrawable(R.drawable.default_logo)).getBitmap();
		}
	}

	/**
	 * Mini logo first, then logo; useAppIcon chooses the app logo over the default logo as
	 * fallback.
	 */
	public synchronized Bitmap getExhibitorOuterBitmapFromExhibitor(ExhibitorObject entry, boolean useAppIcon, String project){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap logo;
		if (!entry.getMiniLogo().equals("")){
			logo = getBitmapFromString(entry.getMiniLogo(), project, useAppIcon);
		}else if (!entry.getLogo().equals("")){
			logo = getBitmapFromString(entry.getLogo(), project, useAppIcon);

		}else {
			if (useAppIcon) logo = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
			else logo = getDefaultLogo();
		}
		// getBitmapFromString can still give null, e.g. when a file fails to decode, so the
		// fallback is applied again.
		if (logo == null){
			if (useAppIcon) logo = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
			else logo = getDefaultLogo();
		}
		return logo;
	}
	
	/**
	 * Draws the transparent default logo tinted with R.color.defaultIcon into a bitmap once and
	 * caches it.
	 */
	public Bitmap getDefaultLogo(){
		if (defaultLogo == null){
			int defaultIconColor = getResources().getColor(R.color.defaultIcon);
			ColorFilter filter = new LightingColorFilter(0, defaultIconColor);
			
			Drawable d = getResources().getDrawable(R.drawable.default_logo_transparent);
		    // The tint colors every visible pixel while keeping transparency.
		    d.setColorFilter(new LightingColorFilter(0, defaultIconColor));
		    defaultLogo = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); 
		    Canvas canvas = new Canvas(defaultLogo); 
		    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight()); 
		    d.draw(canvas);

    }
		return defaultLogo;
	}
	
	/**
	 * Cached app icon, scaled to fit a quarter of the screen width and a tenth of its height.
	 */
	public Bitmap getAppLogo(){
		
		if (appIcon == null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// Example: a 1080×1920 screen gives a 270×192 box, so a 144×144 icon scales by 1.333
			// to 192×192.
			appIcon = bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_144), null, options), 0.25f, 0.1f);
		}
		return appIcon;
	}

	public synchronized Bitmap getModeratorBitmapFromPdf(PdfObject entry, String project){
		return getBitmapFromString(entry.getModerator(), project, false);
	}

	/**
	 * Removes these extensions wherever they occur, not only at the end, e.g. "photo.png" becomes
	 * "photo".
	 */
	private String stripSuffix(String filename){
		filename = filename.replace(".jpg", "");
		filename = filename.replace(".png", "");
		filename = filename.replace(".plist", "");
		filename = filename.replace(".json", "");
		filename = filename.replace(".pdf", "");
		filename = filename.replace(".mp4", "");
		filename = filename.replace(".html", "");
		return filename;
	}

	
	/**
	 * Null passes through, so callers may chain loads that fail.
	 */
	public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(Bitmap bitmapIn, float widthFactor, float heightFactor){
		if (bitmapIn == null){
			return bitmapIn;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] bitmapSize = keepRatioWithoutDpiConversion(bitmapIn, (int)(metrics.widthPixels * widthFactor), (int) (metrics.heightPixels * heightFactor));
		return Bitmap.createScaledBitmap(bitmapIn, bitmapSize[0], bitmapSize[1], true);
	}
	
	/**
	 * Screen diagonal in inches from physical dpi: 1080 px at 420 xdpi and 1920 px at 420 ydpi
	 * give about 2.57 and 4.57, so 5.24.
	 */
	public double tabletSize(){
		double screenInches = 0;
		try {
		DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        // Any error leaves 0.
        screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		} catch (Throwable t) {
        }
        return screenInches;
		
	}
	
	/**
	 * Decodes a bundled image and fits it to the given fractions of the screen.
	 */
	public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(int id, float widthFactor, float heightFactor){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = BitmapFactory.decodeStream(getResources().openRawResource(id), null, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] bitmapSize = keepRatioWithoutDpiConversion(bitmapIn, (int)(metrics.widthPixels * widthFactor), (int) (metrics.heightPixels * heightFactor));
		return Bitmap.createScaledBitmap(bitmapIn, bitmapSize[0], bitmapSize[1], true);
	}

	/**
	 * Fits the bitmap to a dp box; the bitmap must be non-null.
	 */
	public synchronized Bitmap bitmapWithKeptRatio(Bitmap bitmapIn, int max_w, int max_h){
		int[] bitmapSize = keepRatio(bitmapIn, max_w, max_h);
		return Bitmap.createScaledBitmap(bitmapIn, bitmapSize[0], bitmapSize[1], true);
	}
	
	public synchronized Bitmap bitmapWithKeptRatio(int id, int max_w, int max_h){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = bitmapWithKeptRatio(BitmapFactory.decodeStream(getResources().openRawResource(id), null, options), max_w, max_h);
		int[] bitmapSize = keepRatio(bitmapIn, max_w, max_h);
		return Bitmap.createScaledBitmap(bitmapIn, bitmapSize[0], bitmapSize[1], true);
	}
	
	/**
	 * Fits a bundled image to screen fractions and wraps it with bounds equal to its pixel size.
	 */
	public synchronized Drawable drawableWithKeptRatioAndSizeOfScreen(int id, float widthFactor, float heightFactor){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = BitmapFactory.decodeStream(getResources().openRawResource(id), null, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		bitmapIn = bitmapWithKeptRatio(bitmapIn, (int)(metrics.widthPixels * widthFactor), (int) (metrics.heightPixels * heightFactor));
		Drawable draw = new BitmapDrawable(getResources(), bitmapIn);
		draw.setBounds(0, 0, bitmapIn.getWidth(), bitmapIn.getHeight());
		return draw;
	}

	/**
	 * Same with a dp box.
	 */
	public synchronized Drawable drawableWithKeptRatio(int id, int max_w, int max_h){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = bitmapWithKeptRatio(BitmapFactory.decodeStream(getResources().openRawResource(id), null, options), max_w, max_h);
		Drawable draw = new BitmapDrawable(getResources(), bitmapIn);
		draw.setBounds(0, 0, bitmapIn.getWidth(), bitmapIn.getHeight());
		return draw;
	}

	/**
	 * Tab bar icons fit 40×35 dp.
	 */
	public synchronized Drawable setDrawableTabBarResource(int id){
		int max_h = 35;
		int max_w = 40;
		return drawableWithKeptRatio(id, max_w, max_h);
	}

	/**
	 * Navigation bar icons fit 35×30 dp.
	 */
	public synchronized Drawable setDrawableNavBarResource(int id){
		int max_h = 30;
		int max_w = 35;
		return drawableWithKeptRatio(id, max_w, max_h);

	}
	

	/**
	 * Synchronized so the flag is seen consistently across threads.
	 */
	public synchronized void setBackgroundThreadRunning(boolean backgroundThreadRunning) {
		this.backgroundThreadRunning = backgroundThreadRunning;
	}



	public synchronized boolean getBackgroundThreadRunning() {
		return backgroundThreadRunning;
	}
	
	/**
	 * Time of the latest pause, as set through setLatestPause.
	 */
	public synchronized long getLatestPause() {
		return latestPause;
	}

	// free space of the data directory in MB
	public double getFreeAppSpace() {
	    // Free bytes of the data partition converted to MB, e.g. 536870912 bytes gives 512.0.
	    File path = Environment.getDataDirectory();
	    return path.getFreeSpace() * 1.0 / 1024 / 1024;
	}


	public synchronized void setLatestPause(long pause) {
		this.latestPause = pause;		
	}

	/**
	 * Classifies the screen and sets the tab bar height from 40 dp, clamped to 25..60 px: density
	 * 3 gives 120, clamped to 60; density 0.5 gives 20, raised to 25.
	 */
	public synchronized void setScreenInches( double screenInches) {
		if (screenInches > 6) isLargeScreen = true; else isLargeScreen = false;
		if (screenInches < 3.2) isMiniScreen = true; else isMiniScreen = false;
		this.screenInches = screenInches;
		
		// converFromDpToPixels uses the current display density.
		tabBarHeight = LayoutHelper.converFromDpToPixels(40, this);
		if (tabBarHeight < 25) tabBarHeight = 25;
		if (tabBarHeight > 60) tabBarHeight = 60;
	}

	public synchronized ListType getSearchType() {
		return searchType;
	}

	public synchronized void setSearchType(ListType type) {
		this.searchType = type;		
	}

	/**
	 * Name of the root project from resources, regardless of the opened sub-project.
	 */
	public synchronized String getRootProjectName() {
		LogHelper.debug("Global", "getRootProjectName() "+getString(R.string.project_name));
		return getString(R.string.project_name);
	}
	
	/**
	 * The opened sub-project's name, else the root project's name; storage paths and preferences
	 * all derive from this.
	 */
	public synchronized String getProjectName() {
		if(mInnerProject != null) {
			return mInnerProject.getName();
		}
		return getString(R.string.project_name);
	}
	
	/**
	 * Title of the opened sub-project, else the app name.
	 */
	public synchronized String getProjectTitle() {
		if(mInnerProject != null) {
			return mInnerProject.getTitle();
		} else {
			return getString(R.string.app_name);
		}
	}

	public synchronized String getRootAtlasId(){
		LogHelper.debug("Global", "getRootAtlasId() "+getString(R.string.atlas_id));
		return getString(R.string.atlas_id);
	}
	
	/**
	 * The sub-project's atlas id, which may be null, else the root one from resources.
	 */
	public synchronized String getAtlasId(){
		if(mInnerProject != null) {
			return mInnerProject.getAtlasId();
		}
		return getString(R.string.atlas_id);
	}
	
	/**
	 * True only for a non-null, non-empty atlas id.
	 */
	public synchronized boolean hasAtlasId(){
		return getAtlasId() != null && getAtlasId().length()>0;
	}
	
	/**
	 * Writes the form sections serialized to the given file, "formList.txt" when null; false when
	 * writing fails.
	 */
	public synchronized boolean writeFormsToDisk(ArrayList<FormSectionObject> results, String file){
		try {
			// The fallback name means writer and reader agree when both pass null.
			if(file == null)file = "formList.txt";
			try (FileOutputStream fos = getFileOutputStream(file)) {
				ObjectOutputStream out;
				out = new ObjectOutputStream(fos);
				out.writeObject(results);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}catch(Exception e) {
                    e.printStackTrace();
		   return false;
		}
		return true;
	}

	/**
	 * Reads saved sections, or a copy of defaultList when nothing can be read.
	 */
	public synchronized ArrayList<FormSectionObject> readSavedFormsFromDisk(String file, ArrayList<FormSectionObject> defaultList){
		ArrayList<FormSectionObject> results = null;
		try {
			if(file == null) file = "formList.txt";
			try (FileInputStream fis = getFileInputStream(file)) {
				ObjectInputStream in;
				in = new ObjectInputStream(fis);
				results = (ArrayList<FormSectionObject>) in.readObject();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// ArrayList.clone is shallow: the list is new, but its sections are the same objects as
		// defaultList's.
		if(results == null) results = (ArrayList<FormSectionObject>) defaultList.clone();
		return results;
	}
	
	
public synchronized void setXDpi(double xdpi){
	this.xdpi = xdpi;
}
	
	public synchronized double getXDpi(){
		return this.xdpi;
	}

	 
	public synchronized void setScreenPixelsY(int pixelsY) {
		this.heightPixels = pixelsY;
	}
	
	/**
	 * Full display height minus the status bar, e.g. 1920 − 72 = 1848 px; 0 is subtracted when the
	 * platform has no such dimension.
	 */
	public synchronized int getScreenPixelsY(){
		int statusbarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusbarHeight =  getResources().getDimensionPixelSize(resourceId);
		}
		LogHelper.debug("Global", "statusbarHeight: "+statusbarHeight);
		return Resources.getSystem().getDisplayMetrics().heightPixels - statusbarHeight;
	}
	
	public synchronized void setScreenPixelsX(int xPixels){
		this.widthPixels = xPixels;
	}

	/**
	 * Full display width from the system metrics.
	 */
	public synchronized int getScreenPixelsX(){
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Diagonal in inches from densityDpi on both axes, e.g. 1080×1920 at 480 dpi gives 2.25 and
	 * 4.0, so about 4.59 inches.
	 */
	public double getScreenInches(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int dens = dm.densityDpi;

		// Width and height in inches before the Pythagorean sum.
		double wi = (double)screenWidth / (double)dens;
		double hi = (double)screenHeight / (double)dens;
		return Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
	}

	
	public synchronized double getDensity() {
		return density;
	}
	
	public synchronized void setDensity(double density) {
		this.density = density;
	}

	 
	/**
	 * Refreshes favorites against the new schedule: marks favorites whose details changed as
	 * updated, resets their reminders, drops updated ids of events gone from the schedule, saves,
	 * and tells the badge listener.
	 */
	public synchronized void checkScheduleFavorites(String name){
		loadFavoritesList();
		getAuthorFavoritesList();
		getUpdatedSchemeIDs();
		getUpdatedAuthorIDs();
		
		boolean schemeUpdated = false;
		// Nothing is compared before the schedule has been parsed.
		if (schemeIds != null){
			HashSet<Integer> newSchemeIDs = new HashSet<Integer>();
			SettingsList settings = getSL(name);
			// && binds tighter than ||, so this reads: updated notifications on, or internal push
			// with local push on.
			if (settings.isUseUpdatedNotification() || settings.isUseInternalPushForEvent() && getUseLocalPush()){
				ArrayList<PdfObject> list = getSchemeList(name);
				for (PdfObject schemeEvent: list){
					newSchemeIDs.add(schemeEvent.getId());
					if (favoritesList != null){
						for (int i = 0; i< favoritesList.size(); i++){
							Holder aH = favoritesList.get(i);
							PdfObject event = getEventWithId(aH.getEventId());
							// Same event by equality but other attributes differ means the
							// favorite was changed on the server.
							if (event != null && schemeEvent.equals(event) && (!schemeEvent.otherAttributesEqual(event))){
								favoritesList.set(i, aH);
								if (getSL(name).isUseUpdatedNotification()){
									updatedSchemeIDs.add(schemeEvent.getId());
								}
								// The old reminder is removed first, so a changed start time does
								// not leave a stale one.
								ReminderHelper.removeReminder(this, schemeEvent);
								if (getSL(name).isUseInternalPushForEvent() && getUseLocalPush()){							
									ReminderHelper.addReminderPdf(this, schemeEvent);
								}
								schemeUpdated = true;
								break;
							}
						}
					}
				}
			}
			// Iterator.remove deletes while iterating without a ConcurrentModificationException;
			// when the settings check above was false, newSchemeIDs is empty and every updated id
			// is removed.
			Iterator<Integer> idIterator = updatedSchemeIDs.iterator();
			while (idIterator.hasNext()){
				if (!newSchemeIDs.contains(idIterator.next())){
					idIterator.remove();
				}
			}
		}
		// favorites.txt is rewritten only when something changed; the id files are always saved.
		if (schemeUpdated){
			saveFileToDisk("favorites.txt", favoritesList);
		}
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
		saveFileToDisk("updatedAuthorIDs.txt", updatedAuthorIDs);
		// The badge listener is told every time, changed or not.
		if (badgeListener != null) badgeListener.badgeNumberChanged();
	}

	/**
	 * Refreshes exhibitor favorites and logo tracking against the new exhibitor list, saves the
	 * sets and tells the badge listener.
	 */
	public synchronized void checkExhibitorFavorites(String name){
		getExhibitorFavoritesList();
		getExhibitorsWithLogo();
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		boolean exhibitorUpdated = false;
		// Without a loaded exhibitor list nothing is compared or saved.
		if (exhibitorList != null){
			HashSet<String> newExhibitorIDs = new HashSet<String>();
			for (ExhibitorObject exhibitor: exhibitorList){
				newExhibitorIDs.add(exhibitor.getId());
				for (int i = 0; i< exhibitorFavoritesList.size(); i++){
					ExhibitorObject aE = exhibitorFavoritesList.get(i);
					// A favorite equal to the new exhibitor but with other attributes changed is
					// replaced by the new data and marked updated.
					if (exhibitor.equals(aE) && (!exhibitor.otherAttributesEqual(aE))){
						exhibitorUpdated = true;
						exhibitorFavoritesList.set(i, exhibitor);
						updatedExhibitorIDs.add(exhibitor.getId());

						break;
					}
				}
				
				// Logo tracking runs only when updated notifications are on.
				if (getSL(name).isUseUpdatedNotification()){
					boolean containsLogo = exhibitorsWithLogo.contains(exhibitor);
					// A newly seen logo, or a changed exhibitor that has one, marks the id; an
					// exhibitor without a logo leaves both lists.
					if (!containsLogo && exhibitor.getLogo().length() > 0){
						updatedExhibitorIDsWithLogo.add(exhibitor.getId());
						exhibitorsWithLogo.add(exhibitor);
					}else if (containsLogo && exhibitor.getLogo().length() > 0){
						int oldIndex = exhibitorsWithLogo.indexOf(exhibitor);
						ExhibitorObject oldExhibitor = exhibitorsWithLogo.get(oldIndex);
						if (!exhibitor.otherAttributesEqual(oldExhibitor)){
							exhibitorsWithLogo.set(oldIndex, exhibitor);
							updatedExhibitorIDsWithLogo.add(exhibitor.getId());
						}
					}else if (exhibitor.getLogo().length() == 0){
						// An exhibitor without a logo is dropped from both logo records.
						exhibitorsWithLogo.remove(exhibitor);
						updatedExhibitorIDsWithLogo.remove(exhibitor.getId());
					}
				}
			}

			// Ids of exhibitors gone from the list are removed from both updated sets.
			Iterator<String> idIterator = updatedExhibitorIDs.iterator();
			while (idIterator.hasNext()){
				String anId = idIterator.next();
				if (!newExhibitorIDs.contains(anId)){
					idIterator.remove();
					// The logo set is pruned with the same id.
					updatedExhibitorIDsWithLogo.remove(anId);
				}
			}
			if (exhibitorUpdated){
				saveFileToDisk("exhibitorsFavorites.txt", exhibitorFavoritesList);
			}
			saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
			saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
			saveFileToDisk("exhibitorsWithLogo.txt", exhibitorsWithLogo);
	}
			if (badgeListener != null) badgeListener.badgeNumberChanged();
	}

	/**
	 * Clears one schedule id's updated mark and saves the set.
	 */
	public synchronized void removeUpdatedFromSchedule(int schemeID){
		getUpdatedSchemeIDs();
		updatedSchemeIDs.remove(schemeID);
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
	}

	/**
	 * Clears one exhibitor's updated marks in both sets and saves them.
	 */
	public synchronized void removeUpdatedFromExhibitors(String exhibitorID){
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		updatedExhibitorIDs.remove(exhibitorID);
		updatedExhibitorIDsWithLogo.remove(exhibitorID);
		saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
		saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
	}

	/**
	 * Selected schedule category ids from disk; when the file is missing or unreadable, every
	 * category except "not specified" counts as selected, and that default is not written.
	 */
	public synchronized HashSet<Integer>  getSelectedCategoriesIdNew(String projectName) {
		try {
			FileInputStream fis = getFileInputStream("selectedCategoriesNew.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<Integer> selectedCategoriesId = (HashSet<Integer>) ois.readObject();
			ois.close();
			return selectedCategoriesId;
		} catch (IOException e) {
			e.printStackTrace();
			// A null settings list gives an empty default selection.
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getCategoriesWithoutNotSpec();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getCategoriesWithoutNotSpec();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
	}
	
	/**
	 * Writes the selection; an IOException is caught inside, so true comes back then too, and
	 * false only for other exceptions.
	 */
	public synchronized boolean setSelectedCategoriesId(HashSet<Integer> categories) {
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(categories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public synchronized boolean setSelectedExhibitorCategoriesId(HashSet<Integer> categories) {
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedExhibitorCategories.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(categories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Adds one id to the current selection, the default one when no file exists yet, and writes
	 * it.
	 */
	public synchronized boolean addSelectedCategoriesId(int categoryId, String projectName) {
		HashSet<Integer> selectedCategoriesIdNew = getSelectedCategoriesIdNew(projectName);
		selectedCategoriesIdNew.add(categoryId);
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategoriesIdNew);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public synchronized boolean removeSelectedCategoriesId(int categoryId, String projectName) {
		HashSet<Integer> selectedCategoriesIdNew = getSelectedCategoriesIdNew(projectName);
		selectedCategoriesIdNew.remove(categoryId);
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategoriesIdNew);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Selected category names, a separate older file; empty when missing.
	 */
	public synchronized HashSet<String> getSelectedCategoriesLong() {
		try {
			FileInputStream fis = getFileInputStream("selectedCategories.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<String> selectedCategories = (HashSet<String>) ois.readObject();
			ois.close();
			return selectedCategories;
		} catch (IOException e) {
			e.printStackTrace();
			return new HashSet<String>();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return new HashSet<String>();
		}
	}

	/**
	 * Maps the selected category names to short names by scanning the schedule's categories,
	 * stopping once every name has been found; e.g. names {"Surgery"} stop at the first event
	 * tagged Surgery.
	 */
	public synchronized HashSet<String> getSelectedCategoriesShort(String projectName) {
		HashSet<String> selectedCategoriesLong = getSelectedCategoriesLong();
		HashSet<String> selectedCategoriesShort = new HashSet<String>();
		ArrayList<PdfObject> schemeList = getSchemeList(projectName);
		for (PdfObject pdf : schemeList) {
			ArrayList<Category> categories = pdf.getCategories();
			for (Category category : categories) {
				String categoryName = category.getName();
				if (selectedCategoriesLong.contains(categoryName)) {
					selectedCategoriesShort.add(category.getShortName());
				}
				// Equal sizes mean every selected name has a short name, so the scan stops early.
				if (selectedCategoriesShort.size() == selectedCategoriesLong.size()) {
					return selectedCategoriesShort;
				}
			}
		}
		return selectedCategoriesShort;
	}

	/**
	 * Same write-and-return rule as setSelectedCategoriesId.
	 */
	public synchronized boolean writeSelectedCategories(HashSet<String> selectedCategories) {

		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategories.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * Selected exhibitor category ids; defaults to all exhibitor categories when no file can be
	 * read.
	 */
	public synchronized HashSet<Integer> getSelectedExhibitorCategoriesId(String projectName) {
		try {
			FileInputStream fis = getFileInputStream("selectedExhibitorCategories.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<Integer> selectedCategoriesId = (HashSet<Integer>) ois.readObject();
			ois.close();
			return selectedCategoriesId;
		} catch (IOException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getExhibitorCategories();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getExhibitorCategories();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
	}

	/**
	 * Decides whether an event passes the category filter: events without categories pass, an
	 * empty selection passes everything, negative category ids always pass, otherwise one selected
	 * category is enough.
	 */
	public synchronized boolean isInFilter(PdfObject pdf) {
		// Objects without categories always pass the filter
		if (pdf.getCategories().size() == 0) {
			return true;
		}
		HashSet<Integer> categoriesId = getSelectedCategoriesIdNew(getProjectName());
		ArrayList<Category> pdfCategories = pdf.getCategories();
		for (Category pdfCategory : pdfCategories) {
			// Example: event categories {3, 7} with selection {7} pass; with selection {1} they
			// fail unless one has a negative id.
			if (categoriesId.size() == 0 || pdfCategory.getId() < 0 || categoriesId.contains(pdfCategory.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a reminder for each current favorite when the settings allow internal push and local
	 * push is on.
	 */
	public synchronized void addRemindersFromFavourites() {
		SettingsList sl = getSL(getString(R.string.project_name));
		if (sl != null && sl.isUseInternalPushForEvent() && getUseLocalPush() && getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.addReminderPdf(this, pdf);
			}
		}
	}
	
	/**
	 * Removes every favorite's event reminder, whatever the settings.
	 */
	public synchronized void removeRemindersFromFavourites() {
		if (getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminder(this, pdf);
			}
		}
	}
	
	// Form
	public synchronized void addFormRemindersFromFavourites() {
		// Form reminders use the root project's settings.
		String projectName = getString(R.string.project_name);
		SharedPreferences sp = getSharedPreferences();
		if (getSL(projectName).isUseInternalPushForEventForm() && getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				LogHelper.debug("Global", "addFormRemindersFromFavourites(): " + "form_uploaded_form_event_" + pdf.getId());
				// Events whose form was already uploaded get no form reminder.
				if (sp.getBoolean("form_uploaded_form_event_" + pdf.getId(), false) == true) {
					continue;
				} else {
					ReminderHelper.addReminderPdfForm(this, pdf);
				}
			}
		}
	}

	public synchronized void removeRemindersFromFavouritesForm() {
		if (getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminderForm(this, pdf);
			}
		}
	}

	/**
	 * Re-adds reminders for every operation whose reminder flag is on, using the config stored
	 * under the same suffix.
	 */
	public synchronized void addRemindersFromOperations() {
		LogHelper.debug("Global", "addRemindersFromOperations()");
		SharedPreferences sp = getSharedPreferences();
		for (String key : sp.getAll().keySet()) {
			// The flag key and the config key share the suffix, e.g.
			// "OPERATION_USE_REMINDERS_knee" pairs with "OPERATION_CONFIG_knee".
			if (key.startsWith("OPERATION_USE_REMINDERS_") && sp.getBoolean(key, false)) {
				String configGsonString = sp.getString("OPERATION_CONFIG_" + key.replace("OPERATION_USE_REMINDERS_", ""), "");
				if (configGsonString.length() > 0) { 
					OperationConfig operationConfig = gson.fromJson(configGsonString, OperationConfig.class);
					if (operationConfig != null) {
						// Each chosen operation adds its reminders relative to the configured
						// operation date.
						for (Operation operation : operationConfig.getChoosedOperations()) {
							operation.addRemindersFromOperationDate(new DateTime(operationConfig.getOperationDate()), operationConfig, this);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces an equal stored answer or appends the new one, then saves the list.
	 */
	public synchronized void addQuizWalkAnswer(QuizAnswer answer) {
		ArrayList<QuizAnswer> answers = getQuizWalkAnswers();
		// getQuizWalkAnswers guarantees the required entries exist before the new answer is
		// merged.
		int answerIndex = answers.indexOf(answer);
		if (answerIndex != -1) {
			answers.set(answerIndex, answer);
		}
		else {
			answers.add(answer);
		}
		saveFileToDisk("quiz_answers.txt", answers);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized ArrayList<QuizAnswer> getQuizWalkAnswers() {
		// A missing or unreadable file gives an empty list.
		ArrayList<QuizAnswer> answers = null;
		Object obj = readFileFromDisk("quiz_answers.txt");
		if (obj != null) {
			answers = (ArrayList<QuizAnswer>)obj;
		}
		else {
			answers = new ArrayList<QuizAnswer>();
		}
		// Required name and e-mail answers are always present
		QuizAnswer firstName = new QuizAnswer(QuizAnswer.FIRST_NAME_ID, "", getString(R.string.first_name) + "*:");
		// Only the first-name entry is checked; when it is absent all three required entries are
		// appended and saved.
		if (!answers.contains(firstName)) {
			QuizAnswer lastName = new QuizAnswer(QuizAnswer.LAST_NAME_ID, "", getString(R.string.last_name) + "*:");
			QuizAnswer email = new QuizAnswer(QuizAnswer.EMAIL_ID, "", getString(R.string.email) + "*:");
			firstName.setRequired(true);
			lastName.setRequired(true);
			email.setRequired(true);
			answers.add(firstName);
			answers.add(lastName);
			answers.add(email);
			saveFileToDisk("quiz_answers.txt", answers);
		}
		return answers;
	}
	
	/**
	 * Reads the file directly and returns the answer with that id, or null; unlike
	 * getQuizWalkAnswers it adds no required entries.
	 */
	@SuppressWarnings("unchecked")
	public synchronized QuizAnswer getQuizWalkAnswer(String id) {		
		QuizAnswer answer = null;
		Object obj = readFileFromDisk("quiz_answers.txt");
		if (obj != null) {
			ArrayList<QuizAnswer> answers = (ArrayList<QuizAnswer>)obj;
			for (QuizAnswer ans : answers) {
				if (ans.getId().equals(id)) {
					answer = ans;
					break;
				}
			}
		}
		return answer;
	}

	/**
	 * Only one listener is kept; a new one replaces the old.
	 */
	public synchronized void setBadgeListener(BadgeListener badgeListener) {
		this.badgeListener = badgeListener;
	}

	/**
	 * The two-argument form treats the scan as a normal, non-exhibitor scan.
	 */
	public synchronized void handleQRScan(int resultCode, String theScannedValue, SlidingMenuActivity act, String category) {
		handleQRScan(resultCode, theScannedValue, act, category, false);
	}
	
	/**
	 * Dispatches a scanned text in a fixed order: vCard, anything with "@" as mail, "tel:" as a
	 * call, web prefixes as a browser page, then AIM codes or external ids as a person lookup.
	 */
	public synchronized void handleQRScan(int resultCode, String theScannedValue, final SlidingMenuActivity act, final String category, boolean isExhibitorFlow) {
		// An empty value falls to the cancel check below.
		if (theScannedValue != null && theScannedValue.length() > 0) {
			LogHelper.debug("Global", "handleQRScan, content: " + theScannedValue + ", isUseExternalNameObjectId: " + getSL().isUseExternalNameObjectId());
 			// Checked first, so a vCard containing an e-mail address is still read as a card.
 			if (theScannedValue.contains("BEGIN:VCARD")) {
 				final NameObject newNameObject = parseVCardString(theScannedValue);
 				if (newNameObject != null) {
 					// A vCard has no id; people are equal by id, so each scan gets its own (as a
 					// manually created person does).
 					newNameObject.setId(new Random().nextInt());
 					newNameObject.setScanDate(new DateTime());
 					if (isExhibitorFlow) {
 						addNameObjectToExhibitorQRScans(newNameObject);
 						ExhibitorScanServerHelper.getInstance().uploadPersonToServer(newNameObject, null, true);
 						Intent i = new Intent(act, ExhibitorScanEditPerson.class);
 						i.putExtra("name_object", newNameObject);
 						act.startActivity(i);
 					} else {
 						addNameObjectToQRScans(newNameObject);
 						showAttender(newNameObject, act);
 					}
 				}
             } 
 			else if (theScannedValue.contains("@")) {
 				sendMail(theScannedValue, act);
             }
 			else if (theScannedValue.contains("tel:")) {
 				// makeCall removes a leading "tel:" before dialing.
 				makeCall(theScannedValue, act);
             }
 			else if (theScannedValue.startsWith("http://") || theScannedValue.startsWith("https://") || theScannedValue.startsWith("www.")) {
 				openBrowser(theScannedValue, "", act);
             }
 			else if (theScannedValue.contains("AIM:") || getSL().isUseExternalNameObjectId()) {
 				
 				NameObject newNameObject = null;
 				// With external ids on, any other text is compared with the people's external ids.
 				boolean externalId = getSL().isUseExternalNameObjectId();
 			
 				LogHelper.debug("Global", "handleQRScan, externalId: " + externalId);
 				int scanId = -1;
 				String strId = theScannedValue;
 				if (theScannedValue.contains("AIM:")) {
 					// The id is the text between "AIM:" and the last colon, e.g. "AIM:123:xyz"
 					// gives 123. A further colon must follow the digits, and the digits must parse
 					// as an int,
 					// or scanId stays -1 and only an external id can still match.
 					int idStarts = theScannedValue.indexOf("AIM:") + 4;
 					try {
 						strId = theScannedValue.substring(idStarts, theScannedValue.lastIndexOf(":"));
 						scanId = Integer.parseInt(strId);
 					} catch (IndexOutOfBoundsException | NumberFormatException e) {
 						e.printStackTrace();
 					}
 				}
 				
 				LogHelper.debug("Global", "AttenderId: " + scanId);
 				// People are looked up in qr_objects.plist of the project named by category.
 				for (NameObject noTemp : getAttendersList("qr_objects.plist", category)) {
 					LogHelper.debug("Global", "handleQRScan, noTemp.getExternalId(): " + noTemp.getExternalId() + ", strId: " + strId);
 					// A match needs either the same external id string, when enabled, or the same
 					// numeric id.
 					if ((externalId == true && noTemp.getExternalId().equals(strId)) || noTemp.getId() == scanId) {
 						newNameObject = noTemp;
 						break;
 					}
 				}
 				
 				// Unknown person in the exhibitor flow: offer to create one manually
 				if (newNameObject == null && isExhibitorFlow) {
 					// The dialog offers to create an empty person, which is saved, uploaded and
 					// opened for editing.
 					new MaterialDialog.Builder(act)
 					.title(R.string.not_found)
 					.content(R.string.scanned_object_not_found)
 					.positiveText(R.string.create_manually)
 					.negativeText(R.string.cancel)
 					.onPositive(new MaterialDialog.SingleButtonCallback() {
						
						@Override
						public void onClick(MaterialDialog dialog, DialogAction action) {
							NameObject newNameObject = new NameObject();
							// Random ids set the new person apart, since people are equal by id.
							newNameObject.setId(new Random().nextInt());
							newNameObject.setScanDate(new DateTime());
							addNameObjectToExhibitorQRScans(newNameObject);
							ExhibitorScanServerHelper.getInstance().uploadPersonToServer(newNameObject, null, true);
	 						Intent i = new Intent(act, ExhibitorScanEditPerson.class);
	 						i.putExtra("name_object", newNameObject);
							act.startActivity(i);
						}
					})
 					.show();
 				}
 				
 				// A matched person gets the scan time, is saved to the scan list and shown.
 				if (newNameObject != null) {
 					newNameObject.setScanDate(new DateTime());
 					if (isExhibitorFlow) {
	 					addNameObjectToExhibitorQRScans(newNameObject);
						ExhibitorScanServerHelper.getInstance().uploadPersonToServer(newNameObject, null, true);
	 					Intent i = new Intent(this, ExhibitorScanEditPerson.class);
	 					i.putExtra("name_object", newNameObject);
						act.startActivity(i);
 					} else {
	 					addNameObjectToQRScans(newNameObject);
		 				showAttender(newNameObject, act);
 					}
 				}
             } 
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled result with no scanned value shows the no-result toast.
			Toast.makeText(this, "Inget resultat", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a person in a dialog with call, e-mail and add-contact buttons, each shown only when
	 * the data and the device allow it.
	 */
	public synchronized void showAttender(final NameObject newNo, final SlidingMenuActivity act) {
		LogHelper.debug("Global", "showAttender(): " + newNo.getId());
		// A device reporting no phone type turns hasPhoneSupport off for the rest of the process.
		TelephonyManager telManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(telManager != null && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			hasPhoneSupport = false;
		}
		final AlertDialog dialog = new AlertDialog.Builder(act).create();
		LayoutInflater inflater = act.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_attender, null);
        // The dialog is 90% of the screen width, capped at 1000 px, e.g. 1440 px gives 1296,
        // capped to 1000.
        int width = (int) (0.9 * getScreenPixelsX());
        if (width > 1000) {
        	width = 1000;
        }
		dialogView.setMinimumWidth(width);
		Button closeButton = (Button) dialogView.findViewById(R.id.dialog_attender_cancel);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		String theName = newNo.getFirstLastName();
		((TextView) dialogView.findViewById(R.id.dialog_attender_title)).setText(theName);
		
		String message = "";
		// Company and institution lines come first, each followed by a blank line.
		if (newNo.getCompany().length() > 0) {
			message += newNo.getCompany() + "\n\n";
		}
		if (newNo.getInstitution().length() > 0) {
			message += newNo.getInstitution() + "\n\n";
		}
		
		Button tel = (Button) dialogView.findViewById(R.id.dialog_attender_tel);
		if (newNo.getPhone().length() > 0) {
			final String phone = newNo.getPhone();
			message += phone + "\n";
			// Without telephony the number is shown but no call button.
			if (hasPhoneSupport) {
				tel.setVisibility(View.VISIBLE);
				tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.debug("Call, has permission: ", "" + act.hasPermission("android.permission.CALL_PHONE"));
						dialog.hide();
						// ACTION_DIAL only opens the dialer with the number, so no call permission
						// is needed.
						String uri = "tel:" + phone.trim();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
						act.startActivity(intent);
					}
				});
			} else {
				tel.setVisibility(View.GONE);
			}
		} else {
			tel.setVisibility(View.GONE);
		}
		
		Button email = (Button) dialogView.findViewById(R.id.dialog_attender_email);
		if (newNo.getEmail().length() > 0) {
			final String adress = newNo.getEmail();
			message += adress + "\n";
			email.setVisibility(View.VISIBLE);
			
			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// message/rfc822 narrows the chooser to e-mail apps; the body carries the
					// R.string.sent_through signature.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("message/rfc822");
					email.putExtra(Intent.EXTRA_EMAIL, new String[]{adress});
					email.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_through));
					try {
						act.startActivity(Intent.createChooser(email, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(act, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			email.setVisibility(View.GONE);
		}
		

		Button addContact = (Button) dialogView.findViewById(R.id.dialog_attender_add_contact);
		// Shown when there is a first name, a phone or an e-mail.
		if (newNo.getFirstName().length() > 0 || newNo.getPhone().length() > 0 || newNo.getEmail().length() > 0) {
			final String finalEmail = newNo.getEmail();
			final String finalPhone = newNo.getPhone();
			final String finalName = newNo.getFirstLastName();
			final String finalNotes = newNo.geteInfo();
			final String finalAddress = newNo.getCity();
			final String finalCompany = newNo.getCompany();
			final String finalJobTitle = newNo.getInstitution();
			
			addContact.setVisibility(View.VISIBLE);
			addContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		            intent.putExtra(ContactsContract.Intents.Insert.NAME, finalName);
		            intent.putExtra(ContactsContract.Intents.Insert.PHONE, finalPhone);
		            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, finalEmail);
		            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, finalAddress);
		            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, finalCompany);
		            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, finalJobTitle);
		            intent.putExtra(ContactsContract.Intents.Insert.NOTES, finalNotes);
		            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		            	// Return to the app once the contact has been saved
		            	intent.putExtra("finishActivityOnSaveCompleted", true);
		            }

		            act.startActivity(intent);
				}
				
			});
		} else {
			addContact.setVisibility(View.GONE);
		}
		
		// Colors come from the sl field directly, so the settings must already be loaded.
		closeButton.setBackgroundColor(sl.colorCellButtonBack);
		tel.setBackgroundColor(sl.colorCellButtonBack);
		email.setBackgroundColor(sl.colorCellButtonBack);
		addContact.setBackgroundColor(sl.colorCellButtonBack);
		
		closeButton.setTextColor(sl.colorCellButtonFront);
		tel.setTextColor(sl.colorCellButtonFront);
		email.setTextColor(sl.colorCellButtonFront);
		addContact.setTextColor(sl.colorCellButtonFront);
		
		((TextView) dialogView.findViewById(R.id.dialog_attender_message)).setText(message);
		// setView with zero padding lets the layout fill the dialog.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * True unless the telephony service reports no phone type; a missing service counts as able.
	 */
	public boolean deviceCanMakeCalls() {
		TelephonyManager telManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(telManager != null && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		}
		return true;		
	}

	/**
	 * Opens the contacts app's insert screen prefilled with the person's details; city is passed
	 * as the postal address and institution as job title.
	 */
	public void addPersonToContacts(NameObject person, Activity activity) {

		// Creates a new Intent to insert a contact
		Intent intent = new Intent(android.content.Intent.ACTION_INSERT);
		// Sets the MIME type to match the Contacts Provider
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		intent.putExtra(ContactsContract.Intents.Insert.NAME, person.getFirstLastName());

		intent.putExtra(ContactsContract.Intents.Insert.PHONE, person.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, person.getEmail());

		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, person.getCity());

		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, person.getCompany());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, person.getInstitution());
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, person.geteInfo());

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		activity.startActivity(intent);

	}

	/**
	 * ACTION_SENDTO with a mailto URI offers only e-mail apps; a missing app shows a toast.
	 */
	public void sendMail(String emailAddress, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
		try {
			activity.startActivity(Intent.createChooser(intent, "Skicka mail..."));
		} catch (ActivityNotFoundException e) {
			// cannot send email for some reason
			Toast.makeText(activity, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
		}
	}

	public void makeCall(String number, Activity activity) {

		try {

			// Surrounding whitespace and a "tel:" the callers pass along are trimmed before the number
			// goes into the tel URI. A missing dialer only shows a toast.
			String uriString = "tel:" + number.trim().replaceFirst("^tel:", "");
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(uriString));

			activity.startActivity(intent);
		} catch (ActivityNotFoundException activityException) {
			activityException.printStackTrace();
			Toast.makeText(activity, R.string.es_could_not_make_the_call, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a URL in a Custom Tab when the settings enable it and the browser supports it, else in
	 * the in-app WebBrowser.
	 */
	public void openBrowser(String url, String title, Activity activity) {

		if (!(url.startsWith("http"))) {
			url = "http://" + url;
		}

		SettingsList settings = this.getSL();

		// The tab's toolbar takes the navigation bar color, and the page title is shown.
		if (settings.isUseChromeCustomTab() && CustomTabsHelper.isChromeCustomTabsAvailable(activity)) {

			CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
			intentBuilder.setToolbarColor(settings.colorNavigationBarBack);
			intentBuilder.setShowTitle(true);
			CustomTabsIntent intent = intentBuilder.build();
			intent.launchUrl(activity, Uri.parse(url));
		} else {

			// Built with the application as context but started through the activity.
			Intent browser = new Intent(this, WebBrowser.class);
			browser.putExtra("url", url);
			browser.putExtra("title", title);
			activity.startActivity(browser);
		}
	}

	/**
	 * Passes the vCard text as a base64 data URI, so no file is written.
	 */
	public void openVCardString(String vCardString, Activity activity) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(android.content.Intent.ACTION_VIEW);
		// Base64.DEFAULT wraps lines, as the data URI carries them.
		shareIntent.setDataAndType(
				Uri.parse(
						"data:text/x-vcard;base64," + Base64.encodeToString(vCardString.getBytes(), Base64.DEFAULT)),
				"text/x-vcard");
		activity.startActivity(shareIntent);
	}

	/**
	 * Returns null when the text holds no readable card, or when every collected field is null.
	 * Otherwise the person carries whatever fields were found.
	 */
	public NameObject parseVCardString(String vCardString) {
		// Parses the first card in the text and gathers name, organisation, phone, e-mail and
		// address into a new person.
		LogHelper.debug("Global", "parseVCardString()");

		NameObject person = null;
		// first() gives null when the text holds no card, which returns null at once.
		VCard vcard = Ezvcard.parse(vCardString).first();
		LogHelper.debug("Global", "vcard: " + vcard);
		if (vcard == null) {
			return null;
		}
		LogHelper.debug("Global", "vcard.getStructuredName(): " + vcard.getStructuredName());

		String first = null;
		String last = null;
		// organisation and email start as empty strings rather than null, so they count as data
		// unless the card supplies a null value.
		String organisation = "";
		String tel = null;
		String email = "";
		String address = null;

		// The structured name is preferred. Otherwise the formatted name is split at the first
		// word, e.g. "Anna Maria Berg" gives first "Anna" and last "Maria Berg". A card with
		// neither leaves both null.
		if (vcard.getStructuredName() != null) {
			first = vcard.getStructuredName().getGiven();
			last = vcard.getStructuredName().getFamily();
		} else if (vcard.getFormattedName() != null) {
			String formattedName = vcard.getFormattedName().getValue();
			String[] names = formattedName.split(" ");
			if (names.length > 1) {
				first = names[0].trim();
				last = formattedName.substring(formattedName.indexOf(first) + first.length()).trim();
			} else {
				first = formattedName.trim();
				last = "";
			}
		}

		// Only the first organisation value is used.
		if (vcard.getOrganization() != null) {
			organisation = vcard.getOrganization().getValues().get(0);
		}
		// The first phone entry is used, as text or else as the number of its tel URI.
		if (vcard.getTelephoneNumbers().size() > 0) {
			tel = vcard.getTelephoneNumbers().get(0).getText();
			if (tel == null) {
				tel = vcard.getTelephoneNumbers().get(0).getUri().getNumber();
			}
			LogHelper.debug("Global", "tel: " + tel);

			// fall back to the first url when the telephone entry holds no number
			if (tel == null && vcard.getUrls().size() > 0) {
				if (vcard.getUrls().get(0) != null) {
					tel = vcard.getUrls().get(0).getValue();
				}
			}
		}
		// The first e-mail address is used.
		if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
			email = vcard.getEmails().get(0).getValue();
		}
		// Street and locality are joined with a space, or the locality alone when there is no
		// street.
		if (vcard.getAddresses().size() > 0) {
			Address firstAddress = vcard.getAddresses().get(0);

			String thisAdress = firstAddress.getStreetAddress();
			if (thisAdress == null) {
				address = firstAddress.getLocality();
			} else {
				address = thisAdress + " " + firstAddress.getLocality();
			}
			LogHelper.debug("Global", "StreetAddress: " + address);
		}

		LogHelper.debug("Global", "first: " + first);
		LogHelper.debug("Global", "last: " + last);
		LogHelper.debug("Global", "organisation: " + organisation);
		LogHelper.debug("Global", "tel: " + tel);
		LogHelper.debug("Global", "email: " + email);
		LogHelper.debug("Global", "address: " + address);

		// Becomes true as soon as any field is non-null.
		boolean attendeeDataAvailable = false;

		person = new NameObject();

		if (first != null) {
			attendeeDataAvailable = true;
			person.setFirstName(first);
		}

		if (last != null) {
			attendeeDataAvailable = true;
			person.setLastName(last);
		}

		if (organisation != null) {
			attendeeDataAvailable = true;
			person.setInstitution(organisation);
		}

		if (tel != null) {
			attendeeDataAvailable = true;
			person.setPhone(tel);
		}

		if (email != null) {
			attendeeDataAvailable = true;
			person.setEmail(email);
		}

		if (address != null) {
			attendeeDataAvailable = true;
			person.setCity(address);
		}

		// Returns the person only when at least one field was filled.
		if (attendeeDataAvailable) {
			return person;
		} else {
			return null;
		}

	}

	/**
	 * One capitalized label per day from the settings' start to end, inclusive: start 3 June and
	 * end 5 June give three labels such as "Monday, 3 Jun".
	 */
	public ArrayList<String> getDayStringsLongToSchedule(String settingsName) {
		final ArrayList<String> dayStrings = new ArrayList<String>();
		SettingsList settings = this.getSL(settingsName);

		DateTime startDate = settings.getStartDateDate();
		DateTime endDate = settings.getEndDateDate();

		// US settings use month-first day labels such as "Monday June 3".
		String pattern = "EEEE, d MMM";
		if (settings.isUseUSTimeSettings()) {
			pattern = "EEEE MMMMM d";
		}

		LogHelper.debug("Global", "startDate: " + startDate.toString(pattern));
		LogHelper.debug("Global", "endDate: " + endDate.toString(pattern));

		// The loop compares full date-times, so start 3 June 09:00 with end 5 June 08:00 gives
		// only two days.
		while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
			String weekDay = startDate.toString(pattern);

			// Capitalizing the first letter matters for locales that write day names in lower
			// case.
			weekDay = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);

			dayStrings.add(weekDay);
			startDate = startDate.plusDays(1);
		}

		return dayStrings;
	}

	/**
	 * Same inclusive day loop, giving bare weekday names in the default locale.
	 */
	public ArrayList<String> getDayStringsToSchedule(String settingsName) {
		ArrayList<String> dayStrings = new ArrayList<String>();

		DateTime startDate = getSL(settingsName).getStartDateDate();
		DateTime endDate = getSL(settingsName).getEndDateDate();

		LogHelper.debug("Global", "startDate: " + startDate.toString("EEEE"));
		LogHelper.debug("Global", "endDate: " + endDate.toString("EEEE"));

		while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
			String weekDay = startDate.toString("EEEE");

			dayStrings.add(weekDay);
			startDate = startDate.plusDays(1);
		}

		return dayStrings;
	}

	/**
	 * Builds a right-side sliding menu for the activity, logs an analytics event each time it
	 * opens, and fills it.
	 */
	public SlidingMenu addSlidingMenuToActivity(final SlidingMenuActivity activity) {

		SlidingMenu slidingMenu = new SlidingMenu(this);
		// TOUCHMODE_MARGIN opens the menu only by a swipe from the screen edge.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// Every opening is logged as a SLIDING_MENU click.
		slidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				LogHelper.debug("Global", "Sliding menu did open");
				addEvent(GAClickName.SLIDING_MENU, "didOpen", "Slide");
			}
		});

		// SLIDING_WINDOW slides the whole window, action bar included.
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);

		populateSlidingMenu(slidingMenu, activity);

		return slidingMenu;
	}

	/**
	 * Fills the menu: a header row of top-menu buttons with equal widths, then a list of my-event
	 * items followed by main items, colored from the settings.
	 */
	public void populateSlidingMenu(SlidingMenu slidingMenu, final SlidingMenuActivity activity) {

		// A null menu is ignored, so callers may pass whatever they hold.
		if (slidingMenu == null) {
			return; // safe guard in case of checking that the sliding menu is enabled or not
		}

		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View burgerMenuView = layoutInflater.inflate(R.layout.burger_menu, null);

		// Menu config of the current project; it must parse, as the lists below are read without
		// null checks.
		SlideMenuConfig slideMenuConfig = getSlideMenuConfig(getProjectName());
		ArrayList<HomeButton> topMenuButtons = slideMenuConfig.getTopMenu();
		SettingsList settingsList = getSL();
		int slidingMenuHeaderBackColor = settingsList.colorSlidingMenuHeaderBackground;

		RelativeLayout slidingMenuLayoutHolder = (RelativeLayout) burgerMenuView
				.findViewById(R.id.sliding_menu_header_buttons_layout_holder);
		slidingMenuLayoutHolder.setBackgroundColor(slidingMenuHeaderBackColor);

		LinearLayout slidingMenuLayout = (LinearLayout) burgerMenuView
				.findViewById(R.id.sliding_menu_header_buttons_layout);
		slidingMenuLayout.removeAllViews();
		// With weight sum 1 and each button weighing 1/n, 4 buttons each take a quarter of the
		// row.
		slidingMenuLayout.setWeightSum(1);

		int desiredHeaderfontColor = settingsList.colorSlidingMenuHeaderFront;
		// Multiply by 0, add the header color: the icons take the header text color.
		LightingColorFilter colorFilter = new LightingColorFilter(0x00000000, desiredHeaderfontColor);

		// For my-event items: goes home first with CLEAR_TOP, then runs the button's action, so
		// the target opens above the home screen.
		OnClickListener onClickListenerForIntentButton = new OnClickListener() {

			@Override
			public void onClick(View view) {

				HomeButton homeButton = (HomeButton) view.getTag();
				LogHelper.debug("Global", "click on: " + homeButton.getLocalizedText());

				Intent mainIntent = new Intent(activity, ConferenceHomeActivity.class);

				// CLEAR_TOP closes the activities above an existing home screen instead of
				// stacking a new one.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				activity.startActivity(mainIntent);
				// The button's action runs right after starting home.
				homeButtonOnClick(new Pushable(homeButton), activity, GAClickName.SLIDING_MENU);
			}

		};

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {

				HomeButton homeButton = (HomeButton) view.getTag();
				LogHelper.debug("Global", "click on: " + homeButton.getLocalizedText());

				homeButtonOnClick(new Pushable(homeButton), activity, GAClickName.SLIDING_MENU);
			}
		};

		// Each header button keeps its HomeButton as view tag, which the click listener reads
		// back.
		for (HomeButton button : topMenuButtons) {

			final View slidingLayoutButton = layoutInflater.inflate(R.layout.burger_menu_header, null);

			TextView textView = (TextView) slidingLayoutButton.findViewById(R.id.sliding_header_text);
			ImageView imageView = (ImageView) slidingLayoutButton.findViewById(R.id.sliding_header_image);

			textView.setText(button.getLocalizedText());
			textView.setTextColor(desiredHeaderfontColor); // set the menu text color

			String image = button.getForegroundImage();
			if (image.length() > 0) {
				imageView.setVisibility(View.VISIBLE);
				// Icons are loaded at 30 dp and tinted.
				Bitmap bitmap = Global.this.getBitmapFromStringWithoutDefaultAndScaleDown(image, getProjectName(),
						getDip(30), getDip(30), 1);
				imageView.setImageBitmap(bitmap);
				imageView.getDrawable().setColorFilter(colorFilter); // set the icon color
			} else {
				imageView.setVisibility(View.GONE);
			}

			slidingLayoutButton.setTag(button);
			slidingLayoutButton.setOnClickListener(onClickListener);

			// Width follows the weight; e.g. 3 buttons get 0.333 each.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					1.0f / topMenuButtons.size());
			slidingLayoutButton.setLayoutParams(layoutParams);

			slidingMenuLayout.addView(slidingLayoutButton);

		}

		slidingMenu.setMenu(burgerMenuView);

		// My-event items first, then main items, in one list.
		ArrayList<HomeButton> concateArray = new ArrayList<HomeButton>();

		ArrayList<HomeButton> myEventMenu = slideMenuConfig.getMyEventMenu();
		for (HomeButton button : myEventMenu) {
			// Marking the config's own buttons as head items lasts for the cached config.
			button.setHeadSlideMenu(true);
			concateArray.add(button);
		}

		// Main items keep their plain listener.
		ArrayList<HomeButton> mainMenu = slideMenuConfig.getMainMenu();
		for (HomeButton button : mainMenu) {
			concateArray.add(button);
		}

		RelativeLayout footerHolder = (RelativeLayout) burgerMenuView
				.findViewById(R.id.slidingMenuFooterLayout);

		ListView listView = (ListView) burgerMenuView.findViewById(R.id.sliding_menu_list_view);
		SlidingMenuAdapter adapter = new SlidingMenuAdapter(activity, R.id.aboutHomeButton, concateArray,
				onClickListenerForIntentButton, onClickListener);
		// The adapter chooses a listener per row from the head flag.
		listView.setAdapter(adapter);

		int slidingMenuBackgroundColor = settingsList.colorSlidingMenuMainBackground;
		listView.setBackgroundColor(slidingMenuBackgroundColor);
		footerHolder.setBackgroundColor(slidingMenuBackgroundColor);

		ImageView footerImageView = (ImageView) burgerMenuView.findViewById(R.id.slidingMenuFooterImage);
		ImageHelper.setImageToViewWithHideIfNotFound(slideMenuConfig.getBottomImageName(), "", footerImageView,
				getDip(200), getDip(50), this);

	}

	/**
	 * Saves into the current project's folder.
	 */
	private synchronized void saveFileToDisk(String filename, Object object) {
		saveFileToDisk(filename, object, getProjectName());
	}

	/** The same, in the given project's folder (the downloaded projects are kept in the root's). */
	private synchronized void saveFileToDisk(String filename, Object object, String project) {
		// Creates the project's folder first, then writes the object serialized; failures are
		// logged or swallowed.
		try {
			// mkdirs makes a first save in a new project work.
			new File(getStoragePath(project)).mkdirs();
			FileOutputStream fileOutputStream = getFileOutputStream(filename, project);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(object);

			objectOutputStream.flush();
			objectOutputStream.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			// ignored
		}
	}

	/**
	 * Reads a serialized object from the current project's folder; null when missing or
	 * unreadable.
	 */
	private synchronized Object readFileFromDisk(String filename) {

		Object o = null;

		try {
			FileInputStream fileInputStream = getFileInputStream(filename);

			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
			o = objectInputStream.readObject();
			objectInputStream.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Returns whether reminders for favourite events are switched on.
	 *
	 * @return the stored setting, false if it was never set
	 */
	public synchronized boolean getUseLocalPush() {
		// A separate preferences file named "use_local_push", shared by all projects.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("use_local_push",
				Context.MODE_PRIVATE);

		return sp.getBoolean("use_local_push", false);
	}

	/**
	 * Stores the choice and adds or removes reminders for the current favorites right away.
	 */
	public synchronized void setUseLocalPush(boolean useLocalPush, String eventSection) {

		SharedPreferences sp = getApplicationContext().getSharedPreferences("use_local_push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("use_local_push", useLocalPush);

		editor.commit();

		// Turning it on adds reminders; turning it off removes them.
		if (useLocalPush == true) {

			addRemindersFromFavourites();

		} else { // clean up old reminders

			removeRemindersFromFavourites();
		}

	}

	/**
	 * The settings screen's entries; only the local-push entry exists, and only when internal push
	 * for events is on.
	 */
	public synchronized ArrayList<ExhibitorObject> getSettingsList(String settingsName) {

		ArrayList<ExhibitorObject> settings = new ArrayList<ExhibitorObject>();

		SettingsList settingsList = getSL(settingsName);

		if (settingsList.isUseInternalPushForEvent()) {
			ExhibitorObject push = new ExhibitorObject();

			push.setType("useLocalPush");
			push.setTitle("Använd påminnelser");
			push.setExtraInfo("Lägger till en påminnelse 5 minuter innan varje favoriserat event");

			settings.add(push);
		}

		return settings;
	}

	/**
	 * Converts dp to pixels, rounding: 30 dp at density 2.75 gives 82.5 plus 0.5, so 83.
	 */
	public int getDip(int pixel) {
		// Get the screen's density scale
		final float scale = this.getBaseContext().getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixel * scale + 0.5f);
	}

    //called when one of the buttons on the home screen is pressed
    public void homeButtonOnClick(Pushable pu, SlidingMenuActivity sma, GAClickName gaClickName) {
        // Dispatches on the button's method string; both older camelCase names and upper-case
        // codes are accepted, and the first matching branch wins.
        String method = pu.getMethod();

        LogHelper.debug("Global", "homeButtonOnClick(): " + pu.getMethod());

        // The analytics name is the button title, or the method when the title is empty.
        if (gaClickName != null) {
            addEvent(
                    gaClickName,
                    "buttonOnClick",
                    pu.getTitle().length() > 0 ? pu.getTitle() : method);
        }

        // Each branch compares exact method names.
        if (method.equals("EXHIBITORS") || method.equals("EXHIBITOR") || method.equals("exhibitorsButtonOnClick") ||
                method.equals("exhibitorsWaterfallButtonOnClick")) {

            exhibitorsButtonOnClick(pu, sma);

        } else if (method.equals("PEOPLE_AUTHOR_ALL") || method.equals("authorButtonOnClick") ||
                method.equals("authorScheduleButtonOnClick") || method.equals("authorScheduleWaterfallButtonOnClick")) {

            // Both flags false: all authors.
            authorButtonOnClick(pu, sma, false, false);

        } else if (method.equals("PEOPLE_GUEST")) {

            // Guest speakers only.
            authorButtonOnClick(pu, sma, true, false);

        } else if (method.equals("PEOPLE_AUTHOR_SCHEDULE") || method.equals("PEOPLE_SCHEDULE")) {

            // Only authors and moderators.
            authorButtonOnClick(pu, sma, false, true);

        } else if (method.equals("PROGRAM") || method.equals("scheduleButtonOnClick") ||
                method.equals("listScheduleButtonOnClick") || method.equals("programButtonOnClick")) {

            scheduleButtonOnClick(pu, sma);

        } else if (method.equals("PROGRAM_FILTERED_CATEGORY")) {

            scheduleButtonWithFilterCategoryOnClick(pu, sma);

        } else if (method.equals("PROGRAM_FILTERED_DAYS")) {

            scheduleButtonWithFilterDaysOnClick(pu, sma);

        } else if (method.equals("MY_EVENT") || method.equals("personalButtonOnClick")) {

            // Both names open the my-event list.
            myEventButtonOnClick(method, pu, sma);

        } else if (method.equals("PROGRAM_ABSTRACT") || method.equals("ABSTRACT") || method.equals("abstractButtonOnClick") ||
                method.equals("abstractProgramButtonOnClick")) {
            abstractButtonOnClick(method, sma);

        } else if (method.equals("PROGRAM_ONGOING")) {
            programOngoingButtonOnClick(method, sma);

        } else if (method.equals("INFO") || method.equals("aboutButtonOnClick") || method.equals("infoWithFileButtonOnClick")
                || method.equals("infoButtonOnClick") || method.equals("infoWaterfallButtonOnClick") ||
                method.equals("infoWithFileWaterfallButtonOnClick") || method.equals("aboutWaterfallButtonOnClick")) {
            aboutButtonOnClick(method, pu, false, sma);

        } else if (method.equals("INFO_WITHSIDEIMAGE") || method.equals("infoWithFileAndSideImageButtonOnClick")) {

            aboutButtonOnClick(method, pu, true, sma);

        } else if (method.equals("MAP") || method.equals("mapButtonOnClick")) {
            mapButtonOnClick(pu, sma);

        } else if (method.equals("PEOPLE") || method.equals("peopleButtonOnClick") || method.equals("peopleWaterfallButtonOnClick")) {
            peopleButtonOnClick(pu, sma);

        } else if (method.equals("pdfButtonOnClick")) {
            pdfButtonOnClick(pu, sma);

        } else if (method.equals("personalReplicaButtonOnClick")) {
            personalReplicaButtonOnClick(method, pu, sma);

        } else if (method.equals("breakoutSessionsButtonOnClick")) {
            breakoutSessionsButtonOnClick(method, pu, sma);

        } else if (method.equals("workshopSessionsButtonOnClick")) {

            breakoutSessionsButtonOnClick(method, pu, sma);

        } else if (method.equals("PROGRAM_GRAPH") || method.equals("graphicalScheduleButtonOnClick")) {

            // Both graph methods open the rotated graphical schedule.
            graphicalScheduleRotateButtonOnClick(method, sma);

        } else if (method.equals("PROGRAM_GRAPH_FLIPPED")) {

            graphicalScheduleRotateButtonOnClick(method, sma);

        } else if (method.equals("WWW") || method.equals("OPEN_CONTACT") || method.equals("openContactButtonOnClick")) {

            contactButtonOnClick(pu, sma);

        } else if (method.equals("poweredByOnClick")) {

            poweredByButtonOnClick(pu, sma);

        } else if (method.equals("chatButtonOnClick")) {

            chatButtonOnClick(pu);

        } else if (method.equals("QR") || method.equals("qrButtonOnClick")) {

            // Scan results come back to the activity's onActivityResult.
            QRButtonOnClick(sma);

        } else if (method.equals("NOTE") || method.equals("generalNoteButtonOnClick")) {

            generalNoteButtonOnClick(method, pu, sma);

        } else if (method.equals("PROJECTS_WITHSIDEIMAGE") || method.equals("projectsWithSideImageButtonOnClick")) {

            projectsButtonOnClick(pu, sma);

        } else if (method.equals("allProjectsButtonOnClick") || method.equals("PROJECTS_ALL")) {

            allProjectsButtonOnClick(pu, sma);

        } else if (method.equals("downloadedProjectsButtonOnClick")) {

            downloadedProjectsButtonOnClick(pu, sma);

        } else if (method.equals("MY_NOTES") || method.equals("myNotesButtonOnClick")) {

            myNotesButtonOnClick(method, pu, sma);

        } else if (method.equals("MY_PROGRAM")) {

            myScheduleButtonOnClick(method, pu, sma);

        } else if (method.equalsIgnoreCase("cme_main")) {
            // Case is ignored for this and the following codes compared with equalsIgnoreCase.
            cmeMainButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("INFO_INNER")) {

            // INFO_INNER opens one info item: object names the list, secondary object the item id.
            ExhibitorObject inner = null;
            LogHelper.debug("Global", "homeButtonOnClick, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            // Both must be non-empty.
            if (pu.getObject().length() > 0 && pu.getSecondaryObject().length() > 0) {

                // The list is parsed fresh in the format the settings choose.
                ArrayList<ExhibitorObject> infoList = sl.isUseAtlasInfo() ?
                        JSONFileHelper.parseAboutList(pu.getObject(), getProjectName(), this) :
                        PlistHelper.parseAboutList(pu.getObject(), getProjectName(), this);
                LogHelper.debug("Global", "pu.getSecondaryObject(): " + pu.getSecondaryObject());
                for (ExhibitorObject eo : infoList) {
                    LogHelper.debug("Global", "inner.id(): " + eo.getId());
                    if (eo.getId().equals(pu.getSecondaryObject())) {
                        inner = eo;
                        break;
                    }
                }
            }

            if (inner != null) {
                pushInfoObject(inner, sma, false);
            }
        } else if (method.equalsIgnoreCase("PROGRAM_INNER")) {
            // PROGRAM_INNER opens one event; object must be a numeric event id, and anything else
            // is logged and ignored.
            PlistObject inner = null;

            LogHelper.debug("Global", "homeButtonOnClick, PROGRAM_INNER, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            if (pu.getObject().length() > 0) {

                try {

                    // getEventWithId parses the schedule if needed.
                    inner = getEventWithId(Integer.parseInt(pu.getObject()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (inner != null) {
                Intent in = new Intent(sma, AbstractSlideView.class);
                in.putExtra("pdf", inner);
                sma.startActivity(in);
            }
        } else if (method.equalsIgnoreCase("EXHIBITOR_INNER")) {
            ExhibitorObject inner = null;

            LogHelper.debug("Global", "homeButtonOnClick, EXHIBITOR_INNER, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            if (pu.getObject().length() > 0) {
                try {
                    // EXHIBITOR_INNER opens one exhibitor by id.
                    inner = getExhibitorWithId(pu.getObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (inner != null) {
                Intent in = new Intent(this, ExhibitorSlideView.class);
                in.putExtra("eo", inner);
                sma.startActivity(in);
            }

        } else if (method.equalsIgnoreCase("SHOW_HOME")) {
            showHomeOnClick(sma);
        } else if (method.equalsIgnoreCase("CPUP_CALCULATOR")) {
            cpupCalculatorButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("PUSH")) {
            pushButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("NEWS_FEED")) {
            newsButtonOnClick(method, pu, sma);
        } else if (method.equals("TIMER_BS")) {
            boneSupportTimerButtonOnClick(pu.getMethod(), pu, sma);
        } else if (method.equals("MESSAGE_BOARD")) {
            messageBoardOnClick(pu, sma);
        } else if (method.equals("MAP_GOOGLE")) {
            googleMapsOnClick(pu, sma);
        } else if (method.equals("EXHIBITOR_SCAN")) {
            exhibitorScanOnClick(pu, sma);
        } else if (method.equals("PROFILE")) {
            profileOnClick(pu, sma);
        } else if (method.equals("PROFILE_ATTENDEE")) {
            kardvaskProfileOnClick(pu, sma);
        } else if (method.equals("F") || method.equals("Quiz") || method.equals("QuizModal")) {
            // Forms and quizzes share one screen; form_type 0 means form, 1 means quiz.
            Intent in = new Intent(sma, FormScrollViewActivity.class);
            if (pu.getObject() != null && pu.getObject().length() > 0)
                in.putExtra("form_name", pu.getObject());

            // "F" gives a form.
            if (pu.getMethod().equals("F")) {
                in.putExtra("form_type", 0);
            } else if (pu.getMethod().equals("Quiz") || pu.getMethod().equals("QuizModal")) {
                in.putExtra("form_type", 1);
            }
            in.putExtra("form_title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("TRANING_CALENDAR")) {
            trainingCalendarOnClick(pu, sma);
        } else if (method.equals("M")) {
            // One map or none opens the map directly, more open the chooser.
            int mapCount = getMapList(getProjectName()).size();
            if (mapCount <= 1) {
                sma.startActivity(new Intent(sma, MapMain.class));
            } else sma.startActivity(new Intent(sma, MapChooseListView.class));


        } else if (method.equals("GM")) {
            // GM hands the object to any app that can view it as a URI.
            sma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pu.getObject())));
        } else if (method.equals("E")) {
            // "E" shows the exhibitor inside the info view.
            Intent in = new Intent(sma, ExhibitorInner.class);
            in.putExtra("exh", pu.getExhibitorObject());
            in.putExtra("fromAbout", true);
            sma.startActivity(in);
        } else if (method.equals("A")) {
            // "A" also hides the image and slogan.
            Intent in = new Intent(sma, ExhibitorInner.class);
            in.putExtra("exh", pu.getExhibitorObject());
            in.putExtra("fromAbout", true);
            in.putExtra("fromAboutHideImageAndSlogan", true);
            sma.startActivity(in);
        } else if (method.equals("L")) {
            // A list of info items from a named file.
            Intent in = new Intent(sma, InfoListView.class);
            String plistName = pu.getObject();
            // A leading "/" marks a server file: it is queued for download and the local name
            // loses the slash and project prefix, e.g. "/proj_menu.plist" in project "proj"
            // becomes "menu.plist".
            if (plistName.startsWith("/")) {
                addDownloadJob(plistName, getProjectName(), null);
                plistName = plistName.substring(1).replace(getProjectName() + "_", "");
            }
            // The parse runs right away, before the queued download can finish.
            in.putExtra("list", PlistHelper.parseAboutList(plistName, getProjectName(), this));
            in.putExtra("title", pu.getTitle());
            in.putExtra("use_only_list", pu.isUseOnlyList());
            sma.startActivity(in);
        } else if (method.equals("PDF")) {
            try {
                // The PDF is looked up by its last path segment in the current project's folder.
                openPDFInternal(getFile(pu.getObject().substring(pu.getObject().lastIndexOf("/") + 1)), pu.getTitle(), sma);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (method.equals("REG")) { //show registration on WebView
            String cookieUrl;
            if (pu.getObject().startsWith("http://") || pu.getObject().startsWith("https://"))
                cookieUrl = pu.getObject();
            else cookieUrl = pu.getObject();
            Intent in = new Intent(sma, WebBrowser.class);
            in.putExtra("url", pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("HTML")) {
            // Local HTML is shown in LocalWebViewer.
            Intent in = new Intent(sma, LocalWebViewer.class);
            in.putExtra("url", pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("ABSTRACTS")) {
            Intent in = new Intent(sma, AbstractListView.class);
            in.putExtra("listType", ListType.ABSTRACTS);
            sma.startActivity(in);
        } else if (method.equals("PEOPLE")) {
            // The people file name without its first slash.
            String filename = pu.getObject().replaceFirst("/", "");
            LogHelper.debug("Global", "Filename: " + filename);
            if (getAttendersList(filename, getProjectName()) == null || getAttendersList(filename, getProjectName()).size() == 0) {
                Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
                return;
            }
            Intent in = new Intent(sma, AttendersListView.class);
            in.putExtra("listType", ListType.ATTENDERS);
            in.putExtra("title", pu.getTitle());
            in.putExtra("Object", filename);
            sma.startActivity(in);
        } else if (method.equals("SETTINGS")) {

            // The settings screen gets the list from getSettingsList.
            Intent in = new Intent(sma, SettingsListView.class);
            in.putExtra("list", getSettingsList(getProjectName()));
            in.putExtra("title", getString(R.string.settings));
            sma.startActivity(in);

        } else if (method.equals("useExhibitorQuiz")) {
            Intent in = new Intent(sma, QuizListView.class);
            in.putExtra("title", getString(R.string.quiz_walk));
            sma.startActivity(in);
        } else if (method.equals("DIAGNOSE")) {
            // A diagnose list from the named file.
            Intent in = new Intent(sma, DiagnoseListViewNew.class);
            in.putExtra("title", pu.getTitle());
            in.putExtra("filename", pu.getObject().replaceFirst("/", ""));
            sma.startActivity(in);
        } else if (method.equals("DIAGNOSE_FAV")) {
            Intent in = new Intent(sma, DiagnoseListViewNew.class);
            in.putExtra("title", pu.getTitle());
            in.putExtra("isFavorites", true);
            sma.startActivity(in);
        } else if (method.equals("VIDEO")) {
            // The video name loses a leading slash.
            Intent in = new Intent(sma, VideoPlayer.class);
            in.putExtra(VideoPlayer.FILE_NAME, pu.getObject().startsWith("/") ? pu.getObject().replaceFirst("/", "") : pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("IMAGE")) {
            // The image path loses its first slash.
            Intent in = new Intent(sma, FullScreenImage.class);
            in.putExtra("image_path", pu.getObject().replaceFirst("/", ""));
            sma.startActivity(in);
        } else if (method.equals("CHAT_LIST")) {
            showChatList(method, pu, sma);
        } else if (method.equals("MY_OPERATION")) {
            // Opens the operation list only when operation.plist parses.
            OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
            LogHelper.debug("Global", "--- oc: " + oc);
            if (oc != null) {
                Intent in = new Intent(sma, OperationListView.class);
                in.putExtra("OPERATION_CONFIG_", oc);
                in.putExtra("title", pu.getTitle());
                // The info list is attached only when the config names one.
                if (oc.getInfoPlistName().length() > 0) {
                    in.putExtra("OPERATION_INFO_LIST",
                            PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this));
                }
                LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
                LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());

                sma.startActivity(in);
            }
        } else if (method.equals("CPUP_CALCULATOR")) {
            sma.startActivity(new Intent(sma, CPUPCalculator.class));
        } else if (method.equals("TIMER_BS")) {
            Intent in = new Intent(sma, BoneSupportTimer.class);
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        }
    }


    /**
     * CLEAR_TOP returns to an existing home screen, closing the activities above it.
     */
    private void showHomeOnClick(Activity activity) {
        Intent intent = new Intent(activity, ConferenceHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The side image is shown when the object is non-empty.
     */
    private void projectsButtonOnClick(Pushable o, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);

        if (o.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        projectsIntent.putExtra("title", o.getTitle());
        activity.startActivity(projectsIntent);
    }

    /**
     * Limits the projects screen to projects only.
     */
    private void allProjectsButtonOnClick(Pushable o, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);
        projectsIntent.putExtra("title", o.getTitle());
        projectsIntent.putExtra("only_projects", true);

        if (o.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        activity.startActivity(projectsIntent);
    }

    /**
     * Limits the projects screen to downloaded projects.
     */
    private void downloadedProjectsButtonOnClick(Pushable pushable, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);
        projectsIntent.putExtra("only_downloaded", true);

        if (pushable.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        activity.startActivity(projectsIntent);
    }

    /**
     * Opens the abstracts list.
     */
    private void abstractButtonOnClick(String method, Activity activity) {
        Intent i = new Intent(activity, AbstractListView.class);
        i.putExtra("listType", ListType.ABSTRACTS);
        activity.startActivity(i);
    }

    /**
     * Collects the schedule's currently ongoing events and lists them, or shows a dialog when none
     * is ongoing.
     */
    private void programOngoingButtonOnClick(String method, Activity activity) {
        ArrayList<PdfObject> schemeList = getSchemeList();

        // DateHelper gives today's day detail, which isOngoing uses with the current time.
        int dayDetail = DateHelper.getTodaySchemeDetail();
        DateTime dateTime = new DateTime();
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfDay();

        ArrayList<Integer> scheduleIDs = new ArrayList<>();
        for (PdfObject po : schemeList) {
            // Ids collected here go to the list screen as "events".
            if (po.isOngoing(dayDetail, hour, minute, true)) {
                scheduleIDs.add(Integer.valueOf(po.getId()));
            }
        }

        // No ongoing events means a dialog instead of an empty list.
        if (scheduleIDs.size() == 0) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.no_ongoing_events_title)
                    .content(R.string.no_ongoing_events_message)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(activity, AbstractListView.class);
            intent.putExtra("listType", ListType.PROGRAM_ONGOING);
            intent.putExtra("events", scheduleIDs);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the exhibitor list with the button title.
     */
    public void exhibitorsButtonOnClick(Pushable o, Activity activity) {
        Intent exhibitors = new Intent(activity, ExhibitorListView.class);
        exhibitors.putExtra("listType", ListType.EXHIBITORS);
        exhibitors.putExtra("title", o.getTitle());
        activity.startActivity(exhibitors);
    }

    /**
     * Opens the author list; the two flags choose guest speakers or authors with moderators.
     */
    private void authorButtonOnClick(Pushable o, Activity activity, boolean guestSpeaker, boolean justAuthorsAndModerators) {
        String title = o.getTitle();
        Intent authorList = new Intent(activity, AuthorListView.class);
        authorList.putExtra("listType", ListType.AUTHORS);
        authorList.putExtra("title", title);
        authorList.putExtra("guest_speakers", guestSpeaker);
        authorList.putExtra("just_authors_and_moderators", justAuthorsAndModerators);
        activity.startActivity(authorList);
    }

    /**
     * Opens the full program list.
     */
    private void scheduleButtonOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        activity.startActivity(intent);
    }

    /**
     * Passes the category id from the object as filter.
     */
    private void scheduleButtonWithFilterCategoryOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        intent.putExtra("filter_category_id", o.getObject());
        activity.startActivity(intent);
    }

    /**
     * Object and secondary object must be integers, the first and last filtered day; otherwise
     * parseInt throws here.
     */
    private void scheduleButtonWithFilterDaysOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        // The start day comes from object, the end day from the secondary object.
        intent.putExtra("filter_day_start", Integer.parseInt(o.getObject()));
        intent.putExtra("filter_day_end", Integer.parseInt(o.getSecondaryObject()));
        activity.startActivity(intent);
    }

    /**
     * Opens the graphical schedule without a back animation.
     */
    private void graphicalScheduleButtonOnClick(String method, Activity activity) {
        Intent intent = new Intent(activity, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);
        activity.startActivity(intent);
    }

    /**
     * Opens the rotated graphical schedule.
     */
    private void graphicalScheduleRotateButtonOnClick(String method, Activity activity) {
        Intent intent = new Intent(activity, GraphicalScheduleRotate.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);
        activity.startActivity(intent);
    }

    /**
     * Starts a zxing scan for any code type.
     */
    private void QRButtonOnClick(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
    }

    /**
     * Breakout and workshop sessions share the graphical schedule, starting on the first day.
     */
    private void breakoutSessionsButtonOnClick(String method, Pushable o, Activity activity) {
        Intent intent = new Intent(activity, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.BREAKOUT_SESSIONS);
        intent.putExtra("noAnimationOnBack", true);
        intent.putExtra("workshopType", o.getObject());
        intent.putExtra("currentDay", 0);
        activity.startActivity(intent);
    }

    /**
     * Opens the my-event list.
     */
    private void myEventButtonOnClick(String method, Pushable o, Activity activity) {
        String title = o.getTitle();
        Intent myEventIntent = new Intent(activity, MyEventListView.class);
        myEventIntent.putExtra("title", title);
        activity.startActivity(myEventIntent);
    }

    /**
     * Opens the notes screen.
     */
    private void myNotesButtonOnClick(String method, Pushable push, Activity activity) {
        Intent myNotesIntent = new Intent(activity, FavoriteNotesListView.class);
        myNotesIntent.putExtra("title", push.getTitle());
        activity.startActivity(myNotesIntent);
    }

    /**
     * Opens the favorites-only program.
     */
    private void myScheduleButtonOnClick(String method, Pushable push, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE_FAVORITES);
        intent.putExtra("title", push.getTitle());
        activity.startActivity(intent);
    }

    /**
     * Opens the chat dialogs when logged in, restores the chat session from the stored user, or
     * goes to the login screen.
     */
    private void showChatList(String method, Pushable o, SlidingMenuActivity activity) {
        if (SharedPrefsHelper.getInstance().hasQbUser()) {
            if (ChatHelper.getInstance().isLogged()) {
                DialogsActivity.start(activity);
            } else {
                QBUser qbUser = getChatUserFromSession();
                if (qbUser == null) {
                    LoginActivity.start(activity);
                } else {
                    loginToChat(qbUser, activity);
                }
            }
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * Logs in to chat behind a progress dialog, then opens the dialogs list.
     */
    private void loginToChat(final QBUser user, final SlidingMenuActivity act) {
        act.showProgressDialog(R.string.quickblox_dlg_restoring_chat_session);
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Log.v("Global", "Chat login onSuccess()");
                act.hideProgressDialog();

                DialogsActivity.start(act);
            }

            @Override
            public void onError(QBResponseException e) {
                // That exact server message triggers another login attempt.
                if (e.getMessage().equals("You have already logged in chat")) {
                    loginToChat(user, act);
                } else {
                    act.hideProgressDialog();
                    Log.w("Global", "Chat login onError(): " + e);
                    // Other errors offer a retry that repeats the login.
                    act.showErrorSnackbar(R.string.quickblox_error_recreate_session, e,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loginToChat(user, act);
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns the stored chat user with the session's user id, or null after tearing down the chat
     * helper when either session or user is missing.
     */
    private QBUser getChatUserFromSession() {
        QBUser qbUser = SharedPrefsHelper.getInstance().getQbUser();

        QBSessionManager qbSessionManager = QBSessionManager.getInstance();
        if (qbSessionManager.getSessionParameters() == null || qbUser == null) {
            ChatHelper.getInstance().destroy();
            return null;
        }

        // The session's user id overrides the stored one.
        qbUser.setId(qbSessionManager.getSessionParameters().getUserId());
        return qbUser;
    }

    /**
     * Opens an info list: with an object, the list's file name without a leading slash; otherwise
     * the parsed info list itself, both under the "list" extra.
     */
    private void aboutButtonOnClick(String method, Pushable o, boolean contact, Activity activity) {
        Intent aboutList = new Intent(activity, InfoListView.class);
        aboutList.putExtra("type", "aldadex");

        LogHelper.debug("Global", "aboutButtonOnClick() - 1");

        // InfoListView receives either a String or a list under "list".
        if (o.getObject().length() > 0) {
            String list = o.getObject();
            if (list.startsWith("/")) {
                list = list.substring(1);
            }

            aboutList.putExtra("list", list);
        } else {
            // The cached info list of the current project.
            aboutList.putExtra("list", getAboutInfoList(getProjectName()));
        }

        LogHelper.debug("Global", "aboutButtonOnClick() - 2");

        aboutList.putExtra("title", o.getTitle());
        if (contact) {
            aboutList.putExtra("imageOnSide", o.getSecondaryObject());
        }

        // The root project "ngf" forces list-only display.
        if (getRootProjectName().equals("ngf")) {
            aboutList.putExtra("use_only_list", true);
        }

        activity.startActivity(aboutList);
    }

    /**
     * Opens the map: one map or none with a map image starts the map view; more than one opens the
     * chooser; otherwise a missing-file message.
     */
    private void mapButtonOnClick(Pushable o, SlidingMenuActivity activity) {
        String title = o.getTitle();

        boolean fileExists = false;
        // Check if file exists or not
        try {
            // A downloaded map.png is looked for first.
            File file = getFile("map.png");
            if (file.exists() && file.isFile()) {
                fileExists = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogHelper.debug("Global", "mapButtonOnClick, fileExists: " + fileExists);
        if (fileExists == false) {
            // The bundled drawable counts too.
            fileExists = getResourceIDFromFile("map.png") != 0;
            LogHelper.debug("Global", "rawID: " + getResourceIDFromFile("map.png"));
        }
        LogHelper.debug("Global", "mapButtonOnClick, raw fileExists: " + fileExists);

        ArrayList<MapObject> mapList = getMapList(getProjectName());
        LogHelper.debug("Global", "mapList.size(): " + mapList.size());
        for (MapObject mo : mapList) {
            LogHelper.debug("Global", "Mo: " + mo.getId() + ", " + mo.getTitle());
        }
        // Example: one map and an image opens it with that map; no maps and no image gives the
        // message.
        if (mapList.size() <= 1 && fileExists) {
            Intent mapIntent = new Intent(activity, MapMain.class);
            if (mapList.size() == 1) {
                mapIntent.putExtra("map_object", mapList.get(0));
            }
            LogHelper.debug("Global", "Title: " + title);
            mapIntent.putExtra("title", title);
            activity.startActivity(mapIntent);
        } else if (getMapList(getProjectName()).size() > 1) {
            Intent mapChooseIntent = new Intent(activity, MapChooseListView.class);
            mapChooseIntent.putExtra("title", title);
            activity.startActivity(mapChooseIntent);
        } else {
            // The message uses the file-missing and check-back-later strings.
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, activity);
        }
    }

    /**
     * Opens the people list without checking that the file has entries, unlike pushInfoObject's
     * PEOPLE branch.
     */
    private void peopleButtonOnClick(Pushable o, Activity activity) {
        String filename = o.getObject();
        filename = filename.replaceFirst("/", "");
        LogHelper.debug("Global", "Filename: " + filename);
        String title = o.getTitle();
        Intent authorList = new Intent(activity, AttendersListView.class);
        authorList.putExtra("listType", ListType.ATTENDERS);
        authorList.putExtra("title", title);
        authorList.putExtra("Object", filename);
        activity.startActivity(authorList);
    }

    /**
     * Opens the PDF named by object from the current project's folder.
     */
    private void pdfButtonOnClick(Pushable o, SlidingMenuActivity activity) {
        LogHelper.debug("Global", "pdfButtonOnClick()");

        try {
            File file = getFile(o.getObject());

            openPDFInternal(file, o.getTitle(), activity);
        } catch (FileNotFoundException e) {
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, activity);

            e.printStackTrace();
        }
    }

    /**
     * Opens the powered-by page without a title.
     */
    private void poweredByButtonOnClick(Pushable o, Activity activity) {
        openBrowser(o.getObject(), "", activity);
    }

    private void contactButtonOnClick(Pushable o, Activity activity) {
        openBrowser(o.getObject(), o.getTitle(), activity);
    }


    /**
     * Uses the cached humor list, or queues its download and parses the current file.
     */
    private void personalReplicaButtonOnClick(String method, Pushable push, Activity activity) {
        Intent aboutList = new Intent(this, InfoListView.class);
        // Null means the list was never set.
        if (getHumorFoodList() == null) {
            addDownloadJob("/humor_outer.plist", getProjectName(), null);
            aboutList.putExtra("list", PlistHelper.parseAboutList("humor_outer.plist", getProjectName(), this));
        } else {
            aboutList.putExtra("list", getHumorFoodList());
        }

        aboutList.putExtra("title", push.getTitle());
        activity.startActivity(aboutList);
    }

    /**
     * Opens the general note, which getNoteList makes sure is present.
     */
    private void generalNoteButtonOnClick(String method, Pushable push, Activity activity) {
        Intent noteIntent = new Intent(activity, NoteView.class);
        Note dummyNote = new Note("-1", "", getString(R.string.note_general));
        // Found by equality with a probe note of id "-1".
        int noteIndex = getNoteList().indexOf(dummyNote);
        if (noteIndex >= 0) {
            Note note = getNoteList().get(noteIndex);
            noteIntent.putExtra("type", "author");
            noteIntent.putExtra("note", note);
            noteIntent.putExtra("from", true);
            noteIntent.putExtra("title", push.getTitle());
            activity.startActivity(noteIntent);
        }
    }

    /**
     * Opens the CME login.
     */
    private void cmeMainButtonOnClick(String method, Pushable push, Activity activity) {
        Intent intent = new Intent(activity, CMELoginActivity.class);
        intent.putExtra("title", push.getTitle());
        activity.startActivity(intent);
    }

    private void cpupCalculatorButtonOnClick(String method, Pushable push, Activity activity) {
        activity.startActivity(new Intent(activity, CPUPCalculator.class));
    }


    /*------------------------------------------
	 * Begin: Functions supporting push messages
	 *------------------------------------------*/

    private void pushButtonOnClick(String method, Pushable push, Activity activity) {
        // Opens the push list.
        Intent pushIntent = new Intent(activity, PushListView.class);
        pushIntent.putExtra("title", push.getTitle());
        activity.startActivity(pushIntent);
    }

    /**
     * Same list, filtered to the news feed.
     */
    private void newsButtonOnClick(String method, Pushable push, Activity activity) {
        Intent pushIntent = new Intent(activity, PushListView.class);
        pushIntent.putExtra("title", push.getTitle());
        pushIntent.putExtra("is_news_feed", true);
        activity.startActivity(pushIntent);
    }
    /*------------------------------------------
	 * End: Functions supporting push messages
	 *------------------------------------------*/

    private void messageBoardOnClick(Pushable o, Activity activity) {
        // The object is the event id of the message board.
        Intent intent = new Intent(activity, MessageBoardActivity.class);
        intent.putExtra("title", o.getTitle());
        intent.putExtra("event_id", o.getObject());
        activity.startActivity(intent);
    }

    /**
     * Opens the Google Maps view.
     */
    private void googleMapsOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, GoogleMapsView.class);
        intent.putExtra("title", o.getTitle());
        activity.startActivity(intent);
    }


    /**
     * Opens the exhibitor scan login.
     */
    private void exhibitorScanOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, ExhibitorScanLoginActivity.class));
    }

    private void profileOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, ProfileLoginActivity.class));
    }

    private void kardvaskProfileOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, KardvaskProfileLoginActivity.class));
    }

    private void trainingCalendarOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, TrainingCalendarActivity.class));
    }

    /**
     * The package's version code, or -1 when the lookup fails; used in "_android_v<code>" file
     * names.
     */
    public int getVersionCode() {
        PackageInfo pInfo = null;
        int version = -1;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
	
	/**
	 * Opens an info item by its type, like homeButtonOnClick; most types carry their file, URL or
	 * form name in room, while PDF and WWW try object first.
	 */
	public void pushInfoObject(ExhibitorObject exh, SlidingMenuActivity ma, boolean useOnlyList) {
		LogHelper.debug("Global", "pushInfoObject: " + exh);
		if (exh == null) {
			return;
		}
		// "M" chooses between one map and the chooser, as in homeButtonOnClick.
		if(exh.getType().equals("M")){
			if(getMapList(getProjectName()).size() <= 1) {
				Intent i = new Intent(ma, MapMain.class);
				ma.startActivity(i);
			} else {
				Intent i = new Intent(ma, MapChooseListView.class);
				ma.startActivity(i);
			}
		} else if(exh.getType().equals("GM")){
            // "GM" hands room as a URI to any app that can view it.
            Intent aWayToMaps = new Intent (android.content.Intent.ACTION_VIEW, Uri.parse(exh.getRoom()));
            ma.startActivity(aWayToMaps);
        } else if(exh.getType().equals("E")){
			Intent i = new Intent(ma, ExhibitorInner.class);
			i.putExtra("exh", exh);
			i.putExtra("fromAbout", true);
			ma.startActivity(i);
		} else if(exh.getType().equals("A")){
			Intent i = new Intent(ma, ExhibitorInner.class);
			i.putExtra("exh", exh);
			i.putExtra("fromAbout", true);
			i.putExtra("fromAboutHideImageAndSlogan", true);
			ma.startActivity(i);
		} else if(exh.getType().equals("F") || exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
			Intent i = new Intent(ma,FormScrollViewActivity.class);
			if (exh.getRoom() != null && exh.getRoom().length() > 0) {
				i.putExtra("form_name", exh.getRoom());
			}
			
			if (exh.getType().equals("F")) {
				i.putExtra("form_type", 0);
			} else if (exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
				i.putExtra("form_type", 1);
			}
			
			i.putExtra("form_title", exh.getTitle());
			ma.startActivity(i);
		} else if (exh.getType().equals("L")) {
			// A list from the file in room.
			Intent i = new Intent(ma, InfoListView.class);
			String fileName = exh.getRoom();
			// A leading "/" marks a server file, handled as in homeButtonOnClick's "L" branch.
			if (fileName.startsWith("/")) {
				addDownloadJob(fileName, getProjectName(), null);
				fileName = fileName.substring(1).replace(getProjectName() + "_", "");
			}
			i.putExtra("list", PlistHelper.parseAboutList(fileName, getProjectName(), this));
			i.putExtra("title", exh.getTitle());
			i.putExtra("use_only_list", useOnlyList);
			ma.startActivity(i);
		} else if(exh.getType().equals("PDF")){
			try{
				LogHelper.debug("Global", "exh.getObject(): " + exh.getObject());
				LogHelper.debug("Global", "exh.getRoom(): " + exh.getRoom());
				
				// object first, then room, as the PDF name.
				String fileName = exh.getObject();
				if (fileName == null || fileName.length() == 0) {
					fileName = exh.getRoom();
				}
				File myFile = getFile(fileName.substring(fileName.lastIndexOf("/") + 1));
				openPDFInternal(myFile,exh.getTitle(), ma);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		} else if(exh.getType().equals("WWW") || exh.getType().equals("REG")){
			LogHelper.debug("Global", "1. " + exh.getTitle());
			LogHelper.debug("Global", "2. " + exh.getObject());
			LogHelper.debug("Global", "3. " + exh.getId());
			LogHelper.debug("Global", "4. " + exh.getRoom());
			
			String page = "";
			// A non-empty object takes precedence over room.
			if (exh.getObject() != null && exh.getObject().length() > 0) {
				page = exh.getObject();
			} else if (! (exh.getRoom().startsWith("http://") || exh.getRoom().startsWith("https://")) ) {
				page = "http://" + exh.getRoom();
			} else {
				page = exh.getRoom();
			}
			
			LogHelper.debug("Global", "page: " + page);
			
			openBrowser(page, exh.getTitle(), ma);
		} else if(exh.getType().equals("HTML")) {
			Intent i = new Intent(ma, LocalWebViewer.class);
			i.putExtra("url", exh.getRoom());
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		} else if(exh.getType().equals("ABSTRACTS")){
			Intent i = new Intent(ma,AbstractListView.class);
			i.putExtra("listType", ListType.ABSTRACTS);
			ma.startActivity(i);
		} else if(exh.getType().equals("PEOPLE")){
			// The people file name loses its first slash.
			String fileName = exh.getRoom().replaceFirst("/", "");
			LogHelper.debug("Global", "Filename: " + fileName);
			// Opens the list only when it has people; otherwise a toast.
			if(getAttendersList(fileName, getProjectName()) != null && getAttendersList(fileName, getProjectName()).size() != 0){
				Intent i = new Intent(ma,AttendersListView.class);
				i.putExtra("listType", ListType.ATTENDERS);
				i.putExtra("title", exh.getTitle());
				i.putExtra("Object", fileName);
				ma.startActivity(i);
			} else {
				Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
			}
		} else if(exh.getType().equals("SETTINGS")){
			Intent i = new Intent(ma,SettingsListView.class);
			i.putExtra("list", getSettingsList(getProjectName()));
			i.putExtra("title", getString(R.string.settings));
			ma.startActivity(i);
		} else if (exh.getType().equals("useExhibitorQuiz")) {
			Intent i = new Intent(ma,QuizListView.class);
			i.putExtra("title", getString(R.string.quiz_walk));
			ma.startActivity(i);
		} else if (exh.getType().equals("DIAGNOSE")) {
			Intent i = new Intent(ma,DiagnoseListViewNew.class);
			i.putExtra("title", exh.getTitle());
			i.putExtra("filename", exh.getRoom().replaceFirst("/", ""));
			ma.startActivity(i);
		} else if (exh.getType().equals("DIAGNOSE_FAV")) {
			Intent i = new Intent(ma,DiagnoseListViewNew.class);
			i.putExtra("title", exh.getTitle());
			i.putExtra("isFavorites", true);
			ma.startActivity(i);
		} else if (exh.getType().equals("VIDEO")) {
			Intent i = new Intent(ma, VideoPlayer.class);
			i.putExtra(VideoPlayer.FILE_NAME, exh.getRoom().startsWith("/") ? exh.getRoom().replaceFirst("/", "") : exh.getRoom());
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		} else if (exh.getType().equals("IMAGE")) {
			Intent i = new Intent(ma, FullScreenImage.class);
			i.putExtra("image_path", exh.getRoom().replaceFirst("/", ""));
			ma.startActivity(i);
		} else if (exh.getType().equals("MY_OPERATION")) {
			// Opens the operation list only when operation.plist parses.
			OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
			LogHelper.debug("Global", "--- oc: " + oc);
			if (oc != null) {
				Intent i = new Intent(ma, OperationListView.class);
				i.putExtra("OPERATION_CONFIG_", oc);
				i.putExtra("title", exh.getTitle());
				
				if (oc.getInfoPlistName().length() > 0) {
					i.putExtra("OPERATION_INFO_LIST", PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this));
				}
				LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
				LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
				ma.startActivity(i);
			}
		} else if (exh.getType().equals("CPUP_CALCULATOR")) {
			ma.startActivity(new Intent(ma, CPUPCalculator.class));
		} else if (exh.getType().equals("TIMER_BS")) {
			Intent i = new Intent(ma,BoneSupportTimer.class);
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		}
	}

	/**
	 * Fetches the stored credentials, logs in with them and keeps the session cookie from the
	 * answer, then tells the listener true or false.
	 */
	public synchronized void fetchMedinetCookie(final com.aldadex.general.callBack.Callback medinetCookieFetchedListener) {
		LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie()");
		// Credentials arrive asynchronously as username and password in a two-element array.
		MovementCredentialsFragment.getMedinetCredentials(this, new com.aldadex.general.callBack.Callback() {
			@Override
			public void onUpdate(String message) {	}
			
			@Override
			public void onUpdate(String[] credentials) {
				String medinetUsername = credentials[0];
				String medinetPassword = credentials[1];
				
				try {
					// Encoded as ISO-8859-1 for the query string, so "å" becomes "%E5".
					medinetUsername = URLEncoder.encode(medinetUsername, "iso-8859-1");
					medinetPassword = URLEncoder.encode(medinetPassword, "iso-8859-1");
					LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie() - 2, username: " + medinetUsername);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				final RequestParams rp = new RequestParams();
				
				String url = "https://schema.medinet.se/cgi-bin/doctor.pl?action=login&language=se&username=" + medinetUsername + "&password=" + medinetPassword + "&doctor&customer=<customer-id>&doLogin=Logga+in&language=se";
				
				// The blocking client runs the request on the callback's thread.
				syncClient.get(url, rp, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] response) {
						LogHelper.debug("fetchMedinetCookie()", "onSuccess - code: " + code);
						// Every matching Set-Cookie header overwrites the last, so the last one
						// wins.
						for (Header h : headers) {
							// header names are case-insensitive (e.g. "Set-cookie")
							if (h.getName().equalsIgnoreCase("Set-Cookie")) {
								// skip the placeholder session cookie
								if (!h.getValue().contains("d-schema.medinet.se-medinet-session-id=xxxxx;")) {
									medinetCookie = h.getValue();
								}
							}
							
							if (h.getName().equals("Set-Cookie")) {
								LogHelper.debug("fetchMedinetCookie()", "Header, key: " + h.getName());
							} else {
								LogHelper.debug("fetchMedinetCookie()", "Header, key: " + h.getName() + ", value: " + h.getValue());
							}
						}
						
						// A null listener is allowed.
						if (medinetCookieFetchedListener != null) {	medinetCookieFetchedListener.onUpdate(true);	}
					}
					
					@Override
					public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
						LogHelper.debug("fetchMedinetCookie()", "onFailure - code: " + code);
						// Failure reports false.
						if (medinetCookieFetchedListener != null) {	medinetCookieFetchedListener.onUpdate(false);	}
					}
				});
			}
			
			@Override
			public void onUpdate(boolean success) {	}
		});
		
		
	}
	
	/**
	 * A new array each call, holding whatever was set, possibly nulls.
	 */
	public synchronized String[] getCenturiUsernameAndPassowrd() {
		return new String[]{ centuriUsername, centuriPassword };
	}
	
	public synchronized String[] getMedinetUsernameAndPassowrd() {
		return new String[]{ medinetUsername, medinetPassword };
	}
	
	/**
	 * Only the username is logged.
	 */
	public synchronized void setCenturiUsernameAndPassowrd(String username, String password) {
		LogHelper.debug("Global", "setCenturiUsernameAndPassowrd, username: " + username);
		centuriUsername = username;
		centuriPassword = password;
	}
	
	public synchronized void setMedinetUsernameAndPassowrd(String username, String password) {
		LogHelper.debug("Global", "setMedinetUsernameAndPassowrd, username: " + username);
		medinetUsername = username;
		medinetPassword = password;
	}
	
	/**
	 * Cookie from the latest successful fetchMedinetCookie, null before.
	 */
	public synchronized String getMedinetCookie() { 
		return medinetCookie;
	}
	
	
	/**
	 * Builds the AES helper once and caches it; null when the platform lacks an algorithm, and a
	 * later call tries again.
	 */
	public synchronized Encryption getEncryption() {
		if (encryption == null) {
			try {
				// PBKDF2 with SHA1, 4096 iterations and a 128-bit key for AES/CBC with PKCS5
				// padding; the IV is shared with MovementCredentialsFragment.
				encryption = new Encryption.Builder()
						.setIv(MovementCredentialsFragment.iv)
						.setKey("ENCRYPTION_KEY_PLACEHOLDER") // encryption key
						.setSalt("ENCRYPTION_SALT_PLACEHOLDER")
						.setKeyLength(128)
						.setCharsetName("UTF8")
						.setIterationCount(4096)
						.setDigestAlgorithm("SHA1")
						.setBase64Mode(Base64.DEFAULT)
						.setAlgorithm("AES/CBC/PKCS5Padding")
						.setSecureRandomAlgorithm("SHA1PRNG")
						.setSecretKeyType("PBKDF2WithHmacSHA1")
						.build();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return encryption;
	}

	/**
	 * Adapter for the sliding menu list; ArrayAdapter's own storage stays empty because getCount
	 * and getView read mList.
	 */
	private class SlidingMenuAdapter extends ArrayAdapter<HomeButton> {

		private LayoutInflater mInflater;
		private Global appState;
		private View.OnClickListener listener, listenerFromCurrentAct;
		private SettingsList sl;
		private ArrayList<HomeButton> mList;

		public SlidingMenuAdapter(Context context, int resource, ArrayList<HomeButton> list, View.OnClickListener listener, View.OnClickListener listenerFromCurrentAct) {
			// No list is passed to the superclass, so ArrayAdapter's own item methods do not see
			// these buttons.
			super(context, resource);

			mList = list;
			this.listener = listener;
			this.listenerFromCurrentAct = listenerFromCurrentAct;

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The application state is reached through the context.
			appState = ((Global) context.getApplicationContext());
			sl = appState.getSL();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Rows are inflated only when not recycled.
			if (convertView == null) {
                convertView = mInflater.inflate(R.layout.burger_menu_cell, parent,false);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
                holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);

                // The holder uses a keyed tag, so the plain tag set below for the click listener
                // does not overwrite it.
                convertView.setTag(R.id.sliding_menu_list_view, holder);

            } else {
                // Recycled rows reuse their holder.
                holder = (ViewHolder) convertView.getTag(R.id.sliding_menu_list_view);
            }
			
			int foreground = sl.colorSlidingMenuHeaderFront;
			// Multiply by 0, add the color: icons take the text color.
			LightingColorFilter foregroundFilter = new LightingColorFilter(0, foreground);
			
			HomeButton hb = mList.get(position);
			holder.title.setText(hb.getLocalizedText());
			holder.title.setTextColor(foreground);
			
			if (hb.getForegroundImage().length() > 0) {
				holder.image.setVisibility(View.VISIBLE);
				// Icons are loaded at 25 dp.
				holder.image.setImageBitmap(appState.getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), appState.getProjectName(), appState.getDip(25), appState.getDip(25),1));
				holder.image.getDrawable().setColorFilter(foregroundFilter);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			
			// Head items get the header background and the listener that goes home first.
			if (hb.isHeadSlideMenu()) {
				int overrideSlidingMenuBackground = sl.colorSlidingMenuHeaderBackground;
				if (overrideSlidingMenuBackground != -1) {
					convertView.setBackgroundColor(overrideSlidingMenuBackground);
				} else {
					convertView.setBackgroundColor(overrideSlidingMenuBackground);
				}
				// Head rows use the intent listener.
				convertView.setOnClickListener(listenerFromCurrentAct);
			} else {
				int overrideMainSlidingMenuBackground = sl.colorSlidingMenuMainBackground;
				if (overrideMainSlidingMenuBackground != -1) {
					convertView.setBackgroundColor(overrideMainSlidingMenuBackground);
				} else {
					convertView.setBackgroundColor(overrideMainSlidingMenuBackground);
				}
				// Main rows use the plain listener.
				convertView.setOnClickListener(listener);
			}
			
			// The plain tag carries the button for the click listeners.
			convertView.setTag(hb);
			
			return convertView;
		}

		@Override
		public int getCount() {
			// The row count follows mList.
			return mList.size();
		}
		
		class ViewHolder {
			TextView title;
			ImageView image;
		}
	}

	/**
	 * File download handler fixed to asynchronous mode.
	 */
	public abstract class AlwaysFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {
		public AlwaysFileAsyncHttpResponseHandler(File file, boolean append) {
			super(file, append);
		}

		public AlwaysFileAsyncHttpResponseHandler(File file) {
			super(file);
		}

		public AlwaysFileAsyncHttpResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		/**
		 * Always reports asynchronous mode.
		 * 
		 * @return false
		 */
		@Override
		public boolean getUseSynchronousMode() {
			return false;
		}
		
	}

	public enum updateListTag {
		schedule,
		exhibitors,
		authors
	}

	/**
	 * Shows a message with an OK button, plus a Show button that runs the pushable when one is
	 * given.
	 */
	public void showPushMessage(String title, String message, final Pushable pushable, final SlidingMenuActivity sma) {

		AlertDialog.Builder ab = new AlertDialog.Builder(sma);
		ab.setTitle(title).setMessage(message).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		// Without a pushable only OK is shown.
		if (pushable != null) {
			ab.setNegativeButton(R.string.show, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs the pushable as a home-button click, logged under HOME.
					homeButtonOnClick(pushable, sma, GAClickName.HOME);
					dialog.dismiss();
				}
			});
		}
		
		ab.create().show();
	}

	private void boneSupportTimerButtonOnClick(String method, Pushable pushable, SlidingMenuActivity sma) {
		Intent i = new Intent(sma,BoneSupportTimer.class);
		i.putExtra("title",pushable.getTitle());
		sma.startActivity(i);
	}
	
	public Monitor getMonitor() {
		// Outside the bone-support project the monitor is made when the timer is first opened.
		if (monitor == null)
			monitor = new Monitor(this);
		return monitor;
	}
	
	/**
	 * Starts a new counter on the monitor field, so a monitor must exist first, from onCreate or
	 * getMonitor.
	 */
	public void startCountThread() {
		countThread = new Counter(monitor);
		countThread.start();
	}
	
	/**
	 * Stops the current counter, if any.
	 */
	public void stopCountThread() {
		if (countThread != null) {
			countThread.stopThread();
		}
	}
	
	/**
	 * Formats seconds as hh:mm:ss with leading zeros: 3725 gives "01:02:05"; zero or less gives
	 * "00:00:00".
	 */
	public String secondsToTimerString(long seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		}
		
		// Hours are not wrapped, so 360000 seconds give "100:00:00".
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		// Minutes wrap at 60: 3725 / 60 = 62, % 60 = 2.
		String result = (hours > 9 ? "" : "0") + hours + (minutes > 9 ? ":" : ":0") + minutes;
		
		if (seconds > 9) {
			result = result + ":" + seconds;
		} else {
			result = result + ":0" + seconds;
		}
		
		return result;
	}

	private void chatButtonOnClick(Pushable pushable) {
	}
}
