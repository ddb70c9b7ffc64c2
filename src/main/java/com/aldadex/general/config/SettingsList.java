/*
 * Builds one settings object for a project from a property-list tree or from JSON, holding feature
 * flags, theme colors, conference metadata, rooms and categories that other code reads through
 * getters and public color fields. The plist constructor fills everything in a fixed order: flags
 * from "Booleans", then colors from "Colors" where each missing color falls back to a literal or
 * to a color set a few lines earlier, then the time zone, dates, download jobs, rooms, categories,
 * font, credentials and languages. The JSON constructor fills only rooms and the two category
 * lists. Setters for rooms and categories keep id lookup maps in step with the lists, so those
 * lists should be replaced through the setters.
 */
package com.aldadex.general.config;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.json.JSONHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.Room;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dictionary readers called without a receiver in the plist constructor, such as
 * getStringFromDic, getBooleanFromDic, getBooleanFromDicWithTrueAsDefault and getDoubleFromDic,
 * are inherited rather than defined here, and every key the plist constructor reads goes through
 * them.
 */
public class SettingsList extends PlistObject {
    /**
     * Log tag shared by every LogHelper.debug and Log.d call in this class.
     */
    private static final String TAG = "SettingsList";

    /**
     * Feature flags start at the Java default of false; the plist constructor fills each from one
     * key of the "Booleans" dictionary, and the JSON constructor leaves all of them false.
     */
    private boolean useFilter;
    private boolean useExhibitorFilter;
    private boolean useFilterAsHighlight;
    private boolean useCategoryButton;
    private boolean useFormInsteadOfAbstract;
    private boolean useGraphicalSchedule;
    private boolean useSplash;
    private boolean useUpdatedNotification;
    private boolean useInternalPushForEvent;
    private boolean useInternalPushForEventForm;
    private boolean useProgramme;
    private boolean useExhibitorQuiz;
    private boolean useCategoryColors;
    private boolean useAskModerator;
    private boolean useFormPerEvent;
    private boolean useSkipNotes;
    private boolean useSkipNotesForExhibitor;
    private boolean useSendAbstract;
    private boolean useContactAuthor;
    private boolean useSimpleSort;

    private boolean usePhotoInNotes;

    private boolean usePoweredBy;
    private boolean useImprovedDownload;
    private boolean useZxingScanner;
    private boolean useAtlas;

    private boolean useRKDesign;
    private boolean useRKDesignNavBar;
    private boolean useNavBarInHome;
    private boolean useTranslucentNavBarInHome;
    private boolean useHomeBackground;

    private boolean client;

    private boolean useOnlyPasswordInClient;

    private boolean hideInfoLogos;

    private boolean useExternalNameObjectId;
    private boolean useImageAsBackgroundInLogin;
    private boolean useLocationSortAsDefault;
    private boolean useListViewAsDefault;
    private boolean useBeacons;
    private boolean useBeaconRegistration;

    private boolean portal;
    /**
     * Joda zone that the date setters convert into; it is set from projectTimeZoneId or directly
     * through setProjectTimeZone, and while it is null the parsed dates keep the device's default
     * zone.
     */
    private DateTimeZone projectTimeZone;
    /**
     * Raw zone id taken from the top-level "ProjectTimeZone" key; an empty id is stored but leaves
     * projectTimeZone untouched.
     */
    private String projectTimeZoneId;

    private boolean clinic;

    private boolean useClickableNameObjects;
    private boolean eventsInGeneral;
    private boolean useAbstractNumbers;
    private boolean usePresenterFeedback;
    private boolean usePresenterFeedbackInAll;

    private boolean useCenteredInfo;

    private boolean useOnlyScheduleBlockInteractions;
    private boolean useAskModeratorInAll;
    private boolean useSearchInInfo;

    private boolean usePresentationReleaseAfterLecture;
    private boolean usePresentationReleaseAtLecture;

    private boolean useQRScannerInPeople;

    private boolean useListViewInInfoAsDefault;

    private boolean useNewsFeed;

    private boolean useLargerFontInHome;

    private boolean useDisableStarsInPeople;
    private boolean useCMEAsGeneral;
    private boolean useDisableAutoCorrespondingEvents;
    private boolean useForceCorrespondingEventsInSeperateTab;

    private boolean usePersonalImportStar;

    private boolean useJumpToSection;

    private boolean useContactAuthorPosterOnly;
    private boolean useContactAuthorAbstractOnly;
    private boolean usePresentingAuthor;

    private boolean useChromeCustomTab;

    private boolean useHideExhibitorStars;

    private boolean useAddProjectsByPassword;

    private boolean useHideSlider;

    private boolean useShowBlockTitleInSchedule;

    private boolean useMentometer;

    private boolean useUSTimeSettings;

    private boolean useHideExhibitorRooms;

    private boolean useOnlyTopLogo;
    private boolean useOnlyTopTitle;
    private boolean useLanguageChooserInHome;

    private boolean useShowOnlySelectedMapPin;

    private boolean useDisplayLocalTimeZone;

    private String title;
    /**
     * The raw "yyyy-MM-dd" strings from the Conference dictionary, kept exactly as given even when
     * they fail to parse.
     */
    private String startDate;
    private String endDate;
    /**
     * Parsed forms of startDate and endDate, filled only by setStartDate and setEndDate; null
     * until a string parses, and a later string that fails to parse leaves the previous value in
     * place.
     */
    private DateTime startDateD;
    private DateTime endDateD;
    /**
     * Neither constructor sets this, so it stays null unless setZipFileUrl is called from
     * elsewhere.
     */
    private String zipFileUrl;
    private String id;
    private String googleAnalyticsId;
    private String crittercismId;
    private String serverCreds;
    /**
     * Taken from the top-level "CME_CLIENT" key; a non-empty value makes the plist constructor
     * queue an extra download job under this name.
     */
    private String cmeClient;

    /**
     * The plist path passes 0.5 to getDoubleFromDic along with the "exhibitorRatio" key; the JSON
     * path never sets this field, so it stays 0.0 there.
     */
    private double exhibitorLogoRatio;

    private String defaultEmailText;

    /**
     * Null unless the plist names a default font in "iosFonts" and Typeface.createFromAsset
     * returns a typeface for it.
     */
    private Typeface font;
    /**
     * Both filled only from the plist "Credentials" dictionary; the password itself is never
     * logged, only whether it is non-empty.
     */
    private String username;
    private String password;

    /**
     * Flags read from the "useAtlas..." keys. In the plist constructor useAtlasSchedule also
     * decides whether Rooms and Categories are read at all, and the separate useAtlas flag decides
     * whether the JSON download job is queued.
     */
    private boolean useAtlasAskModerator;
    private boolean useAtlasAttenders;
    private boolean useAtlasAudienceResponse;
    private boolean useAtlasExhibitors;
    private boolean useAtlasHomeview;
    private boolean useAtlasInfo;
    private boolean useAtlasMyEvent;
    private boolean useAtlasMaps;
    private boolean useAtlasPush;
    private boolean useAtlasSchedule;
    private boolean useAtlasSlidingMenu;
    private boolean useAtlasSplash;
    private boolean useOldAndAtlasMaps;

    // maps
    private ArrayList<Room> rooms = new ArrayList<Room>();
    /**
     * Index of rooms by Room.getId(), rebuilt from scratch by each setRooms call. With duplicate
     * ids, including the -1 given to rooms whose id fails to parse, the later room wins the map
     * entry while the list keeps every room.
     */
    private HashMap<Integer, Room> roomsMap = new HashMap<Integer, Room>();

    /**
     * Replaced only through setCategories and setExhibitorCategories, which also copy each
     * non-empty category color into the matching id map below.
     */
    private ArrayList<Category> categories = new ArrayList<Category>();
    private ArrayList<Category> exhibitorCategories = new ArrayList<Category>();

    /**
     * Stays empty unless the plist has a "SupportedLanguages" array; the JSON constructor never
     * touches it.
     */
    private ArrayList<String> supportedLanguages = new ArrayList<String>();

    // lists
    HashMap<String, String> categoryColors = new HashMap<String, String>();
    /**
     * categoryColors maps a category long name to a color string from the plist "CategoryColors"
     * array; categoryColorsId maps a category id to its color string from setCategories or
     * addCategoryColorId. Both are only added to or overwritten, never cleared, so a later
     * setCategories call keeps the colors of ids that are no longer in the list.
     */
    HashMap<Integer, String> categoryColorsId = new HashMap<Integer, String>();
    /**
     * Exhibitor counterpart of categoryColorsId, filled only by setExhibitorCategories and read by
     * getExhibitorCategoryColor.
     */
    HashMap<Integer, String> exhibitorCategoryColorsId = new HashMap<Integer, String>();

    ArrayList<String> filesToDownload = new ArrayList<String>();
    ArrayList<String> filesToDownloadWithoutModifying = new ArrayList<String>();

    // colors
    private String topTitle;
    /**
     * Theme colors as packed Android ARGB ints, read directly by other code. 0 is
     * Color.TRANSPARENT, which every color keeps when the plist has no "Colors" dictionary and
     * when the JSON constructor is used. colorMainColor, colorSecondColor and colorTextColor
     * themselves are only ever reset to 0; the parsed main, second and text colors are held in
     * locals and reach other code only through the colors derived from them.
     */
    public int colorMainColor;
    public int colorSecondColor;
    public int colorTextColor;
    public int colorHomeButtonBack;
    public int colorHomeBackground;
    public int colorHomeButtonBackStart;
    public int colorHomeButtonBackEnd;
    public int colorHomeButtonFront;
    public int colorHomeButtonFrontStart;
    public int colorHomeButtonFrontEnd;
    public int colorHomeButtonText;
    public int colorNavigationButtonBack;
    public int colorNavigationButtonFront;
    public int colorNavigationBarBack;
    public int colorNavigationBarFront;
    public int colorBackgroundDark;
    public int colorBackgroundLight;
    public int colorBackgroundBottom;
    public int colorBackgroundTop;
    public int colorTableHeaderBack;
    public int colorTableHeaderFront;
    public int colorTableSeparatorColor;
    public int colorCellLight;
    public int colorCellDark;
    public int colorCellLabelMain;
    public int colorCellLabelDefault;
    public int colorCellButtonBack;
    public int colorCellButtonFront;
    public int colorStarNormal;
    public int colorStarSelected;
    public int colorStarCounterNormal;
    public int colorStarCounterSelected;
    public int colorDisclosure;
    public int colorTabButtonNormal;
    public int colorTabButtonSelected;
    public int colorTabImageNormal;
    public int colorTabImageSelected;
    public int colorTabTextNormal;
    public int colorTabTextSelected;
    public int colorCategoryTabBackground;
    public int colorBorder;
    public int colorScheduleDayBackNormal;
    public int colorScheduleDayBackSelected;
    public int colorScheduleDayTextNormal;
    public int colorScheduleDayTextSelected;
    public int colorDefaultIcon;
    public int colorMapPinNormal;
    public int colorMapPinSelected;
    public int colorMapPinFavorited;
    public int colorBadgeString;
    public int colorBadgeFrame;
    public int colorBadgeInset;
    public int colorSplashText;
    public int colorSplashSpinner;
    public int colorSplashBackgroundTop;
    public int colorSplashBackgroundBottom;

    /**
     * Neither constructor reads a key for the colorGs fields, so after construction they hold 0
     * until other code assigns them.
     */
    public int colorGsEventBackgroundCenter;
    public int colorGsEventBackgroundEnd;
    public int colorGsEventBackgroundStart;
    public int colorGsEventTextAuthor;
    public int colorGsEventTextTitle;
    public int colorGsHourLine;
    public int colorGsRoomBackground;
    public int colorGsRoomText;
    public int colorGsTimeBackground;
    public int colorGsTimeText;

