package com.aldadex.general.global;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.photo.Photo;
import com.aldadex.general.plist.PlistHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global extends Application {
    private HashMap<String, Integer> unconferenceMap;

    private ArrayList<MyEventObject> myEventList;
    /**
     * Parsing is retried on every call while the list stays unset, because the empty list returned
     * here is not stored.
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

    private ArrayList<ExhibitorObject> exhibitorList;

    public synchronized HashMap<String, Integer> getUnconferenceMap(String projectName) {
        if (this.unconferenceMap == null) {
            PlistHelper.parseFile("unconference.plist", "unconference.plist", projectName, this);
        }
        // Unlike the event list, an empty map is stored here, so a failed parse is not retried on
        // later calls.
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

    private ArrayList<ExhibitorObject> aboutInfoList;
    /**
     * Reads the sl field directly, so settings must already be loaded through getSL or
     * setSettingsList. The JSON or plist source is chosen by isUseAtlasInfo.
     */
    public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String projectName) {
        if (this.aboutInfoList == null) {
            if (sl.isUseAtlasInfo()) {
                JSONFileHelper.parseFile("info.json", "info.json", projectName, this);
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
     * Parses on every call and never caches; the result is separate from the aboutInfoList field.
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
    private ArrayList<ExhibitorObject> humorFoodList;
    /**
     * No lazy loading: returns null until setHumorFoodList is called.
     */
    public ArrayList<ExhibitorObject> getHumorFoodList() {
        return humorFoodList;
    }

    public void setHumorFoodList(ArrayList<ExhibitorObject> humorFoodList) {
        this.humorFoodList = humorFoodList;
    }


    /**
     * Photos live as one JSON array string under "user_photos", with "[]" when nothing is stored.
     * On a JSONException, the photos parsed before the bad entry are still returned.
     */
    public synchronized ArrayList<Photo> getPhotos() {

        // Init
        ArrayList<Photo> photoList = new ArrayList<Photo>();

        // Add objects to list
        SharedPreferences photoPrefs = getSharedPreferences();
        try {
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
     * Keeps only photos whose type id and type both match.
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
     * Rewrites the whole stored array with the new photo appended. commit() writes synchronously,
     * and its result is not passed on: the method returns true in every case.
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

    private HashMap<String, String> localizationMap;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;

    /**
     * Not synchronized, unlike the other lazy getters. Returns null when parsing leaves the map
     * unset.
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
     * The file is deserialized once. Any read failure, including a missing file, stores an empty
     * list, so the file is not read again during this Application's lifetime.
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

    private ArrayList<Diagnose> diagnosesFavoriteList;
    /**
     * Catches every Exception, so a bad cast or corrupt stream also leads to a cached empty list.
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



    private ArrayList<ExhibitorObject> exhibitorsWithLogo;
    /**
     * Same load-once rule as the favorites lists; there is no setter, so this list changes only
     * through the returned reference.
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

    protected SlideMenuConfig slideMenuConfig;
    private ImageLoader mImageLoader;

    //Settings
    private SettingsList sl;

    //config
    protected HomeConfig hc;
    public synchronized void setSettingsList(SettingsList sl) {
        this.sl = sl;
    }
    public synchronized SettingsList getSL() {
        return getSL(getProjectName());
    }
    /**
     * Returns null when the settings plist sets nothing; callers must handle that.
     */
    public synchronized SettingsList getSL(String projectName) {
        if (this.sl == null) {
            PlistHelper.parseFile("settings.plist", "settings.plist", projectName, this);
        }
        return this.sl;
    }

    // ConfigList
    private ConfigList cl;
    public synchronized void setConfigList(ConfigList cl) {
        this.cl = cl;
    }
    /**
     * The project-specific file name is passed together with "config.plist". An empty ConfigList
     * is stored when parsing sets nothing, so this never returns null.
     */
    public synchronized ConfigList getCL(String projectName) {
        if (this.cl == null) {
            PlistHelper.parseFile(projectName + "_config.plist", "config.plist", projectName, this);
        }
        if (this.cl == null) {
            this.cl = new ConfigList();
        }
        return this.cl;
    }


    // Home Functions
    public synchronized HomeConfig getHomeConfig(String projectName) {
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
     * Returns null when parsing sets nothing.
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


    //Dates
    private Date startDate;
    private Date endDate;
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
        int originalWidth, originalHeight, targetWidth, targetHeight;
        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();
        // width and height are taken in dp and converted to pixels; keepRatioWithoutDpiConversion
        // uses them as pixels directly.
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
     * A null bitmap yields {1,1} instead of a scaled size.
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
     * Uses the drawable's intrinsic size as the original size, with the same fit-inside rule as
     * the Bitmap version.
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
        String out = "";
        String[] temp = inValue.split("(?=[A-Z])");
        if (inValue.length() > 0) {
            int startInt = 0;
            // When the first character is upper case, temp[0] is not added to the output.
            if (Character.isUpperCase(inValue.charAt(0)))
                startInt = 1;
            for (int i = startInt; i < temp.length; i++) {
                out += temp[i].toLowerCase();
                if (i != temp.length - 1)
                    out += "_";
            }
            out = out.replaceAll("-", "_");
            out = out.replaceAll("@", "_");
        }
        return out;
    }

    /**
     * getExhibitorList is called only so the field gets loaded, then the field is checked again.
     * Titles starting with a space are skipped and the search continues. Falls back to the room
     * string itself.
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
                if (!eo.getTitle().startsWith(" ")) {
                    return eo.getTitle();
                }
            }
        }
        return room;
    }

    /**
     * Same rules as getNameFromRoom, but the fallback is "" rather than the input.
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
     * Returns the first exhibitor with this room, whatever its title. Returns null when there is
     * no match or the list cannot be loaded.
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
     * Android resource names carry no extension, so the suffix is stripped before the name is
     * converted to resource style. Returns 0 when no drawable matches.
     */
    public synchronized int getResourceIDFromFile(String fileName) {
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", this.getPackageName());
    }

    public synchronized int getResourceIDFromRaw(String fileName) {
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", this.getPackageName());
    }

    public synchronized int getResourceIDFromFileWithLang(String fileName) {
        int nameTwo = getResources().getIdentifier(convertFromiOS(stripSuffix(insertLanguageExtension(fileName))), "drawable", this.getPackageName());
        if (nameTwo != 0)
            return nameTwo;
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", this.getPackageName());
    }

    /**
     * Lookup order is version plus language, then language alone, then the plain name. The version
     * suffix on its own is never tried. getIdentifier returns 0 for a name that does not exist,
     * which is what each step checks.
     */
    public synchronized int getResourceIDFromRawWithAppVersionAndOrLanguage(String fileName) {
        String versionAndLang = insertAppVersionExtension(fileName);
        String withLang = insertLanguageExtension(fileName);
        String versionAndLangName = insertLanguageExtension(versionAndLang);
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "filename: " + fileName + ", withLang: " + withLang + ", versionAndLangName: " + versionAndLangName);
        int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(withLang)), "raw", this.getPackageName());
        int nameTwo = getResources().getIdentifier(convertFromiOS(stripSuffix(versionAndLangName)), "raw", this.getPackageName());
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "langId: " + langId + ", versionAndLangName: " + versionAndLangName);
        if (nameTwo != 0)
            return nameTwo;
        if (langId != 0)
            return langId;
        return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", this.getPackageName());
    }

    /**
     * Same order as getResourceIDFromRawWithAppVersionAndOrLanguage, but without the plain-name
     * fallback: returns 0 unless a language or version-and-language resource exists.
     */
    public synchronized int getResourceIDFromRawWithRequieredAppVersionAndOrLanguage(String fileName) {
        String withVersion = insertAppVersionExtension(fileName);
        String withLang = insertLanguageExtension(fileName);
        String withVersionAndLang = insertLanguageExtension(withVersion);
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "filename: " + fileName + ", withLang: " + withLang + ", versionAndLangName: " + withVersionAndLang);
        int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(withLang)), "raw", this.getPackageName());
        int nameTwo = getResources().getIdentifier(convertFromiOS(stripSuffix(withVersionAndLang)), "raw", this.getPackageName());
        LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, " +
                "langId: " + langId + ", versionAndLangName: " + withVersionAndLang);
        if (nameTwo != 0)
            return nameTwo;
        if (langId != 0)
            return langId;
        return 0;
    }

    /**
     * Returns a Bitmap from the storage path or from the bundled resources
     * and adds a download job for the url.
     * Falls back to the app logo or the default logo if nothing is found.
     */
    public synchronized Bitmap getBitmapFromString(final String bitmapURL, String id,
                                                   boolean useAppLogoAsDefault) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        String name = bitmapURL.substring(bitmapURL.lastIndexOf("/") + 1);
        String nameTwo = convertFromiOS(name);
        File file = new File(getStoragePath(), name);
        File fileTwo = new File(getStoragePath(), nameTwo);
        Bitmap bit = null;
        LogHelper.debug("Global", "File: " + file.getAbsolutePath());
        if (file.exists()) {
            try {
                bit = BitmapFactory.decodeStream(new FileInputStream(file),
                        null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (fileTwo.exists()) {
            try {
                bit = BitmapFactory.decodeStream(new FileInputStream(fileTwo),
                        null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Load Default one
            int id2 = getResourceIDFromFile(name);
            if (id2 == 0) {
                id2 = getResourceIDFromFile(name);
            }
            if (id2 != 0) {
                bit = BitmapFactory.decodeStream(
                        getResources().openRawResource(id2), null, options);
            } else if (useAppLogoAsDefault){
                // Get App Logo
                bit = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.10f);
            } else {
                // Use Empty Logo
                bit = getDefaultLogo();
            }
        }
        // The download job is queued even when a stored or bundled image was found.
        addDownloadJob(bitmapURL, id, null);
        return bit;
    }

    /**
     * Unlike getBitmapFromString, this tries only the exact file name in storage and returns null
     * instead of a logo when nothing matches.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefault(final String bitmapURL, String id) {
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
        // Also covers a stored file that exists but cannot be decoded, since decodeStream then
        // gives null.
        if (bit == null) {
            int id2 = getResourceIDFromFile(name);
            if (id2 != 0) {
                bit = BitmapFactory.decodeStream(
                        getResources().openRawResource(id2), null, options);
            }
        }
        addDownloadJob(bitmapURL, id, null);
        return bit;
    }

    /**
     * The file in storage is tried first, then a bundled drawable with the same name; both are
     * loaded through the image loader, which decodes to fit the maxWidth x maxHeight ImageSize. A
     * missing image gives null, and a download job is queued either way.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefaultAndScaleDown(final String bitmapURL, String id, int maxHeight,
                                                                             int maxWidth, int priority) {
        String name = bitmapURL.substring(bitmapURL.lastIndexOf("/") + 1);
        File file = new File(getStoragePath(), name);
        Bitmap bit = null;
        int inSampleSize = 1;

        LogHelper.debug("Global", "File: " + file.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        } else {
            int id2 = getResourceIDFromFile(name);

            BitmapFactory.decodeResource(getResources(), id2,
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

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inPurgeable = true;
        options2.inSampleSize = inSampleSize;
        if (file.exists()) {
            // Load image and decode it to a Bitmap of the requested size
            bit = mImageLoader.loadImageSync("file://" + file.getAbsolutePath(), new ImageSize(maxWidth, maxHeight));
        }

        if (bit == null) {
            int id2 = getResourceIDFromFile(name);
            if (id2 != 0) {
                bit = mImageLoader.loadImageSync("drawable://" + id2, new ImageSize(maxWidth, maxHeight));
            }
        }

        addDownloadJob(bitmapURL, id, null);
        return bit;
    }

}
