package com.aldadex.general.global;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.projects.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Process-wide state for the app. Nearly every method is synchronized on this instance, so callers
 * on different threads run one at a time.
 */
public class Global extends Application {

	private SettingsList sl;
    private ArrayList<Holder> favoritesList;
    private HashSet<Integer> schemeIds;
    private ArrayList<ExhibitorObject> exhibitorList;
    private ArrayList<ExhibitorObject> exhibitorsWithLogo;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private Bitmap appIcon;
    private Bitmap defaultLogo;
	private ListType searchType;
    private HashSet<String> updatedExhibitorIDs;
    private HashSet<String> updatedExhibitorIDsWithLogo;
    private int tabBarHeight;
    

    private HashSet<Integer> updatedSchemeIDs;
    private HashSet<Integer> updatedAuthorIDs;
    
    private double density;
	private double xdpi;
	public double screenInches;
	public boolean isLargeScreen;
	public boolean isMiniScreen;
	private int widthPixels;
	private int heightPixels;
	
	private boolean backgroundThreadRunning;
	private long latestPause;
	
	private BadgeListener badgeListener;
	
	private Project mInnerProject;

	
	/**
	 * The file name is the text after the last '/', e.g. "media/splash.png" gives "splash.png". If
	 * no file of that name is in storage, the convertFromiOS form of the name is tried. The
	 * download is queued in both cases.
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
		// Institution wins over moderator, and an empty string means absent. A null from either
		// getter throws here.
		if (!entry.getInstitution().equals("")){
			return getBitmapFromString(entry.getInstitution(), project, false);
		}else if (!entry.getModerator().equals("")){
			return getBitmap2FromPdf(entry, project);
		}else{
			return ((BitmapDrawable)getResources().getDrawable(R.drawable.default_logo)).getBitmap();
		}
	}

	//logos from exhibitor objects
	public synchronized Bitmap getExhibitorInnerBitmapFromExhibitor(ExhibitorObject entry, String project){
		if (!entry.getLogo().equals("")){
			return getBitmapFromString(entry.getLogo(), project, false);
		}else{
			return ((BitmapDrawable)getResources().getDrawable(R.drawable.default_logo)).getBitmap();
		}
	}

	public synchronized Bitmap getExhibitorOuterBitmapFromExhibitor(ExhibitorObject entry, boolean useAppIcon, String project){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap logo;
		// The mini logo is preferred over the full logo. A null result from loading falls back the
		// same way as having no logo.
		if (!entry.getMiniLogo().equals("")){
			logo = getBitmapFromString(entry.getMiniLogo(), project, useAppIcon);
		}else if (!entry.getLogo().equals("")){
			logo = getBitmapFromString(entry.getLogo(), project, useAppIcon);

		}else {
			// The app icon is fitted into a quarter of the screen width and a tenth of its height.
			if (useAppIcon) logo = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
			else logo = getDefaultLogo();
		}
		if (logo == null){
			if (useAppIcon) logo = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
			else logo = getDefaultLogo();
		}
		return logo;
	}
	
	/**
	 * Built once and cached. LightingColorFilter(0, color) multiplies RGB by 0 and then adds the
	 * colour, so every pixel takes the defaultIcon colour and keeps its alpha.
	 */
	public Bitmap getDefaultLogo(){
		if (defaultLogo == null){
			int defaultIconColor = getResources().getColor(R.color.defaultIcon);
			ColorFilter filter = new LightingColorFilter(0, defaultIconColor);
			
			Drawable d = getResources().getDrawable(R.drawable.default_logo_transparent);
		    d.setColorFilter(new LightingColorFilter(0, defaultIconColor));
		    // The bitmap matches the drawable's intrinsic size and the bounds cover the whole
		    // canvas, so it is drawn 1:1.
		    defaultLogo = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); 
		    Canvas canvas = new Canvas(defaultLogo); 
		    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight()); 
		    d.draw(canvas);

    }
		return defaultLogo;
	}
	
	/**
	 * A failed decode leaves appIcon null, so the next call tries again.
	 */
	public Bitmap getAppLogo(){
		
		if (appIcon == null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			appIcon = bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_144), null, options), 0.25f, 0.1f);
		}
		return appIcon;
	}

	public synchronized Bitmap getBitmap2FromPdf(PdfObject entry, String project){
		return getBitmapFromString(entry.getModerator(), project, false);
	}

	/**
	 * replace removes every occurrence, not only a trailing one, e.g. "a.pdf.png" becomes "a".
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
	 * Null input is returned as null. The target box is in raw pixels, e.g. 1080x1920 with 0.25
	 * and 0.1 gives 270x192.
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
	 * Diagonal in inches from per-axis dpi, e.g. 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57 give ≈ 5.24.
	 * Any failure returns 0.
	 */
	public double tabletSize(){
		double screenInches = 0;
		try {
		DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		} catch (Throwable t) {
        }
        return screenInches;
		
	}
	
	public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(int id, float widthFactor, float heightFactor){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = BitmapFactory.decodeStream(getResources().openRawResource(id), null, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] bitmapSize = keepRatioWithoutDpiConversion(bitmapIn, (int)(metrics.widthPixels * widthFactor), (int) (metrics.heightPixels * heightFactor));
		return Bitmap.createScaledBitmap(bitmapIn, bitmapSize[0], bitmapSize[1], true);
	}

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
	
	public synchronized Drawable drawableWithKeptRatioAndSizeOfScreen(int id, float widthFactor, float heightFactor){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = BitmapFactory.decodeStream(getResources().openRawResource(id), null, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		bitmapIn = bitmapWithKeptRatio(bitmapIn, (int)(metrics.widthPixels * widthFactor), (int) (metrics.heightPixels * heightFactor));
		Drawable draw = new BitmapDrawable(getResources(), bitmapIn);
		// Bounds are set to the bitmap's pixel size so the drawable has a size where callers don't
		// set one.
		draw.setBounds(0, 0, (int) (bitmapIn.getWidth()), (int) (bitmapIn.getHeight()));
		return draw;
	}

	public synchronized Drawable drawableWithKeptRatio(int id, int max_w, int max_h){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmapIn = bitmapWithKeptRatio(BitmapFactory.decodeStream(getResources().openRawResource(id), null, options), max_w, max_h);
		Drawable draw = new BitmapDrawable(getResources(), bitmapIn);
		draw.setBounds(0, 0, (int) (bitmapIn.getWidth()), (int) (bitmapIn.getHeight()));
		return draw;
	}

	/**
	 * Tab bar icons fit within 40x35 and nav bar icons within 35x30.
	 */
	public synchronized Drawable setDrawableTabBarResource(int id){
		int max_h = 35;
		int max_w = 40;
		return drawableWithKeptRatio(id, max_w, max_h);
	}

	public synchronized Drawable setDrawableNavBarResource(int id){
		int max_h = 30;
		int max_w = 35;
		return drawableWithKeptRatio(id, max_w, max_h);

	}
	

	public synchronized void setBackgroundThreadRunning(boolean serviceClasses) {
		this.backgroundThreadRunning = serviceClasses;
	}



	public synchronized boolean getBackgroundThreadRunning() {
		return backgroundThreadRunning;
	}
	
	public synchronized long getLatestPause() {
		return latestPause;
	}

	// free space of the data directory in MB
	public double getFreeAppSpace() {
	    File path = Environment.getDataDirectory();
	    return path.getFreeSpace() * 1.0 / 1024 / 1024;
	}


	public synchronized void setLatestPause(long pause) {
		this.latestPause = pause;		
	}

	/**
	 * Above 6 inches is large and below 3.2 is mini. Exactly 6 or 3.2 is neither.
	 */
	public synchronized void setScreenInches( double screenInches) {
		if (screenInches > 6) isLargeScreen = true; else isLargeScreen = false;
		if (screenInches < 3.2) isMiniScreen = true; else isMiniScreen = false;
		this.screenInches = screenInches;
		
		// 40dp is clamped to 25–60 px, e.g. density 3 gives 120 → 60 and density 0.5 gives 20 →
		// 25.
		tabBarHeight = (int) LayoutHelper.converFromDpToPixels(40, this);
		if (tabBarHeight < 25) tabBarHeight = 25;
		if (tabBarHeight > 60) tabBarHeight = 60;
	}

	public synchronized ListType getSearchType() {
		return searchType;
	}

	public synchronized void setSearchType(ListType type) {
		this.searchType = type;		
	}

	public synchronized String getRootProjectName() {
		LogHelper.debug("Global", "getRootProjectName() "+getString(R.string.project_name));
		return getString(R.string.project_name);
	}
	
	/**
	 * An inner project, when set, overrides the resource values. The getRoot... methods always use
	 * the resources.
	 */
	public synchronized String getProjectName() {
		if(mInnerProject != null) {
			return mInnerProject.getName();
		}
		return getString(R.string.project_name);
	}
	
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
	
	public synchronized String getAtlasId(){
		if(mInnerProject != null) {
			return mInnerProject.getAtlasId();
		}
		return getString(R.string.atlas_id);
	}
	
	/**
	 * Null or empty gives false.
	 */
	public synchronized boolean hasAtlasId(){
		return getAtlasId() != null && getAtlasId().length()>0;
	}
	
	public synchronized boolean writeFormsToDisk(ArrayList<FormSectionObject> results, String file){
		try {
			try {
				// The default file name must match readSavedFormsFromDisk so the two share a file.
				if(file == null)file = "formList.txt";
				FileOutputStream fos = getFileOutputStream(file);
				ObjectOutputStream out;
				out = new ObjectOutputStream(fos);
				out.writeObject(results);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e) {
                    e.printStackTrace();
		   return false;
		}
		return true;
	}

	public synchronized ArrayList<FormSectionObject> readSavedFormsFromDisk(String file, ArrayList<FormSectionObject> defaultList){
		ArrayList<FormSectionObject> results = null;
		try {
			if(file == null) file = "formList.txt";
			FileInputStream fis = getFileInputStream(file);
			ObjectInputStream in;
			in = new ObjectInputStream(fis);
			results = (ArrayList<FormSectionObject>) in.readObject();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A missing file, read error or unknown class gives a shallow copy of defaultList. Only
		// the list is copied, not its elements. defaultList must be non-null when this fallback is
		// taken.
		if(results == null) results = (ArrayList<FormSectionObject>) defaultList.clone();
		return results;
	}
	
	
public synchronized void setXDpi(double xdpi){
	this.xdpi = xdpi;
}
	
	public synchronized double getXDpi(){
		return this.xdpi;
	}

	 
	public synchronized void setScreenPixelsY(int pixelsX) {
		this.heightPixels = pixelsX;
	}
	
	/**
	 * Screen height minus the system status bar height, e.g. 1920 − 63 = 1857. The bar height is 0
	 * when the system dimen isn't found. The stored heightPixels is not used.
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
	 * This reads the system metrics, not the stored widthPixels.
	 */
	public synchronized int getScreenPixelsX(){
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Uses the densityDpi bucket for both axes, unlike tabletSize's xdpi/ydpi, so the two results
	 * can differ.
	 */
	public double getScreenInches(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int dens = dm.densityDpi;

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
	 * The four calls ignore their return values and run only for their effect on the fields used
	 * below. Loop: a favourite whose event equals a scheme entry but differs in other attributes
	 * gets its reminder removed and, when local push is on, re-added.
	 */
	public synchronized void checkScheduleFavorites(String name){
		loadFavoritesList();
		getAuthorFavoritesList();
		getUpdatedSchemeIDs();
		getUpdatedAuthorIDs();
		
		boolean schemeUpdated = false;
		if (schemeIds != null){
			HashSet<Integer> newSchemeIDs = new HashSet<Integer>();
			SettingsList settings = getSL(name);
			// The && binds tighter than ||, so this reads: updated notifications, or (internal
			// push for events and local push).
			if (settings.isUseUpdatedNotification() || settings.isUseInternalPushForEvent() && getUseLocalPush()){
				ArrayList<PdfObject> list = getSchemeList(name);
				for (PdfObject var: list){
					newSchemeIDs.add(var.getId());
					if (favoritesList != null){
						for (int i = 0; i< favoritesList.size(); i++){
							Holder aH = favoritesList.get(i);
							PdfObject event = getEventWithId(aH.getEventId());
							// Only the first matching favourite per scheme entry is handled,
							// because of the break below.
							if (event != null && var.equals(event) && (!var.otherAttributesEqual(event))){
								favoritesList.set(i, aH);
								if (getSL(name).isUseUpdatedNotification()){
									updatedSchemeIDs.add(var.getId());
								}
								ReminderHelper.removeReminder(this, var);
								if (getSL(name).isUseInternalPushForEvent() && getUseLocalPush()){							
									ReminderHelper.addReminderPdf(this, var);
								}
								schemeUpdated = true;
								break;
							}
						}
					}
				}
			}
			// This runs even when the settings skip the loop above. newSchemeIDs is then empty, so
			// every stored updated ID is dropped.
			Iterator<Integer> idIterator = updatedSchemeIDs.iterator();
			while (idIterator.hasNext()){
				if (!newSchemeIDs.contains(idIterator.next())){
					idIterator.remove();
				}
			}
		}
		if (schemeUpdated){
			saveFileToDisk("favorites.txt", favoritesList);
		}
		// The ID sets are always written back. The favourites file is written only when an event
		// changed.
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
		saveFileToDisk("updatedAuthorIDs.txt", updatedAuthorIDs);
		if (badgeListener != null) badgeListener.badgeNumberChanged();
	}

	/**
	 * Favourites that equal a current exhibitor but differ in other attributes are replaced by the
	 * current object and flagged as updated.
	 */
	public synchronized void checkExhibitorFavorites(String name){
		getExhibitorFavoritesList();
		getExhibitorsWithLogo();
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		boolean exhibitorUpdated = false;
		if (exhibitorList != null){
			HashSet<String> newExhibitorIDs = new HashSet<String>();
			for (ExhibitorObject var: exhibitorList){
				newExhibitorIDs.add(var.getId());
				for (int i = 0; i< exhibitorFavoritesList.size(); i++){
					ExhibitorObject aE = exhibitorFavoritesList.get(i);
					if (var.equals(aE) && (!var.otherAttributesEqual(aE))){
						exhibitorUpdated = true;
						exhibitorFavoritesList.set(i, var);
						updatedExhibitorIDs.add(var.getId());

						break;
					}
				}
				
				// Logo tracking: a newly seen logo is added and flagged, a changed one is replaced
				// and flagged, and an empty logo removes the exhibitor from both.
				if (getSL(name).isUseUpdatedNotification()){
					boolean containsLogo = exhibitorsWithLogo.contains(var);
					if (!containsLogo && var.getLogo().length() > 0){
						updatedExhibitorIDsWithLogo.add(var.getId());
						exhibitorsWithLogo.add(var);
					}else if (containsLogo && var.getLogo().length() > 0){
						int oldIndex = exhibitorsWithLogo.indexOf(var);
						ExhibitorObject oldExhibitor = exhibitorsWithLogo.get(oldIndex);
						if (!var.otherAttributesEqual(oldExhibitor)){
							exhibitorsWithLogo.set(oldIndex, var);
							updatedExhibitorIDsWithLogo.add(var.getId());
						}
					}else if (var.getLogo().length() == 0){
						exhibitorsWithLogo.remove(var);
						updatedExhibitorIDsWithLogo.remove(var.getId());
					}
				}
			}

			// IDs no longer in the exhibitor list are dropped from both updated sets. The files
			// are written only when exhibitorList is non-null, but the badge listener is always
			// told.
			Iterator<String> idIterator = updatedExhibitorIDs.iterator();
			while (idIterator.hasNext()){
				String anId = idIterator.next();
				if (!newExhibitorIDs.contains(anId)){
					idIterator.remove();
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
	 * The change is persisted at once so the badge count survives a restart.
	 */
	public synchronized void removeUpdatedFromSchedule(int schemeID){
		getUpdatedSchemeIDs();
		updatedSchemeIDs.remove(schemeID);
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
	}

	public synchronized void removeUpdatedFromExhibitors(String exhibitorID){
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		updatedExhibitorIDs.remove(exhibitorID);
		updatedExhibitorIDsWithLogo.remove(exhibitorID);
		saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
		saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
	}

}