    /**
     * Parsed after the star colors, which serve as their fallbacks.
     */
    public int colorTabImageStarUnselected;
    public int colorTabImageStarSelected;

    public int colorTabbedViewBackground;
    public int colorTabbedViewSegmentBackgroundNormal;
    public int colorTabbedViewSegmentBackgroundSelected;
    public int colorTabbedViewSegmentForegroundNormal;
    public int colorTabbedViewSegmentForegroundSelected;
    public int colorTabbedViewSegmentDivider;

    public int colorTabbedViewMainTopBackground;
    public int colorTabbedViewMainTopForeground;
    public int colorTabbedViewMainMidBackground;
    public int colorTabbedViewMainMidForeground;
    public int colorTabbedViewMainInfoForeground;
    public int colorTabbedViewMainInfoBackground;

    public int colorTabbedViewCellGroupBackground;
    public int colorTabbedViewCellGroupForeground;
    public int colorTabbedViewCellSingleForeground;
    public int colorTabbedViewCellSingleBackground;
    public int colorTabbedViewCellSingleImageNormal;
    public int colorTabbedViewCellSingleImageSelected;

    public int colorSlidingMenuHeaderBackground;
    public int colorSlidingMenuHeaderFront;
    public int colorSlidingMenuMainBackground;
    public int colorSlidingMenuMainFront;

    public int colorSignInBackgroundBottom;
    public int colorSignInBackgroundTop;
    public int colorSignInFieldForeground;
    public int colorSignInFieldBackground;
    public int colorSignInButtonForeground;
    public int colorSignInButtonBackground;

    public int colorHomeBackgroundTop;
    public int colorHomeBackgroundBottom;
    public int colorHomeNavigationBarBack;
    public int colorHomeNavigationBarFront;

    public int colorMentometerButtonFront;
    public int colorMentometerButtonBack;

    public int colorMentometerButtonAFront;
    public int colorMentometerButtonABack;

    public int colorMentometerButtonBFront;
    public int colorMentometerButtonBBack;

    public int colorOptionBarButtonFront;
    public int colorOptionBarButtonBack;

    public int colorSpanningSchedule;
    public int colorSpanningScheduleFront;
    /**
     * Reads the whole plist settings tree in a fixed order. Flags come first because useAtlas and
     * useAtlasSchedule later decide which download jobs are queued and whether rooms and
     * categories are read; colors come next; the time zone is set before the dates that depend on
     * it. It also has side effects outside this object: it queues download jobs on the Global app
     * state and may load a typeface from the app's assets.
     */
    public SettingsList(NSDictionary tempDic) {
        // reset all colors
        colorMainColor = 0;
        // Each color starts at 0, that is Color.TRANSPARENT; only the optional Colors block below
        // replaces these values.
        colorSecondColor = 0;
        colorTextColor = 0;
        colorHomeButtonBack = 0;
        colorHomeBackground = 0;
        colorHomeButtonBackStart = 0;
        colorHomeButtonBackEnd = 0;
        colorHomeButtonFront = 0;
        colorHomeButtonFrontStart = 0;
        colorHomeButtonFrontEnd = 0;
        colorHomeButtonText = 0;
        colorNavigationButtonBack = 0;
        colorNavigationButtonFront = 0;
        colorNavigationBarBack = 0;
        colorNavigationBarFront = 0;
        colorBackgroundDark = 0;
        colorBackgroundLight = 0;
        colorBackgroundBottom = 0;
        colorBackgroundTop = 0;
        colorTableHeaderBack = 0;
        colorTableHeaderFront = 0;
        colorTableSeparatorColor = 0;
        colorCellLight = 0;
        colorCellDark = 0;
        colorCellLabelMain = 0;
        colorCellLabelDefault = 0;
        colorCellButtonBack = 0;
        colorCellButtonFront = 0;
        colorStarNormal = 0;
        colorStarSelected = 0;
        colorStarCounterNormal = 0;
        colorStarCounterSelected = 0;
        colorDisclosure = 0;
        colorTabButtonNormal = 0;
        colorTabButtonSelected = 0;
        colorTabImageNormal = 0;
        colorTabImageSelected = 0;
        colorTabTextNormal = 0;
        colorTabTextSelected = 0;
        colorCategoryTabBackground = 0;
        colorBorder = 0;
        colorScheduleDayBackNormal = 0;
        colorScheduleDayBackSelected = 0;
        colorScheduleDayTextNormal = 0;
        colorScheduleDayTextSelected = 0;
        colorDefaultIcon = 0;
        colorMapPinNormal = 0;
        colorMapPinSelected = 0;
        colorMapPinFavorited = 0;
        colorBadgeString = 0;
        colorBadgeFrame = 0;
        colorBadgeInset = 0;
        colorSplashText = 0;
        colorSplashSpinner = 0;
        colorSplashBackgroundTop = 0;
        colorSplashBackgroundBottom = 0;
        colorGsEventBackgroundCenter = 0;
        colorGsEventBackgroundEnd = 0;
        colorGsEventBackgroundStart = 0;
        colorGsEventTextAuthor = 0;
        colorGsEventTextTitle = 0;
        colorGsHourLine = 0;
        colorGsRoomBackground = 0;
        colorGsRoomText = 0;
        colorGsTimeBackground = 0;
        colorGsTimeText = 0;
        colorTabImageStarUnselected = 0;
        colorTabImageStarSelected = 0;
        colorTabbedViewBackground = 0;
        colorTabbedViewSegmentBackgroundNormal = 0;
        colorTabbedViewSegmentBackgroundSelected = 0;
        colorTabbedViewSegmentForegroundNormal = 0;
        colorTabbedViewSegmentForegroundSelected = 0;
        colorTabbedViewSegmentDivider = 0;
        colorTabbedViewMainTopBackground = 0;
        colorTabbedViewMainTopForeground = 0;
        colorTabbedViewMainMidBackground = 0;
        colorTabbedViewMainMidForeground = 0;
        colorTabbedViewMainInfoForeground = 0;
        colorTabbedViewMainInfoBackground = 0;
        colorTabbedViewCellGroupBackground = 0;
        colorTabbedViewCellGroupForeground = 0;
        colorTabbedViewCellSingleForeground = 0;
        colorTabbedViewCellSingleBackground = 0;
        colorTabbedViewCellSingleImageNormal = 0;
        colorTabbedViewCellSingleImageSelected = 0;
        colorSlidingMenuHeaderBackground = 0;
        colorSlidingMenuHeaderFront = 0;
        colorSlidingMenuMainBackground = 0;
        colorSlidingMenuMainFront = 0;
        colorSignInBackgroundBottom = 0;
        colorSignInBackgroundTop = 0;
        colorSignInFieldForeground = 0;
        colorSignInFieldBackground = 0;
        colorSignInButtonForeground = 0;
        colorSignInButtonBackground = 0;
        colorHomeBackgroundTop = 0;
        colorHomeBackgroundBottom = 0;
        colorHomeNavigationBarBack = 0;
        colorHomeNavigationBarFront = 0;
        colorMentometerButtonFront = 0;
        colorMentometerButtonBack = 0;
        colorMentometerButtonAFront = 0;
        colorMentometerButtonABack = 0;
        colorMentometerButtonBFront = 0;
        colorMentometerButtonBBack = 0;
        colorOptionBarButtonFront = 0;
        colorOptionBarButtonBack = 0;
        colorSpanningSchedule = 0;
        colorSpanningScheduleFront = 0;

        // booleans
        NSDictionary boolDic = (NSDictionary) tempDic.objectForKey("Booleans");
        // Without a "Booleans" dictionary every flag keeps its false field default, including the
        // three that otherwise default to true inside this block.
        if (boolDic != null) {
            setUseFilter(getBooleanFromDic("useFilter", boolDic));
            setUseFilterAsHighlight(getBooleanFromDic("useFilterAsHighlight", boolDic));
            setUseExhibitorFilter(getBooleanFromDic("useExhibitorFilter", boolDic));
            setUseCategoryButton(getBooleanFromDic("useCategoryButton", boolDic));
            setUseFormInsteadOfAbstract(getBooleanFromDic("useFormInsteadOfAbstracts", boolDic));
            setUseGraphicalSchedule(getBooleanFromDic("useGraphicalSchedule", boolDic));
            setUseSplash(getBooleanFromDic("useSplash", boolDic));

            setUseInternalPushForEvent(getBooleanFromDic("useInternalPushForEvent", boolDic));
            setUseInternalPushForEventForm(getBooleanFromDic("useInternalPushForEventForm", boolDic));
            setUseUpdatedNotification(getBooleanFromDic("useUpdatedNotifications", boolDic));

            setUseProgramme(getBooleanFromDic("useProgramme", boolDic));
            setUseExhibitorQuiz(getBooleanFromDic("useExhibitorQuiz", boolDic));
            setUseCategoryColors(getBooleanFromDic("useCategoryColors", boolDic));
            setUseAskModerator(getBooleanFromDic("useAskModerator", boolDic));

            setUseFormPerEvent(getBooleanFromDic("useFormPerEvent", boolDic));

            setUseSkipNotes(getBooleanFromDic("useSkipNotes", boolDic));
            setUseSkipNotesForExhibitors(getBooleanFromDic("useSkipNotesForExhibitor", boolDic));

            setPortal(getBooleanFromDic("isPortal", boolDic));
            setClinic(getBooleanFromDic("isClinic", boolDic));

            setUseHideSlider(getBooleanFromDic("useHideSlider", boolDic));
            setUseAddProjectsByPassword(getBooleanFromDic("useAddProjectsByPassword", boolDic));
            setUseMentometer(getBooleanFromDic("useMentometer", boolDic));

            // Unlike most flags, this one and "useClickableNameObjects" and "useEventsInGeneralTab"
            // below default to true when the key is missing.
            setUseImprovedDownload(getBooleanFromDicWithTrueAsDefault("useImprovedDownload", boolDic));
            setUsePoweredBy(getBooleanFromDic("usePoweredBy", boolDic));

            setUseRKDesign(getBooleanFromDic("useResearchKitDesign", boolDic));
            setUseRKDesignNavBar(getBooleanFromDic("useResearchKitDesignNavBar", boolDic));
            setUseTranslucentNavBarInHome(getBooleanFromDic("useTranslucentNavBarInHome", boolDic));
            setUseHomeBackground(getBooleanFromDic("useHomeBackground", boolDic));
            setClient(getBooleanFromDic("isClient", boolDic));

            setUseOnlyPasswordInClient(getBooleanFromDic("useOnlyPasswordInClient", boolDic));

            setUseSearchInInfo(getBooleanFromDic("useSearchInInfo", boolDic));
            setHideInfoLogos(getBooleanFromDic("hideInfoLogos", boolDic));
            setUseOnlyTopLogo(getBooleanFromDic("useOnlyTopLogo", boolDic));
            setUseOnlyTopTitle(getBooleanFromDic("useOnlyTopTitle", boolDic));

            setUseExternalNameObjectId(getBooleanFromDic("useExternalNameObjectId", boolDic));
            setUseSendAbstract(getBooleanFromDic("useSendAbstract", boolDic));

            setUseImageAsBackgroundInLogin(getBooleanFromDic("useImageAsBackgroundInLogin", boolDic));
            setUseListViewAsDefault(getBooleanFromDic("useListViewAsDefault", boolDic));
            setUseNavBarInHome(getBooleanFromDic("useNavBarInHome", boolDic));

            setClickableNameObjects(getBooleanFromDicWithTrueAsDefault("useClickableNameObjects", boolDic));
            setEventsInGeneral(getBooleanFromDicWithTrueAsDefault("useEventsInGeneralTab", boolDic));

            setUseBeacons(getBooleanFromDic("useBeacons", boolDic));

            setUseAbstractNumbers(getBooleanFromDic("useAbstractNumbers", boolDic));

            setUseLanguageChooserInHome(getBooleanFromDic("useLanguageChooserInHome", boolDic));

            setUseOnlyScheduleBlockInteractions(getBooleanFromDic("useOnlyScheduleBlockInteractions", boolDic));
            setUseAskModeratorInAll(getBooleanFromDic("useAskModeratorInAll", boolDic));

            setUseListViewInInfoAsDefault(getBooleanFromDic("useListViewInInfoAsDefault", boolDic));

            setUseCenteredInfo(getBooleanFromDic("useCenteredInfo", boolDic));

            setUsePresentationReleaseAfterLecture(getBooleanFromDic("usePresentationReleaseAfterLecture", boolDic));
            setUsePresentationReleaseAtLecture(getBooleanFromDic("usePresentationReleaseAtLecture", boolDic));

            setUseQRScannerInPeople(getBooleanFromDic("useQRScannerInPeople", boolDic));

            setUseUSTimeSettings(getBooleanFromDic("useUSTimeSettings", boolDic));

            setUsePresenterFeedback(getBooleanFromDic("usePresenterFeedback", boolDic));
            setUsePresenterFeedbackInAll(getBooleanFromDic("usePresenterFeedbackInAll", boolDic));

            setUseBeaconRegistration(getBooleanFromDic("useBeaconRegistration", boolDic));

            setUseNewsFeed(getBooleanFromDic("useNewsFeed", boolDic)); // check if the new methodname exists and are true
            // Either key can turn the news feed on: when "useNewsFeed" is missing or false,
            // "useNewsFlowInHome" decides, so the flag ends up false only when neither key is
            // true.
            if (!isUseNewsFeed()) {
                setUseNewsFeed(getBooleanFromDic("useNewsFlowInHome", boolDic));
            }

            setUseLargerFontInHome(getBooleanFromDic("useLargerFontInHome", boolDic));

            setUseDisableStarsInPeople(getBooleanFromDic("useDisableStarsInPeople", boolDic));

            setUseHideExhibitorStars(getBooleanFromDic("useHideExhibitorStars", boolDic));

            setUseCMEAsGeneral(getBooleanFromDic("useCMEAsGeneral", boolDic));
            setUseDisableAutoCorrespondingEvents(getBooleanFromDic("useDisableAutoCorrespondingEvents", boolDic));
            setUseForceCorrespondingEventsInSeperateTab(getBooleanFromDic("useForceCorrespondingEventsInSeperateTab", boolDic));

            setUseJumpToSection(getBooleanFromDic("useJumpToSection", boolDic));

            setUsePersonalImportStar(getBooleanFromDic("usePersonalImportStar", boolDic));

            setUseContactAuthor(getBooleanFromDic("useContactAuthor", boolDic));
            setUseContactAuthorPosterOnly(getBooleanFromDic("useContactAuthorPosterOnly", boolDic));
            setUseContactAuthorAbstractOnly(getBooleanFromDic("useContactAuthorAbstractOnly", boolDic));
            setUsePresentingAuthor(getBooleanFromDic("usePresentingAuthor", boolDic));

            setUseChromeCustomTab(getBooleanFromDic("useChromeCustomTab", boolDic));
            setUseSimpleSort(getBooleanFromDic("useSimpleSort", boolDic));

            setUseHideExhibitorRooms(getBooleanFromDic("useHideExhibitorRooms", boolDic));

            setUseShowBlockTitleInSchedule(getBooleanFromDic("useShowBlockTitleInSchedule", boolDic));

            setUsePhotoInNotes(getBooleanFromDic("usePhotoInNotes", boolDic));
            setUseZxingScanner(getBooleanFromDic("useZxingScanner", boolDic));

            setUseLocationSortAsDefault(getBooleanFromDic("useLocationSortAsDefault", boolDic));
            setUseShowOnlySelectedMapPin(getBooleanFromDic("useShowOnlySelectedMapPin", boolDic));

            setUseDisplayLocalTimeZone(getBooleanFromDic("useDisplayLocalTimeZone", boolDic));

            // useAtlas must be set here, before the download section further down consults
            // isUseAtlas().
            setUseAtlas(getBooleanFromDic("useAtlas", boolDic));
            setUseAtlasAttenders(getBooleanFromDic("useAtlasAttenders", boolDic));
            setUseAtlasAudienceResponse(getBooleanFromDic("useAtlasAudienceResponse", boolDic));
            setUseAtlasAskModerator(getBooleanFromDic("useAtlasAskModerator", boolDic));
            setUseAtlasExhibitors(getBooleanFromDic("useAtlasExhibitors", boolDic));
            setUseAtlasHomeview(getBooleanFromDic("useAtlasHomeview", boolDic));
            setUseAtlasInfo(getBooleanFromDic("useAtlasInfo", boolDic));
            setUseAtlasMyEvent(getBooleanFromDic("useAtlasMyEvent", boolDic));
            setUseAtlasMaps(getBooleanFromDic("useAtlasMaps", boolDic));
            setUseOldAndAtlasMaps(getBooleanFromDic("useOldAndAtlasMaps", boolDic));
            setUseAtlasPush(getBooleanFromDic("useAtlasPush", boolDic));
            // useAtlasSchedule, set here, decides further down whether Rooms and Categories are
            // read from this plist, so it must stay in this block ahead of that section.
            setUseAtlasSchedule(getBooleanFromDic("useAtlasSchedule", boolDic));
            setUseAtlasSlidingMenu(getBooleanFromDic("useAtlasSlidingMenu", boolDic));
            setUseAtlasSplash(getBooleanFromDic("useAtlasSplash", boolDic));
        }

        LogHelper.debug(TAG, "isUseImprovedDownload: " + isUseImprovedDownload());
        LogHelper.debug(TAG, "isUseRKDesignNavBar: " + isUseRKDesignNavBar());

        // colors
        NSDictionary colorDic = (NSDictionary) tempDic.objectForKey("Colors");
        // Without a Colors dictionary this whole block is skipped, so none of the white, black or
        // derived defaults below apply and every color stays 0.
        if (colorDic != null) {


            // parseColor uses the fallback when the key's string is null or at most three
            // characters long. For example, with only "mainColor" given, navigationBarBack takes
            // its parsed value, and through it navigationButtonBack, homeNavigationBarBack and
            // colorOptionBarButtonBack end up with that same value.
            int tempMainColor = parseColor(getStringFromDic("mainColor", colorDic), 0);
            int tempSecondColor = parseColor(getStringFromDic("secondColor", colorDic), 0);
            // Text defaults to black while the main and second colors default to 0, so a theme
            // with no keys at all still gets readable text in the bars that derive from
            // tempTextColor.
            int tempTextColor = parseColor(getStringFromDic("textColor", colorDic), Color.BLACK);
            // colorHomeButtonBack must be parsed before its Start and End variants and before
            // colorHomeBackground, which all fall back to it.
            colorHomeButtonBack = parseColor(getStringFromDic("homeButtonBack", colorDic), 0);
            colorHomeButtonBackStart = parseColor(getStringFromDic("homeButtonBackStart", colorDic), colorHomeButtonBack);
            colorHomeButtonBackEnd = parseColor(getStringFromDic("homeButtonBackEnd", colorDic), colorHomeButtonBack);
            // Front defaults to white, and the Start, End and Text variants on the next lines copy
            // it unless given their own keys, so this line must stay above them.
            colorHomeButtonFront = parseColor(getStringFromDic("homeButtonFront", colorDic), Color.WHITE);
            colorHomeButtonFrontStart = parseColor(getStringFromDic("homeButtonFrontStart", colorDic), colorHomeButtonFront);
            colorHomeButtonFrontEnd = parseColor(getStringFromDic("homeButtonFrontEnd", colorDic), colorHomeButtonFront);
            colorHomeButtonText = parseColor(getStringFromDic("homeButtonText", colorDic), colorHomeButtonFront);
            colorNavigationBarBack = parseColor(getStringFromDic("navigationBarBack", colorDic), tempMainColor);
            colorNavigationBarFront = parseColor(getStringFromDic("navigationBarFront", colorDic), tempTextColor);
            // Navigation buttons follow the bar colors unless given their own, so the bar colors
            // just above must come first.
            colorNavigationButtonBack = parseColor(getStringFromDic("navigationButtonBack", colorDic), colorNavigationBarBack);
            colorNavigationButtonFront = parseColor(getStringFromDic("navigationButtonFront", colorDic), colorNavigationBarFront);
            // Light and dark backgrounds both fall back to the main color; the bottom and top
            // backgrounds and the sign-in backgrounds further down then fall back to these two.
            colorBackgroundLight = parseColor(getStringFromDic("backgroundLight", colorDic), tempMainColor);
            colorBackgroundDark = parseColor(getStringFromDic("backgroundDark", colorDic), tempMainColor);
            colorBackgroundBottom = parseColor(getStringFromDic("backgroundBottom", colorDic), colorBackgroundLight);
            colorBackgroundTop = parseColor(getStringFromDic("backgroundTop", colorDic), colorBackgroundDark);
            // The table header uses the second color for its background and the text color for its
            // foreground, the same pairing the sliding-menu main area uses further down.
            colorTableHeaderBack = parseColor(getStringFromDic("tableHeaderBack", colorDic), tempSecondColor);
            colorTableHeaderFront = parseColor(getStringFromDic("tableHeaderFront", colorDic), tempTextColor);
            colorTableSeparatorColor = parseColor(getStringFromDic("tableSeparatorColor", colorDic), 0);
            colorCellLight = parseColor(getStringFromDic("cellLight", colorDic), Color.WHITE);
            colorCellDark = parseColor(getStringFromDic("cellDark", colorDic), Color.WHITE);
            colorCellLabelMain = parseColor(getStringFromDic("cellLabelMain", colorDic), Color.BLACK);
            colorCellLabelDefault = parseColor(getStringFromDic("cellLabelDefault", colorDic), Color.BLACK);
            colorCellButtonBack = parseColor(getStringFromDic("cellButtonBack", colorDic), 0);
            colorCellButtonFront = parseColor(getStringFromDic("cellButtonFront", colorDic), Color.BLACK);
            colorStarNormal = parseColor(getStringFromDic("starNormal", colorDic), Color.BLACK);
            // The star pair feeds many later fallbacks. starCounterNormal takes starSelected and
            // starCounterSelected takes starNormal, crossed over, while the favorited map pin, the
            // tab star images and the tabbed-view cell images copy them directly. With no star
            // keys, starCounterNormal gets the value parsed from this line's literal and
            // starCounterSelected gets black.
            colorStarSelected = parseColor(getStringFromDic("starSelected", colorDic), Color.parseColor("#FAA330"));
            colorStarCounterNormal = parseColor(getStringFromDic("starCounterNormal", colorDic), colorStarSelected);
            colorStarCounterSelected = parseColor(getStringFromDic("starCounterSelected", colorDic), colorStarNormal);
            colorDisclosure = parseColor(getStringFromDic("disclosure", colorDic), 0);
            colorTabButtonNormal = parseColor(getStringFromDic("tabButtonNormal", colorDic), 0);
            // The selected tab button follows the main color, while the normal tab button defaults
            // to 0 and is itself the fallback for categoryTabBackground further down.
            colorTabButtonSelected = parseColor(getStringFromDic("tabButtonSelected", colorDic), tempMainColor);
            colorTabImageNormal = parseColor(getStringFromDic("tabImageNormal", colorDic), Color.BLACK);
            colorTabImageSelected = parseColor(getStringFromDic("tabImageSelected", colorDic), Color.WHITE);
            colorTabTextNormal = parseColor(getStringFromDic("tabTextNormal", colorDic), Color.BLACK);
            colorTabTextSelected = parseColor(getStringFromDic("tabTextSelected", colorDic), Color.WHITE);
            colorBorder = parseColor(getStringFromDic("border", colorDic), 0);
            colorScheduleDayBackNormal = parseColor(getStringFromDic("scheduleDayBackNormal", colorDic), Color.WHITE);
            colorScheduleDayBackSelected = parseColor(getStringFromDic("scheduleDayBackSelected", colorDic), Color.WHITE);
            colorScheduleDayTextNormal = parseColor(getStringFromDic("scheduleDayTextNormal", colorDic), Color.BLACK);
            colorScheduleDayTextSelected = parseColor(getStringFromDic("scheduleDayTextSelected", colorDic), Color.BLACK);
            colorDefaultIcon = parseColor(getStringFromDic("defaultIcon", colorDic), Color.BLACK);
            colorMapPinNormal = parseColor(getStringFromDic("mapPinNormal", colorDic), Color.BLACK);
            colorMapPinSelected = parseColor(getStringFromDic("mapPinSelected", colorDic), Color.parseColor("#C33131"));
            // The favorited pin reuses the selected star color, so a single "starSelected" key
            // restyles stars, star counters and favorited pins together.
            colorMapPinFavorited = parseColor(getStringFromDic("mapPinFavorited", colorDic), colorStarSelected);
            colorBadgeString = parseColor(getStringFromDic("badgeString", colorDic), Color.WHITE);
            colorBadgeFrame = parseColor(getStringFromDic("badgeFrame", colorDic), Color.WHITE);
            colorBadgeInset = parseColor(getStringFromDic("badgeInset", colorDic), Color.RED);
            colorSplashText = parseColor(getStringFromDic("splashText", colorDic), Color.BLACK);
            colorSplashSpinner = parseColor(getStringFromDic("splashSpinner", colorDic), Color.BLACK);
            colorSplashBackgroundTop = parseColor(getStringFromDic("splashBackgroundTop", colorDic), Color.WHITE);
            colorSplashBackgroundBottom = parseColor(getStringFromDic("splashBackgroundBottom", colorDic), Color.WHITE);

            colorTabImageStarUnselected = parseColor(getStringFromDic("tabImageStarUnselected", colorDic), colorStarNormal);
            colorTabImageStarSelected = parseColor(getStringFromDic("tabImageStarSelected", colorDic), colorStarSelected);

            colorTabbedViewBackground = parseColor(getStringFromDic("tabbedViewBackground", colorDic), Color.WHITE);
            colorTabbedViewSegmentBackgroundNormal = parseColor(getStringFromDic("tabbedViewSegmentBackgroundNormal", colorDic), 0);
            colorTabbedViewSegmentBackgroundSelected = parseColor(getStringFromDic("tabbedViewSegmentBackgroundSelected", colorDic), Color.WHITE);
            colorTabbedViewSegmentForegroundNormal = parseColor(getStringFromDic("tabbedViewSegmentForegroundNormal", colorDic), Color.WHITE);
            colorTabbedViewSegmentForegroundSelected = parseColor(getStringFromDic("tabbedViewSegmentForegroundSelected", colorDic), Color.BLACK);
            colorTabbedViewSegmentDivider = parseColor(getStringFromDic("tabbedViewSegmentDivider", colorDic), 0);
            colorTabbedViewMainTopBackground = parseColor(getStringFromDic("tabbedViewMainTopBackground", colorDic), Color.WHITE);
            colorTabbedViewMainTopForeground = parseColor(getStringFromDic("tabbedViewMainTopForeground", colorDic), Color.BLACK);
            colorTabbedViewMainMidBackground = parseColor(getStringFromDic("tabbedViewMainMidBackground", colorDic), Color.WHITE);
            colorTabbedViewMainMidForeground = parseColor(getStringFromDic("tabbedViewMainMidForeground", colorDic), Color.BLACK);
            colorTabbedViewMainInfoForeground = parseColor(getStringFromDic("tabbedViewMainInfoForeground", colorDic), Color.BLACK);
            colorTabbedViewMainInfoBackground = parseColor(getStringFromDic("tabbedViewMainInfoBackground", colorDic), Color.WHITE);
            // Falls back to the mid background assigned just above.
            colorTabbedViewCellGroupBackground = parseColor(getStringFromDic("tabbedViewCellGroupBackground", colorDic), colorTabbedViewMainMidBackground);
            colorTabbedViewCellGroupForeground = parseColor(getStringFromDic("tabbedViewCellGroupForeground", colorDic), Color.BLACK);
            colorTabbedViewCellSingleForeground = parseColor(getStringFromDic("tabbedViewCellSingleForeground", colorDic), Color.BLACK);
            colorTabbedViewCellSingleBackground = parseColor(getStringFromDic("tabbedViewCellSingleBackground", colorDic), Color.WHITE);
            // Cell images take the star colors parsed above, so the star lines must stay before
            // this one.
            colorTabbedViewCellSingleImageNormal = parseColor(getStringFromDic("tabbedViewCellSingleImageNormal", colorDic), colorStarNormal);
            colorTabbedViewCellSingleImageSelected = parseColor(getStringFromDic("tabbedViewCellSingleImageSelected", colorDic), colorStarSelected);
            colorSlidingMenuHeaderBackground = parseColor(getStringFromDic("slidingMenuHeaderBackground", colorDic), tempMainColor);
            colorSlidingMenuHeaderFront = parseColor(getStringFromDic("slidingMenuHeaderFront", colorDic), tempTextColor);
            colorSlidingMenuMainBackground = parseColor(getStringFromDic("slidingMenuMainBackground", colorDic), tempSecondColor);
            colorSlidingMenuMainFront = parseColor(getStringFromDic("slidingMenuMainFront", colorDic), tempTextColor);
            // Sign-in backgrounds reuse the light and dark backgrounds, bottom from light and top
            // from dark, matching backgroundBottom and backgroundTop.
            colorSignInBackgroundBottom = parseColor(getStringFromDic("signInBackgroundBottom", colorDic), colorBackgroundLight);
            colorSignInBackgroundTop = parseColor(getStringFromDic("signInBackgroundTop", colorDic), colorBackgroundDark);
            colorSignInFieldForeground = parseColor(getStringFromDic("signInFieldForeground", colorDic), Color.WHITE);
            colorSignInFieldBackground = parseColor(getStringFromDic("signInFieldBackground", colorDic), Color.parseColor("#0b9444"));
            colorSignInButtonForeground = parseColor(getStringFromDic("signInButtonForeground", colorDic), Color.WHITE);
            colorSignInButtonBackground = parseColor(getStringFromDic("signInButtonBackground", colorDic), Color.parseColor("#1C2C3A"));
            // Falls back to the home button back color assigned near the top of this block.
            colorHomeBackground = parseColor(getStringFromDic("homeBackground", colorDic), colorHomeButtonBack);
            // Falls back to the tab button normal color assigned above.
            colorCategoryTabBackground = parseColor(getStringFromDic("categoryTabBackground", colorDic), colorTabButtonNormal);
            colorHomeBackgroundTop = parseColor(getStringFromDic("homeBackgroundTop", colorDic), Color.WHITE);
            colorHomeBackgroundBottom = parseColor(getStringFromDic("homeBackgroundBottom", colorDic), Color.WHITE);
            // The home screen bar follows the general navigation bar unless given its own colors,
            // and that bar in turn follows mainColor and textColor.
            colorHomeNavigationBarBack = parseColor(getStringFromDic("homeNavigationBarBack", colorDic), colorNavigationBarBack);
            colorHomeNavigationBarFront = parseColor(getStringFromDic("homeNavigationBarFront", colorDic), colorNavigationBarFront);
            colorMentometerButtonFront = parseColor(getStringFromDic("mentometerButtonFront", colorDic), tempTextColor);
            colorMentometerButtonBack = parseColor(getStringFromDic("mentometerButtonBack", colorDic), tempMainColor);
            colorMentometerButtonAFront = parseColor(getStringFromDic("mentometerButtonAFront", colorDic), tempTextColor);
            colorMentometerButtonABack = parseColor(getStringFromDic("mentometerButtonABack", colorDic), tempMainColor);
            colorMentometerButtonBFront = parseColor(getStringFromDic("mentometerButtonBFront", colorDic), tempTextColor);
            colorMentometerButtonBBack = parseColor(getStringFromDic("mentometerButtonBBack", colorDic), tempSecondColor);
            // These two keys carry a "color" prefix that the other keys in this dictionary do not
            // have, so a plist must use "colorOptionBarButtonBack" and
            // "colorOptionBarButtonFront".
            colorOptionBarButtonBack = parseColor(getStringFromDic("colorOptionBarButtonBack", colorDic), colorNavigationBarBack);
            colorOptionBarButtonFront = parseColor(getStringFromDic("colorOptionBarButtonFront", colorDic), colorNavigationBarFront);

            colorSpanningSchedule = parseColor(getStringFromDic("spanningSchedule", colorDic), Color.WHITE);
            colorSpanningScheduleFront = parseColor(getStringFromDic("spanningScheduleFront", colorDic), Color.BLACK);
        }

        // Conference-level values, namely dates, id, analytics and crash-report ids, logo ratio,
        // server credentials and title, come from this dictionary, while the time zone, font,
        // credentials, languages, email text, CME client and top title come from the top level.
        NSDictionary confDic = (NSDictionary) tempDic.objectForKey("Conference");
        // The time zone must be set before StartDate and EndDate below, because their
        // setters convert the parsed dates with projectTimeZone. If this call moved below them,
        // both dates would stay in the device zone. The id is read from the top level of the
        // settings, not from the Conference dictionary.
        setProjectTimeZoneId(getStringFromDic("ProjectTimeZone", tempDic));
        LogHelper.debug(TAG, "parseSettings, ProjectTimeZone: " + tempDic.objectForKey("ProjectTimeZone"));
        LogHelper.debug(TAG, "parseSettings, this.projectTimeZone: " + this.projectTimeZone);
        LogHelper.debug(TAG, "parseSettings, DateTimeZone.getDefault(): " + DateTimeZone.getDefault());

        setStartDate(getStringFromDic("StartDate", confDic));
        setEndDate(getStringFromDic("EndDate", confDic));
        setId(getStringFromDic("ID", confDic));
        setGoogleAnalyticsId(getStringFromDic("GoogleAnalytics", confDic));
        setCrittercismId(getStringFromDic("CrittercismAndroid", confDic));
        // 0.5 is passed alongside the key; the JSON constructor never reaches this, so its ratio
        // stays 0.0.
        setExhibitorLogoRatio(getDoubleFromDic("exhibitorRatio", confDic, 0.5d));
        setServerCreds(getStringFromDic("ServerCreds", confDic));


        setTitle(getStringFromDic("Title", confDic));

        // The app-wide state object receives the download jobs below and supplies the asset
        // manager for the font.
        Global app = Global.getAppState();
        // check plist downloads
        app.addDownloadJob("/downloadable_files.plist", app.getProjectName(), null);
        // The JSON file list is queued only when the useAtlas flag parsed above is true and the
        // app also holds an atlas id; either one alone is not enough.
        if (isUseAtlas() && app.hasAtlasId()) {
            app.addDownloadJob("/downloadable_files.json", app.getProjectName(), app.getAtlasId(), true, null);
        }

        // check category colors
        NSArray categoryColorsArray = (NSArray) tempDic.objectForKey("CategoryColors");
        if (categoryColorsArray != null) {
            for (int i = 0; i < categoryColorsArray.count(); i++) {
                NSDictionary tempCatDic = (NSDictionary) categoryColorsArray.objectAtIndex(i);
                addCategoryColor(tempCatDic.objectForKey("longStr").toString(), tempCatDic.objectForKey("shortStr").toString());
            }
        }


        // check rooms and categories if not atlas
        if (!useAtlasSchedule) {
            // Reached only when useAtlasSchedule is false; with it true, rooms stays the initial
            // empty list and categories keeps its initial empty list.
            NSArray roomArray = (NSArray) tempDic.objectForKey("Rooms");
            if (roomArray != null) {
                ArrayList<Room> tempRooms = new ArrayList<Room>();
                for (int i = 0; i < roomArray.count(); i++) {
                    Room room;
                    NSDictionary tempRoomDic = (NSDictionary) roomArray.objectAtIndex(i);
                    String longName = getStringFromDic("longStr", tempRoomDic);
                    String shortName = getStringFromDic("shortStr", tempRoomDic);
                    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                    // text, so any such id leaves roomId at -1 and the room is still added to the
                    // list.
                    int roomId = -1;
                    try {
                        roomId = Integer.parseInt(getStringFromDic("id", tempRoomDic));
                    } catch (NumberFormatException nfe) {
                    }
                    room = new Room(roomId, longName, shortName);
                    tempRooms.add(room);
                }
                // setRooms replaces the list and rebuilds roomsMap, so getRooms and getRoom agree
                // after this call.
                setRooms(tempRooms);
            }

            NSArray categoryArray = (NSArray) tempDic.objectForKey("Categories");
            if (categoryArray != null) {
                ArrayList<Category> tempCategories = new ArrayList<Category>();
                for (int i = 0; i < categoryArray.count(); i++) {
                    NSDictionary tempCatDic = (NSDictionary) categoryArray.objectAtIndex(i);
                    // Category reads its own fields from the entry; setCategories below then
                    // copies each non-empty color into categoryColorsId.
                    Category category = new Category(tempCatDic);
                    LogHelper.debug(TAG, "SettingsList, category: " + category.getName() + ", color: " + category.getColor());
                    tempCategories.add(category);
                }
                setCategories(tempCategories);
            } else {
                // An absent Categories array still goes through setCategories with an empty list,
                // so on this path categories is replaced rather than left as it was.
                setCategories(new ArrayList<Category>());
            }
        }

        // Exhibitor categories are read whatever useAtlasSchedule says; when the array is absent
        // the initial empty list stays in place.
        NSArray exhibitorCategoryArray = (NSArray) tempDic.objectForKey("ExhibitorCategories");
        if (exhibitorCategoryArray != null) {
            ArrayList<Category> tempCategories = new ArrayList<Category>();
            for (int i = 0; i < exhibitorCategoryArray.count(); i++) {
                tempCategories.add(new Category((NSDictionary) exhibitorCategoryArray.objectAtIndex(i)));
            }
            setExhibitorCategories(tempCategories);
        }

        NSDictionary fontDic = (NSDictionary) tempDic.objectForKey("iosFonts");
        if (fontDic != null) {
            // The default font name is read twice, once for the emptiness test and once for use;
            // an empty name skips font loading altogether.
            if (getStringFromDic("Default", fontDic).length() > 0) {
                String fontName = getStringFromDic("Default", fontDic);
                // Only names without the extension are changed: "Regular" becomes "Regular.ttf",
                // while "Regular.ttf" is used as is.
                if (!fontName.endsWith(".ttf")) {
                    fontName = fontName + ".ttf";
                }
                Typeface font = Typeface.createFromAsset(app.getAssets(), fontName);
                // When no typeface comes back, the font field keeps its previous value, null for a
                // fresh object.
                if (font != null) {
                    setFont(font);
                }
            }

        }
        // Credentials are optional; without the dictionary both username and password stay null.
        NSDictionary credDic = (NSDictionary) tempDic.objectForKey("Credentials");
        if (credDic != null) {
            setUsername(getStringFromDic("conf_username", credDic));
            setPassword(getStringFromDic("conf_password", credDic));
            LogHelper.debug(TAG, "cl_user: " + getUsername());
            // Logs only whether a password is present, never the password itself.
            LogHelper.debug(TAG, "cl_pass set: " + (getPassword() != null && getPassword().length() > 0));
        }

        // Each array element is turned into a string with toString(), so non-string entries are
        // stored as their string form rather than rejected.
        NSArray languagesArray = (NSArray) tempDic.objectForKey("SupportedLanguages");
        if (languagesArray != null) {
            ArrayList<String> tempLangErray = new ArrayList<String>();
            for (int i = 0; i < languagesArray.count(); i++) {
                tempLangErray.add(languagesArray.objectAtIndex(i).toString());
            }
            setSupportedLanguages(tempLangErray);
        }

        // parse email text
        setDefaultEmailText(getStringFromDic("DefaultEmailText", tempDic));

        // check CME_CLIENT
        setCMEClient(getStringFromDic("CME_CLIENT", tempDic));
        // Queued only for a non-empty CME client, and that client name is passed where the other
        // download calls pass the project name.
        if (getCMEClient().length() > 0) { // download cme plist
            app.addDownloadJob("/cme_projects.plist", getCMEClient(), null);
        }

        LogHelper.debug(TAG, "parseSettings, TopTitle: " + tempDic.objectForKey("TopTitle"));
        // Read from the top level of the settings, like ProjectTimeZone, not from the Conference
        // dictionary.
        setTopTitle(getStringFromDic("TopTitle", tempDic));
    }

    /**
     * Strings of four or more characters go to Helper.parseColor; null, empty or shorter strings
     * return defaultColor. For example "#FFF" (four characters) is parsed, while "" or "#FF"
     * yields the fallback. Its callers in this class are the color lines of the plist constructor.
     */
    public int parseColor(String colorString, int defaultColor) {
        return (colorString != null && colorString.length() > 3 ? Helper.parseColor(colorString) : defaultColor);
    }

    /**
     * Fills only rooms, categories and exhibitor categories. Flags stay false, colors 0, strings
     * and dates null, no time zone is set and no download jobs are queued. Unlike the plist path,
     * rooms and categories are read regardless of any atlas flag, and exhibitor categories are
     * always replaced, with an empty list when the key is absent.
     */
    public SettingsList(JSONObject tempJSONOject) {
        // reset all colors
        colorMainColor = 0;
        colorSecondColor = 0;
        colorTextColor = 0;
        colorHomeButtonBack = 0;
        colorHomeBackground = 0;
        colorHomeButtonBackStart = 0;
        colorHomeButtonBackEnd = 0;
        colorHomeButtonFront = 0;
        colorHomeButtonFrontStart = 0;
        colorHomeButtonFrontEnd = 0;
        colorHomeButtonText = 0;
        colorNavigationButtonBack = 0;
        colorNavigationButtonFront = 0;
        colorNavigationBarBack = 0;
        colorNavigationBarFront = 0;
        colorBackgroundDark = 0;
        colorBackgroundLight = 0;
        colorBackgroundBottom = 0;
        colorBackgroundTop = 0;
        colorTableHeaderBack = 0;
        colorTableHeaderFront = 0;
        colorTableSeparatorColor = 0;
        colorCellLight = 0;
        colorCellDark = 0;
        colorCellLabelMain = 0;
        colorCellLabelDefault = 0;
        colorCellButtonBack = 0;
        colorCellButtonFront = 0;
        colorStarNormal = 0;
        colorStarSelected = 0;
        colorStarCounterNormal = 0;
        colorStarCounterSelected = 0;
        colorDisclosure = 0;
        colorTabButtonNormal = 0;
        colorTabButtonSelected = 0;
        colorTabImageNormal = 0;
        colorTabImageSelected = 0;
        colorTabTextNormal = 0;
        colorTabTextSelected = 0;
        colorCategoryTabBackground = 0;
        colorBorder = 0;
        colorScheduleDayBackNormal = 0;
        colorScheduleDayBackSelected = 0;
        colorScheduleDayTextNormal = 0;
        colorScheduleDayTextSelected = 0;
        colorDefaultIcon = 0;
        colorMapPinNormal = 0;
        colorMapPinSelected = 0;
        colorMapPinFavorited = 0;
        colorBadgeString = 0;
        colorBadgeFrame = 0;
        colorBadgeInset = 0;
        colorSplashText = 0;
        colorSplashSpinner = 0;
        colorSplashBackgroundTop = 0;
        colorSplashBackgroundBottom = 0;
        colorGsEventBackgroundCenter = 0;
        colorGsEventBackgroundEnd = 0;
        colorGsEventBackgroundStart = 0;
        colorGsEventTextAuthor = 0;
        colorGsEventTextTitle = 0;
        colorGsHourLine = 0;
        colorGsRoomBackground = 0;
        colorGsRoomText = 0;
        colorGsTimeBackground = 0;
        colorGsTimeText = 0;
        colorTabImageStarUnselected = 0;
        colorTabImageStarSelected = 0;
        colorTabbedViewBackground = 0;
        colorTabbedViewSegmentBackgroundNormal = 0;
        colorTabbedViewSegmentBackgroundSelected = 0;
        colorTabbedViewSegmentForegroundNormal = 0;
        colorTabbedViewSegmentForegroundSelected = 0;
        colorTabbedViewSegmentDivider = 0;
        colorTabbedViewMainTopBackground = 0;
        colorTabbedViewMainTopForeground = 0;
        colorTabbedViewMainMidBackground = 0;
        colorTabbedViewMainMidForeground = 0;
        colorTabbedViewMainInfoForeground = 0;
        colorTabbedViewMainInfoBackground = 0;
        colorTabbedViewCellGroupBackground = 0;
        colorTabbedViewCellGroupForeground = 0;
        colorTabbedViewCellSingleForeground = 0;
        colorTabbedViewCellSingleBackground = 0;
        colorTabbedViewCellSingleImageNormal = 0;
        colorTabbedViewCellSingleImageSelected = 0;
        colorSlidingMenuHeaderBackground = 0;
        colorSlidingMenuHeaderFront = 0;
        colorSlidingMenuMainBackground = 0;
        colorSlidingMenuMainFront = 0;
        colorSignInBackgroundBottom = 0;
        colorSignInBackgroundTop = 0;
        colorSignInFieldForeground = 0;
        colorSignInFieldBackground = 0;
        colorSignInButtonForeground = 0;
        colorSignInButtonBackground = 0;
        colorHomeBackgroundTop = 0;
        colorHomeBackgroundBottom = 0;
        colorHomeNavigationBarBack = 0;
        colorHomeNavigationBarFront = 0;
        colorMentometerButtonFront = 0;
        colorMentometerButtonBack = 0;
        colorMentometerButtonAFront = 0;
        colorMentometerButtonABack = 0;
        colorMentometerButtonBFront = 0;
        colorMentometerButtonBBack = 0;
        colorOptionBarButtonFront = 0;
        colorOptionBarButtonBack = 0;
        colorSpanningSchedule = 0;
        colorSpanningScheduleFront = 0;


        // rooms
        JSONArray roomArray = tempJSONOject.optJSONArray("Rooms");
        // optJSONArray returns null when the key is missing or not an array, which skips room
        // parsing and leaves rooms as the initial empty list.
        if (roomArray != null) {
            ArrayList<Room> tempRooms = new ArrayList<Room>();
            for (int i = 0; i < roomArray.length(); i++) {
                Room room;
                JSONObject tempRoomDic = roomArray.optJSONObject(i);
                String longName = JSONHelper.getString("longStr", tempRoomDic);
                String shortName = JSONHelper.getString("shortStr", tempRoomDic);
                int roomId = -1;
                try {
                    // Any NumberFormatException thrown by JSONHelper.getInt leaves roomId at -1,
                    // the same fallback as the plist path.
                    roomId = JSONHelper.getInt("id", tempRoomDic);
                } catch (NumberFormatException nfe) {
                }
                room = new Room(roomId, longName, shortName);
                tempRooms.add(room);
            }
            setRooms(tempRooms);
        }

        // categories
        JSONArray categoryArray = tempJSONOject.optJSONArray("Categories");
        if (categoryArray != null) {
            ArrayList<Category> tempCategories = new ArrayList<Category>();
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject tempCatDic = categoryArray.optJSONObject(i);
                Category category = new Category(tempCatDic);
                LogHelper.debug(TAG, "SettingsList, category: " + category.getName() + ", color: " + category.getColor());
                tempCategories.add(category);
            }
            setCategories(tempCategories);
        } else {
            // A missing Categories array still yields an empty list through setCategories,
            // matching the plist path.
            setCategories(new ArrayList<Category>());
        }

        // exhibitorCategories
        JSONArray exhibitorCategoryArray = tempJSONOject.optJSONArray("ExhibitorCategories");
        if (exhibitorCategoryArray != null) {
            ArrayList<Category> tempCategories = new ArrayList<Category>();
            for (int i = 0; i < exhibitorCategoryArray.length(); i++) {
                JSONObject tempCatDic = exhibitorCategoryArray.optJSONObject(i);
                Category category = new Category(tempCatDic);
                LogHelper.debug(TAG, "SettingsList, exhibitorCategory: " + category.getName() + ", color: " + category.getColor());
                tempCategories.add(category);
            }
            setExhibitorCategories(tempCategories);
        } else {
            LogHelper.debug(TAG, "SettingsList, setExhibitorCategories empty()");
            // Unlike the plist path, a missing ExhibitorCategories array still replaces the list,
            // here with an empty one.
            setExhibitorCategories(new ArrayList<Category>());
        }
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Keeps the raw string and, when it parses as yyyy-MM-dd, stores its midnight as a DateTime.
     * SimpleDateFormat reads it in the device's default zone, and withZone changes only the zone
     * the DateTime reports in, not the instant. Example: on a device at UTC+2 with a project zone
     * of UTC, the stored value shows 22:00 on the previous day.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
        try {
            // The parse is lenient: an out-of-range month such as 13 rolls into the following year
            // instead of failing, and any text after the day is ignored.
            Date startDateParsed = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            startDateD = (projectTimeZone != null ? new DateTime(startDateParsed).withZone(projectTimeZone) : new DateTime(startDateParsed));
        } catch (ParseException e) {
            // After a ParseException the startDate string already holds the new text while
            // startDateD keeps its previous value, null on first use.
            e.printStackTrace();
        }
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Same conversion as setStartDate, writing endDateD; it depends on projectTimeZone in the same
     * way.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
        try {
            Date endDateParsed = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
            endDateD = (projectTimeZone != null ? new DateTime(endDateParsed).withZone(projectTimeZone) : new DateTime(endDateParsed));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until setStartDate has parsed a string; its zone is projectTimeZone if that was set
     * before parsing, otherwise the device zone.
     */
    public DateTime getStartDateDate() {
        return startDateD;
    }

    public DateTime getEndDateDate() {
        return endDateD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopTitle() {
        return topTitle;
    }

    /**
     * Logs every value it receives, including null.
     */
    public void setTopTitle(String topTitle) {
        LogHelper.debug(TAG, "setTopTitle: " + topTitle);
        this.topTitle = topTitle;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCrittercismId() {
        return crittercismId;
    }

    public void setCrittercismId(String crittercismId) {
        this.crittercismId = crittercismId;
    }

    public String getGoogleAnalyticsId() {
        return googleAnalyticsId;
    }

    public void setGoogleAnalyticsId(String googleAnalyticsId) {
        this.googleAnalyticsId = googleAnalyticsId;
    }

    public String getCMEClient() {
        return cmeClient;
    }

    public void setCMEClient(String cmeClient) {
        this.cmeClient = cmeClient;
    }

    public String getDefaultEmailText() {
        return defaultEmailText;
    }

    public void setDefaultEmailText(String defaultEmailText) {
        this.defaultEmailText = defaultEmailText;
    }

    public String getServerCreds() {
        return serverCreds;
    }

    public void setServerCreds(String serverCreds) {
        this.serverCreds = serverCreds;
    }

    /**
     * Keyed by the category's long name and read back by getCategoryColor(String); a second call
     * with the same name replaces the color.
     */
    public void addCategoryColor(String longName, String colorString) {
        LogHelper.debug(TAG, "addCategoryColor(): " + colorString + ", for: " + longName);
        categoryColors.put(longName, colorString);
    }

    public void addCategoryColorId(int categoryId, String colorString) {
        LogHelper.debug(TAG, "addCategoryColorId(): " + colorString + ", for: " + categoryId);
        categoryColorsId.put(categoryId, colorString);
        LogHelper.debug(TAG, "addCategoryColorId(), categoryColorsId: " + categoryColorsId);
    }

    /**
     * Returns 0 for a null or empty name and for a name with no entry; otherwise it hands the
     * stored string to Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot read. No length check is applied here, unlike parseColor.
     */
    public int getCategoryColor(String longName) {
        return ((longName == null ||
                longName.length() == 0 ||
                categoryColors.get(longName) == null) ? 0 : Color.parseColor(categoryColors.get(longName)));
    }

    /**
     * Returns 0 for a negative id, an id with no entry, or a stored string of two characters or
     * fewer; anything longer goes to Color.parseColor. Example: id 5 mapped to "#A" gives 0, while
     * id 5 mapped to a full "#RRGGBB" string gives its parsed int.
     */
    public int getCategoryColor(int categoryId) {
        LogHelper.debug(TAG, "getCategoryColor(): " + categoryId + ", " + categoryColorsId.get(categoryId) + ", isNull: " + (categoryColorsId.get(categoryId) == null));
        LogHelper.debug(TAG, "getCategoryColor(), categoryColorsId: " + categoryColorsId);
        return ((categoryId < 0 ||
                categoryColorsId.get(categoryId) == null ||
                categoryColorsId.get(categoryId).length() <= 2) ? 0 : Color.parseColor(categoryColorsId.get(categoryId)));
    }

    /**
     * Same rules as getCategoryColor(int), applied to the map that setExhibitorCategories fills.
     */
    public int getExhibitorCategoryColor(int exhibitorCategoryId) {
        LogHelper.debug(TAG, "getExhibitorCategoryColor(): " + exhibitorCategoryId + ", " + exhibitorCategoryColorsId.get(exhibitorCategoryId) + ", isNull: " + (exhibitorCategoryColorsId.get(exhibitorCategoryId) == null));
        LogHelper.debug(TAG, "getExhibitorCategoryColor(), exhibitorCategoryColorsId: " + exhibitorCategoryColorsId);
        return ((exhibitorCategoryId < 0 ||
                exhibitorCategoryColorsId.get(exhibitorCategoryId) == null ||
                exhibitorCategoryColorsId.get(exhibitorCategoryId).length() <= 2) ? 0 : Color.parseColor(exhibitorCategoryColorsId.get(exhibitorCategoryId)));
    }

    @Override
    public String toString() {
        // Lists six string fields, one per line, in a fixed order; a null field prints as "null".
        String resultString = "";
        resultString += "startDate: " + startDate + "\n";
        resultString += "endDate " + endDate + "\n";
        resultString += "title: " + title + "\n";
        resultString += "zipFileUrl: " + zipFileUrl + "\n";
        resultString += "id: " + id + "\n";
        resultString += "serverCreds: " + serverCreds + "\n";
        return resultString;
    }

    public boolean isUseFilter() {
        return useFilter;
    }

    public void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    public boolean isUseExhibitorFilter() {
        return useExhibitorFilter;
    }

    public void setUseExhibitorFilter(boolean useExhibitorFilter) {
        this.useExhibitorFilter = useExhibitorFilter;
    }

    public boolean isUseFilterAsHighlight() {
        return useFilterAsHighlight;
    }

    public void setUseFilterAsHighlight(boolean useFilterAsHighlight) {
        this.useFilterAsHighlight = useFilterAsHighlight;
    }

    public boolean isUseCategoryButton() {
        return useCategoryButton;
    }

    public void setUseCategoryButton(boolean useCategoryButton) {
        this.useCategoryButton = useCategoryButton;
    }

    /**
     * Filled from the plist key "useFormInsteadOfAbstracts", with a trailing s that the field name
     * lacks.
     */
    public boolean isUseFormInsteadOfAbstract() {
        return useFormInsteadOfAbstract;
    }

    public void setUseFormInsteadOfAbstract(boolean useFormInsteadOfAbstract) {
        this.useFormInsteadOfAbstract = useFormInsteadOfAbstract;
    }

    public boolean isUseGraphicalSchedule() {
        return useGraphicalSchedule;
    }

    public void setUseGraphicalSchedule(boolean useGraphicalSchedule) {
        this.useGraphicalSchedule = useGraphicalSchedule;
    }

    public boolean isUseSplash() {
        return useSplash;
    }

    public void setUseSplash(boolean useSplash) {
        this.useSplash = useSplash;
    }

    public boolean isUseInternalPushForEvent() {
        return useInternalPushForEvent;
    }

    public void setUseInternalPushForEvent(boolean useInternalPushForEvent) {
        this.useInternalPushForEvent = useInternalPushForEvent;
    }

    public boolean isUseInternalPushForEventForm() {
        return useInternalPushForEventForm;
    }

    public void setUseInternalPushForEventForm(boolean useInternalPushForEventForm) {
        this.useInternalPushForEventForm = useInternalPushForEventForm;
    }

    /**
     * Filled from the plural key "useUpdatedNotifications".
     */
    public boolean isUseUpdatedNotification() {
        return useUpdatedNotification;
    }

    public void setUseUpdatedNotification(boolean useUpdatedNotification) {
        this.useUpdatedNotification = useUpdatedNotification;
    }

    public boolean isUseProgramme() {
        return useProgramme;
    }

    public void setUseProgramme(boolean useProgramme) {
        this.useProgramme = useProgramme;
    }

    public boolean isUseExhibitorQuiz() {
        return useExhibitorQuiz;
    }

    public void setUseExhibitorQuiz(boolean useExhibitorQuiz) {
        this.useExhibitorQuiz = useExhibitorQuiz;
    }

    public boolean isUseCategoryColors() {
        return useCategoryColors;
    }

    public void setUseCategoryColors(boolean useCategoryColors) {
        this.useCategoryColors = useCategoryColors;
    }

    public boolean isUseAskModerator() {
        return useAskModerator;
    }

    public void setUseAskModerator(boolean useAskModerator) {
        this.useAskModerator = useAskModerator;
    }

    public boolean isUseFormPerEvent() {
        return useFormPerEvent;
    }

    public void setUseFormPerEvent(boolean useFormPerEvent) {
        this.useFormPerEvent = useFormPerEvent;
    }

    public boolean isUseSkipNotes() {
        return useSkipNotes;
    }

    public void setUseSkipNotes(boolean useSkipNotes) {
        this.useSkipNotes = useSkipNotes;
    }

    /**
     * The method name is plural, while the field and the plist key "useSkipNotesForExhibitor" are
     * singular.
     */
    public boolean isUseSkipNotesForExhibitors() {
        return useSkipNotesForExhibitor;
    }

    public void setUseSkipNotesForExhibitors(boolean useSkipNotesForExhibitor) {
        this.useSkipNotesForExhibitor = useSkipNotesForExhibitor;
    }

    public boolean isUseSendAbstract() {
        return useSendAbstract;
    }

    public void setUseSendAbstract(boolean useSendAbstract) {
        this.useSendAbstract = useSendAbstract;
    }

    /**
     * Null unless the plist constructor loaded a typeface from the "iosFonts" default name.
     */
    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    /**
     * Taken from "conf_username" in the Credentials dictionary.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Taken from "conf_password" in the Credentials dictionary.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Filled from the key "isPortal"; isClinic reads "isClinic" in the same way.
     */
    public boolean isPortal() {
        return portal;
    }

    public void setPortal(boolean portal) {
        this.portal = portal;
    }

    public boolean isClinic() {
        return clinic;
    }

    public void setClinic(boolean clinic) {
        this.clinic = clinic;
    }

    /**
     * True when the Booleans dictionary lacks "useClickableNameObjects", but false when the
     * dictionary itself is missing or the JSON constructor was used.
     */
    public boolean isClickableNameObjects() {
        return useClickableNameObjects;
    }

    public void setClickableNameObjects(boolean clickableNameObjects) {
        this.useClickableNameObjects = clickableNameObjects;
    }

    /**
     * Filled from the key "useEventsInGeneralTab"; the same true-when-missing rule as
     * isClickableNameObjects applies.
     */
    public boolean isEventsInGeneral() {
        return eventsInGeneral;
    }

    public void setEventsInGeneral(boolean eventsInGeneral) {
        this.eventsInGeneral = eventsInGeneral;
    }

    public boolean isUseHideSlider() {
        return useHideSlider;
    }

    public void setUseHideSlider(boolean useHideSlider) {
        this.useHideSlider = useHideSlider;
    }

    public boolean isUseAddProjectsByPassword() {
        return useAddProjectsByPassword;
    }

    public void setUseAddProjectsByPassword(boolean useAddProjectsByPassword) {
        this.useAddProjectsByPassword = useAddProjectsByPassword;
    }

    public boolean isUseMentometer() {
        return useMentometer;
    }

    public void setUseMentometer(boolean useMentometer) {
        this.useMentometer = useMentometer;
    }

    /**
     * Returns true whatever setUseImprovedDownload stored. The useImprovedDownload field and the
     * "useImprovedDownload" key have no effect on this result, and the debug line after the
     * Booleans block always prints true.
     */
    public boolean isUseImprovedDownload() {
        return true; // always true
    }

    public void setUseImprovedDownload(boolean useImprovedDownload) {
        this.useImprovedDownload = useImprovedDownload;
    }

    public boolean isUsePoweredBy() {
        return usePoweredBy;
    }

    public void setUsePoweredBy(boolean usePoweredBy) {
        this.usePoweredBy = usePoweredBy;
    }

    /**
     * True when either "useNewsFeed" or "useNewsFlowInHome" was true in the plist.
     */
    public boolean isUseNewsFeed() {
        return useNewsFeed;
    }

    public void setUseNewsFeed(boolean useNewsFeed) {
        this.useNewsFeed = useNewsFeed;
    }

    public boolean isUseLargerFontInHome() {
        return useLargerFontInHome;
    }

    public void setUseLargerFontInHome(boolean useLargerFontInHome) {
        this.useLargerFontInHome = useLargerFontInHome;
    }

    public boolean isUseDisableStarsInPeople() {
        return useDisableStarsInPeople;
    }

    public void setUseDisableStarsInPeople(boolean useDisableStarsInPeople) {
        this.useDisableStarsInPeople = useDisableStarsInPeople;
    }

    public boolean isUseHideExhibitorStars() {
        return useHideExhibitorStars;
    }

    public void setUseHideExhibitorStars(boolean useHideExhibitorStars) {
        this.useHideExhibitorStars = useHideExhibitorStars;
    }

    public boolean isUseCMEAsGeneral() {
        return useCMEAsGeneral;
    }

    public void setUseCMEAsGeneral(boolean useCMEAsGeneral) {
        this.useCMEAsGeneral = useCMEAsGeneral;
    }

    public boolean isUseDisableAutoCorrespondingEvents() {
        return useDisableAutoCorrespondingEvents;
    }

    public void setUseDisableAutoCorrespondingEvents(boolean useDisableAutoCorrespondingEvents) {
        this.useDisableAutoCorrespondingEvents = useDisableAutoCorrespondingEvents;
    }

    public boolean isUseForceCorrespondingEventsInSeperateTab() {
        return useForceCorrespondingEventsInSeperateTab;
    }

    public void setUseForceCorrespondingEventsInSeperateTab(boolean useForceCorrespondingEventsInSeperateTab) {
        this.useForceCorrespondingEventsInSeperateTab = useForceCorrespondingEventsInSeperateTab;
    }

    public boolean isUseJumpToSection() {
        return useJumpToSection;
    }

    public void setUseJumpToSection(boolean useJumpToSection) {
        this.useJumpToSection = useJumpToSection;
    }

    public boolean isUsePersonalImportStar() {
        return usePersonalImportStar;
    }

    public void setUsePersonalImportStar(boolean usePersonalImportStar) {
        this.usePersonalImportStar = usePersonalImportStar;
    }

    public boolean isUseContactAuthor() {
        return useContactAuthor;
    }

    public void setUseContactAuthor(boolean useContactAuthor) {
        this.useContactAuthor = useContactAuthor;
    }

    public boolean isUseContactAuthorPosterOnly() {
        return useContactAuthorPosterOnly;
    }

    public void setUseContactAuthorPosterOnly(boolean useContactAuthorPosterOnly) {
        this.useContactAuthorPosterOnly = useContactAuthorPosterOnly;
    }

    public boolean isUseContactAuthorAbstractOnly() {
        return useContactAuthorAbstractOnly;
    }

    public void setUseContactAuthorAbstractOnly(boolean useContactAuthorAbstractOnly) {
        this.useContactAuthorAbstractOnly = useContactAuthorAbstractOnly;
    }

    public boolean isUsePresentingAuthor() {
        return usePresentingAuthor;
    }

    public void setUsePresentingAuthor(boolean usePresentingAuthor) {
        this.usePresentingAuthor = usePresentingAuthor;
    }

    public boolean isUseChromeCustomTab() {
        return useChromeCustomTab;
    }

    public void setUseChromeCustomTab(boolean useChromeCustomTab) {
        this.useChromeCustomTab = useChromeCustomTab;
    }

    public boolean isUseSimpleSort() {
        return useSimpleSort;
    }

    public void setUseSimpleSort(boolean useSimpleSort) {
        this.useSimpleSort = useSimpleSort;
    }

    /**
     * Filled from "useResearchKitDesign"; isUseRKDesignNavBar reads "useResearchKitDesignNavBar".
     */
    public boolean isUseRKDesign() {
        return useRKDesign;
    }

    public void setUseRKDesign(boolean useRKDesign) {
        this.useRKDesign = useRKDesign;
    }

    public boolean isUseRKDesignNavBar() {
        return useRKDesignNavBar;
    }

    public void setUseRKDesignNavBar(boolean useRKDesignNavBar) {
        this.useRKDesignNavBar = useRKDesignNavBar;
    }

    public boolean isUseNavBarInHome() {
        return useNavBarInHome;
    }

    public void setUseNavBarInHome(boolean useNavBarInHome) {
        this.useNavBarInHome = useNavBarInHome;
    }

    public boolean isUseTranslucentNavBarInHome() {
        return useTranslucentNavBarInHome;
    }

    public void setUseTranslucentNavBarInHome(boolean useTranslucentNavBarInHome) {
        this.useTranslucentNavBarInHome = useTranslucentNavBarInHome;
    }

    public boolean isUseHomeBackground() {
        return useHomeBackground;
    }

    public void setUseHomeBackground(boolean useHomeBackground) {
        this.useHomeBackground = useHomeBackground;
    }

    /**
     * Filled from the key "isClient".
     */
    public boolean isClient() {
        return client;
    }

    public void setClient(boolean client) {
        this.client = client;
    }

    public boolean isUseOnlyPasswordInClient() {
        return useOnlyPasswordInClient;
    }

    public void setUseOnlyPasswordInClient(boolean useOnlyPasswordInClient) {
        this.useOnlyPasswordInClient = useOnlyPasswordInClient;
    }

    public boolean isUseSearchInInfo() {
        return useSearchInInfo;
    }

    public void setUseSearchInInfo(boolean useSearchInInfo) {
        this.useSearchInInfo = useSearchInInfo;
    }

    public boolean isUseOnlyTopTitle() {
        return useOnlyTopTitle;
    }

    public void setUseOnlyTopTitle(boolean useOnlyTopTitle) {
        this.useOnlyTopTitle = useOnlyTopTitle;
    }

    public boolean isUseOnlyTopLogo() {
        return useOnlyTopLogo;
    }

    public void setUseOnlyTopLogo(boolean useOnlyTopLogo) {
        this.useOnlyTopLogo = useOnlyTopLogo;
    }

    public boolean isUseExternalNameObjectId() {
        return useExternalNameObjectId;
    }

    public void setUseExternalNameObjectId(boolean useExternalNameObjectId) {
        this.useExternalNameObjectId = useExternalNameObjectId;
    }

    public boolean isUseImageAsBackgroundInLogin() {
        return useImageAsBackgroundInLogin;
    }

    public void setUseImageAsBackgroundInLogin(boolean useImageAsBackgroundInLogin) {
        this.useImageAsBackgroundInLogin = useImageAsBackgroundInLogin;
    }

    public boolean isUseListViewAsDefault() {
        return useListViewAsDefault;
    }

    public void setUseListViewAsDefault(boolean useListViewAsDefault) {
        this.useListViewAsDefault = useListViewAsDefault;
    }

    public boolean isHideInfoLogos() {
        return hideInfoLogos;
    }

    public void setHideInfoLogos(boolean hideInfoLogos) {
        this.hideInfoLogos = hideInfoLogos;
    }

    public boolean isUseBeacons() {
        return useBeacons;
    }

    public void setUseBeacons(boolean useBeacons) {
        this.useBeacons = useBeacons;
    }

    public boolean isUseAbstractNumbers() {
        return useAbstractNumbers;
    }

    public void setUseAbstractNumbers(boolean useAbstractNumbers) {
        this.useAbstractNumbers = useAbstractNumbers;
    }

    public boolean isUseLanguageChooserInHome() {
        return useLanguageChooserInHome;
    }

    public void setUseLanguageChooserInHome(boolean useLanguageChooserInHome) {
        this.useLanguageChooserInHome = useLanguageChooserInHome;
    }

    public boolean isUseOnlyScheduleBlockInteractions() {
        return useOnlyScheduleBlockInteractions;
    }

    public void setUseOnlyScheduleBlockInteractions(boolean useOnlyScheduleBlockInteractions) {
        this.useOnlyScheduleBlockInteractions = useOnlyScheduleBlockInteractions;
    }

    public boolean isUseAskModeratorInAll() {
        return useAskModeratorInAll;
    }

    public void setUseAskModeratorInAll(boolean useAskModeratorInAll) {
        this.useAskModeratorInAll = useAskModeratorInAll;
    }

    public boolean isUseListViewInInfoAsDefault() {
        return useListViewInInfoAsDefault;
    }

    public void setUseListViewInInfoAsDefault(boolean useListViewInInfoAsDefault) {
        this.useListViewInInfoAsDefault = useListViewInInfoAsDefault;
    }

    public boolean isUseCenteredInfo() {
        return useCenteredInfo;
    }

    public void setUseCenteredInfo(boolean useCenteredInfo) {
        this.useCenteredInfo = useCenteredInfo;
    }

    public boolean isUsePresentationReleaseAfterLecture() {
        return usePresentationReleaseAfterLecture;
    }

    public void setUsePresentationReleaseAfterLecture(boolean usePresentationReleaseAfterLecture) {
        this.usePresentationReleaseAfterLecture = usePresentationReleaseAfterLecture;
    }

    public boolean isUsePresentationReleaseAtLecture() {
        return usePresentationReleaseAtLecture;
    }

    public void setUsePresentationReleaseAtLecture(boolean usePresentationReleaseAtLecture) {
        this.usePresentationReleaseAtLecture = usePresentationReleaseAtLecture;
    }

    public boolean isUseUSTimeSettings() {
        return useUSTimeSettings;
    }

    public void setUseUSTimeSettings(boolean useUSTimeSettings) {
        this.useUSTimeSettings = useUSTimeSettings;
    }

    public boolean isUsePresenterFeedback() {
        return usePresenterFeedback;
    }

    public void setUsePresenterFeedback(boolean usePresenterFeedback) {
        this.usePresenterFeedback = usePresenterFeedback;
    }

    public boolean isUsePresenterFeedbackInAll() {
        return usePresenterFeedbackInAll;
    }

    public void setUsePresenterFeedbackInAll(boolean usePresenterFeedbackInAll) {
        this.usePresenterFeedbackInAll = usePresenterFeedbackInAll;
    }

    public boolean isUseBeaconRegistration() {
        return useBeaconRegistration;
    }

    public void setUseBeaconRegistration(boolean useBeaconRegistration) {
        this.useBeaconRegistration = useBeaconRegistration;
    }

    /**
     * Read during plist construction to decide whether the JSON file list is queued for download;
     * setting it afterwards queues nothing.
     */
    public boolean isUseAtlas() {
        return useAtlas;
    }

    public void setUseAtlas(boolean useAtlas) {
        this.useAtlas = useAtlas;
    }

    public boolean isUseAtlasAskModerator() {
        return useAtlasAskModerator;
    }

    public void setUseAtlasAskModerator(boolean useAtlasAskModerator) {
        this.useAtlasAskModerator = useAtlasAskModerator;
    }

    public boolean isUseAtlasAttenders() {
        return useAtlasAttenders;
    }

    public void setUseAtlasAttenders(boolean useAtlasAttenders) {
        this.useAtlasAttenders = useAtlasAttenders;
    }

    public boolean isUseAtlasAudienceResponse() {
        return useAtlasAudienceResponse;
    }

    public void setUseAtlasAudienceResponse(boolean useAtlasAudienceResponse) {
        this.useAtlasAudienceResponse = useAtlasAudienceResponse;
    }

    public boolean isUseAtlasExhibitors() {
        return useAtlasExhibitors;
    }

    public void setUseAtlasExhibitors(boolean useAtlasExhibitors) {
        this.useAtlasExhibitors = useAtlasExhibitors;
    }

    public boolean isUseAtlasHomeview() {
        return useAtlasHomeview;
    }

    public void setUseAtlasHomeview(boolean useAtlasHomeview) {
        this.useAtlasHomeview = useAtlasHomeview;
    }

    public boolean isUseAtlasInfo() {
        return useAtlasInfo;
    }

    public void setUseAtlasInfo(boolean useAtlasInfo) {
        this.useAtlasInfo = useAtlasInfo;
    }

    public boolean isUseAtlasMyEvent() {
        return useAtlasMyEvent;
    }

    public void setUseAtlasMyEvent(boolean useAtlasMyEvent) {
        this.useAtlasMyEvent = useAtlasMyEvent;
    }

    public boolean isUseAtlasMaps() {
        return useAtlasMaps;
    }

    public void setUseAtlasMaps(boolean useAtlasMaps) {
        this.useAtlasMaps = useAtlasMaps;
    }

    public boolean isUseOldAndAtlasMaps() {
        return useOldAndAtlasMaps;
    }

    public void setUseOldAndAtlasMaps(boolean useOldAndAtlasMaps) {
        this.useOldAndAtlasMaps = useOldAndAtlasMaps;
    }

    public boolean isUseAtlasPush() {
        return useAtlasPush;
    }

    public void setUseAtlasPush(boolean useAtlasPush) {
        this.useAtlasPush = useAtlasPush;
    }

    /**
     * Read during plist construction to skip Rooms and Categories; changing it afterwards does not
     * re-read or clear them.
     */
    public boolean isUseAtlasSchedule() {
        return useAtlasSchedule;
    }

    public void setUseAtlasSchedule(boolean useAtlasSchedule) {
        this.useAtlasSchedule = useAtlasSchedule;
    }

    public boolean isUseAtlasSlidingMenu() {
        return useAtlasSlidingMenu;
    }

    public void setUseAtlasSlidingMenu(boolean useAtlasSlidingMenu) {
        this.useAtlasSlidingMenu = useAtlasSlidingMenu;
    }

    public boolean isUseAtlasSplash() {
        return useAtlasSplash;
    }

    public void setUseAtlasSplash(boolean useAtlasSplash) {
        this.useAtlasSplash = useAtlasSplash;
    }

    public boolean isUseHideExhibitorRooms() {
        return useHideExhibitorRooms;
    }

    public void setUseHideExhibitorRooms(boolean useHideExhibitorRooms) {
        this.useHideExhibitorRooms = useHideExhibitorRooms;
    }

    public boolean isUseShowBlockTitleInSchedule() {
        return useShowBlockTitleInSchedule;
    }

    public void setUseShowBlockTitleInSchedule(boolean useShowBlockTitleInSchedule) {
        this.useShowBlockTitleInSchedule = useShowBlockTitleInSchedule;
    }

    public boolean isUsePhotoInNotes() {
        return usePhotoInNotes;
    }

    public void setUsePhotoInNotes(boolean usePhotoInNotes) {
        this.usePhotoInNotes = usePhotoInNotes;
    }

    public boolean isUseLocationSortAsDefault() {
        return useLocationSortAsDefault;
    }

    public void setUseLocationSortAsDefault(boolean useLocationSortAsDefault) {
        this.useLocationSortAsDefault = useLocationSortAsDefault;
    }

    public boolean isUseShowOnlySelectedMapPin() {
        return useShowOnlySelectedMapPin;
    }

    public void setUseShowOnlySelectedMapPin(boolean useShowOnlySelectedMapPin) {
        this.useShowOnlySelectedMapPin = useShowOnlySelectedMapPin;
    }

    public boolean isUseDisplayLocalTimeZone() {
        return useDisplayLocalTimeZone;
    }

    public void setUseDisplayLocalTimeZone(boolean useDisplayLocalTimeZone) {
        this.useDisplayLocalTimeZone = useDisplayLocalTimeZone;
    }

    public boolean isUseZxingScanner() {
        return useZxingScanner;
    }

    public void setUseZxingScanner(boolean useZxingScanner) {
        this.useZxingScanner = useZxingScanner;
    }

    public boolean isUseQRScannerInPeople() {
        return useQRScannerInPeople;
    }

    public void setUseQRScannerInPeople(boolean useQRScannerInPeople) {
        this.useQRScannerInPeople = useQRScannerInPeople;
    }

    /**
     * 0.0 for JSON-built settings, since only the plist constructor sets it.
     */
    public double getExhibitorLogoRatio() {
        return exhibitorLogoRatio;
    }

    public void setExhibitorLogoRatio(double exhibitorLogoRatio) {
        this.exhibitorLogoRatio = exhibitorLogoRatio;
    }

    /**
     * Returns the stored list itself; adding or removing rooms through it does not update
     * roomsMap, so getRoom will not see those changes.
     */
    public ArrayList<Room> getRooms() {
        return rooms;
    }

    /**
     * Looks the id up in roomsMap and returns null when no room has it.
     */
    public Room getRoom(int roomId) {
        return roomsMap.get(roomId);
    }

    /**
     * Stores the given list without copying, then clears and rebuilds roomsMap; later edits to
     * that list are not mirrored in the map.
     */
    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
        roomsMap.clear();
        for (Room room : rooms) {
            roomsMap.put(room.getId(), room);
        }
    }

    /**
     * Returns the stored list itself, including any categories with negative ids.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Builds a new list on each call with only ids of 0 or more; for ids -1, 0 and 3 it returns
     * the categories with 0 and 3, in the same order.
     */
    public ArrayList<Category> getCategoriesWithoutNotSpec() {
        ArrayList<Category> categoryList = new ArrayList<Category>();
        for (Category category : categories) {
            if (category.getId() >= 0) {
                categoryList.add(category); // remove the none category
            }
        }
        return categoryList;
    }

    /**
     * Stores the list and adds each non-empty color to categoryColorsId without clearing it first,
     * so colors from earlier calls stay unless overwritten by the same id. Each category's
     * getColor() must be non-null for the length check.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        for (Category category : categories) {
            if (category.getColor().length() > 0) {
                categoryColorsId.put(category.getId(), category.getColor());
            }
        }
    }

    /**
     * Same as setCategories but for exhibitor categories, writing exhibitorCategoryColorsId and
     * logging each category with Log.d.
     */
    public void setExhibitorCategories(ArrayList<Category> categories) {
        this.exhibitorCategories = categories;
        Log.d(TAG, "setExhibitorCategories, exhibitorCategories: " + exhibitorCategories.size());
        for (Category category : categories) {
            Log.d(TAG, "setExhibitorCategories, category: " + category.getName() + ", color: " + category.getColor());
            if (category.getColor().length() > 0) {
                exhibitorCategoryColorsId.put(category.getId(), category.getColor());
            }
        }
    }

    public ArrayList<Category> getExhibitorCategories() {
        return exhibitorCategories;
    }

    /**
     * Scans the current categories list and parses the color of the first category with this id
     * and a non-empty color; it ignores categoryColorsId, so colors left there by earlier
     * setCategories calls do not count, and it returns 0 when nothing matches. Negative ids are
     * matched like any other.
     */
    public int getCategoryColorNew(int catId) {
        for (Category category : categories) {
            if (category.getId() == catId && category.getColor().length() > 0) {
                return Color.parseColor(category.getColor());
            }
        }
        return 0;
    }

    public ArrayList<String> getSupportedLanguages() {
        return supportedLanguages;
    }

    /**
     * Stores the given list itself, which the plist constructor builds fresh from
     * SupportedLanguages.
     */
    public void setSupportedLanguages(ArrayList<String> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public String getProjectTimeZoneId() {
        return projectTimeZoneId;
    }

    /**
     * Resolves a non-empty id with DateTimeZone.forID, which throws IllegalArgumentException for
     * an id Joda does not recognise. Dates already parsed are not recomputed.
     */
    public void setProjectTimeZoneId(String projectTimeZoneId) {
        this.projectTimeZoneId = projectTimeZoneId;
        // The length check needs a non-null id; an empty id keeps whatever zone was set before.
        if (projectTimeZoneId.length() > 0) {
            projectTimeZone = DateTimeZone.forID(this.projectTimeZoneId);
        }
    }

    public DateTimeZone getProjectTimeZone() {
        return projectTimeZone;
    }

    /**
     * Sets the zone directly and leaves projectTimeZoneId unchanged, so the two can disagree;
     * startDateD and endDateD keep the zone they were parsed with.
     */
    public void setProjectTimeZone(DateTimeZone projectTimeZone) {
        this.projectTimeZone = projectTimeZone;
    }
}
