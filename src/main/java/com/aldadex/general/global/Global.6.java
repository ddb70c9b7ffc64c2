package com.aldadex.general.global;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.plist.PlistHelper;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The global class is used to store the session data of the app.
 */

public class Global extends Application {

    private SettingsList sl; // The app settings
    private ArrayList<Note> noteList; // Notes are kept in memory for the duration of the application session
    private ArrayList<Holder> favoritesList; // Favorites are also kept in memory and written to storage

    private ArrayList<Presentation> myDocumentsList; // My Documents are also kept in memory and written to storage
    private HashSet<Integer> updatedSchemeIDs; // Saves the list of updated schemes with ID
    private HashSet<Integer> updatedAuthorIDs; // Saves the list of updated authors with ID
    private HashSet<String> updatedExhibitorIDs; // Saves the list of updated exhibitors with ID
    private HashSet<String> updatedExhibitorIDsWithLogo; // Saves the list of updated exhibitors with logo with ID

    private ArrayList<ExhibitorObject> exhibitorList; // Holds the list of exhibitors
    private ArrayList<ExhibitorObject> aboutInfoList; // Holds the list of about info elements used inside the app

    private ArrayList<MapObject> mapListNewCMS; // Holds the list of maps from the new CMS
    private ArrayList<MapObject> mapListOldCMS; // Holds the list of maps from the old CMS
    private ArrayList<MapObject> mapList; // Merged list containing all maps: the new CMS maps first, then the old CMS maps
    
    private ArrayList<Integer> authorsFavoriteList; // Holds the list of favorite author ID's
    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap; // Holds a HashMap of all attender favorites lists, each under its own key

    private boolean hasColoredButtons; // Flag to remember if menu items have been colored

    private Drawable star, starExtra, starSelected, starSpanning, disclosure, questionMark, questionMarkSelected; // Cached colored icons

    /**
     * Returns the stored note for the exhibitor, or null if there is none. Notes are read from
     * notes.txt on first use only.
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
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The probe note carries empty text, so indexOf only finds a stored note if Note equality
        // ignores the text.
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
        // The file is read only once per process. After that, the in-memory list is the only
        // source.
        if (favoritesList == null) {
            ArrayList<Holder> tempList = new ArrayList<Holder>();
            try {
                FileInputStream fis = getFileInputStream("favorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);

                Object obj = is.readObject();
                // Files in the current format hold a list of Holder objects. Anything else is
                // handled as the earlier list of PdfObjects.
                if (obj.getClass().equals(tempList.getClass())) { // This is the new holder format
                    tempList = (ArrayList<Holder>) obj;
                } else { // This is the old favorites format (a list of PdfObjects)
                    ArrayList<PdfObject> oldList = (ArrayList<PdfObject>) obj; // Temporary variable to hold the old favorites list
                    for (PdfObject pdf : oldList) {
                        // Converted entries get the current time as their timestamp and are marked
                        // as added, so they still show up as favorites.
                        tempList.add(new Holder(pdf.getId(), System.currentTimeMillis(), true));
                    }
                }

                is.close();
                // The field is set only after the whole read succeeds. On an IO or class failure,
                // including a missing file on first run, it starts as an empty list instead.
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
        // The outer catch also absorbs runtime exceptions, so a failed save never reaches the
        // caller.
        try {
            try {
                FileOutputStream fos = getFileOutputStream("favorites.txt");
                ObjectOutputStream os = new ObjectOutputStream(fos);
                // The whole list is written each time, replacing the previous file contents.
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
        loadFavoritesList();
        // Convert the holder list into a PDF object list
        ArrayList<PdfObject> list = new ArrayList<PdfObject>();
        for (Holder h : favoritesList) {
            // Holders that are not marked as added stay in the stored list but are never returned.
            if (h.isAdded()) { // Only return events that should be added
                // Events whose id no longer resolves are left out of the result but stay in
                // favoritesList, so they come back if the event reappears.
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
        ArrayList<NameObject> list = new ArrayList<NameObject>();

        // Loaded from authorFavorites.txt only on first use. After that, the cached id list is
        // reused.
        if (authorsFavoriteList == null) {
            try {
                FileInputStream fis = getFileInputStream("authorFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                authorsFavoriteList = (ArrayList<Integer>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Convert the authors ID list into a NameObject list
        for (Integer id : authorsFavoriteList) {
            // Ids that no longer resolve to a name are skipped, while the stored id list is left
            // unchanged.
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
        // The whole map of attender lists is loaded in one read and kept for later calls.
        if (attendersFavoriteMap == null) {
            try {
                FileInputStream fis = getFileInputStream("attenderFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // When the key is absent, a new empty list is returned but not put in the map. Anything
        // added to it is not kept under that key.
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
        // Notes are read from storage once. Later calls return the same in-memory list.
        if (noteList == null) {
            try {
                FileInputStream fis = getFileInputStream("notes.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                noteList = (ArrayList<Note>) is.readObject();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The general note uses the id "-1". Because of the contains check it is added at most
        // once, no matter how often this is called.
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
        // If loading fails, an empty list is used so that adding to it still works.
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
        // This is the same object as myDocumentsList, so the add is visible in memory before the
        // file is written.
        ArrayList<Presentation> list = getMyDocumentsList();
        list.add(pres);
        myDocumentsList = list;
        try {
            try {
                // The full list is rewritten on every add, so the file always matches memory after
                // a successful write.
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
        if (updatedSchemeIDs == null) {
            try {
                FileInputStream fis = getFileInputStream("updatedSchemeIDs.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                // Once loaded, the same set is returned by reference. Callers' changes alter the
                // cache but are not written back here.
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

        if (authorsFavoriteList == null) {
            try {
                FileInputStream fis = getFileInputStream("authorFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                authorsFavoriteList = (ArrayList<Integer>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The int is boxed to Integer, so contains compares values rather than positions.
        return authorsFavoriteList.contains(id);
    }

    /**
     * Check if the attender is in the attender favorite list stored under the given key
     */
    public synchronized boolean attenderIsInAttenderList(NameObject attender, String attenderName) {
        if (attendersFavoriteMap == null) {
            try {
                FileInputStream fis = getFileInputStream("attenderFavorites.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) is.readObject();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A key with no list counts as "not a favorite".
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
        int color = getSL().colorStarNormal; // The android way to apply color to images
        // LightingColorFilter multiplies each RGB channel by the first argument and then adds the
        // second, keeping alpha. With 0x000000 as the multiplier, every visible pixel takes
        // exactly the given color and only the icon's shape survives. For example, with color
        // 0xFF0000 any opaque pixel becomes pure red.
        LightingColorFilter filter = new LightingColorFilter(0x000000, color);

        // Load star with the correct color.

        Bitmap starImage = ImageHelper.loadImage("", "", R.drawable.icon_star, 50, 50, this);
        star = new BitmapDrawable(getResources(), starImage);
        star.setColorFilter(filter);

        Bitmap extraImage = ImageHelper.loadImage("", "", R.drawable.favorites_icon, 50, 50, this);
        starExtra = new BitmapDrawable(getResources(), extraImage);
        starExtra.setColorFilter(filter);

        Bitmap disclosureImage = ImageHelper.loadImage("", "", R.drawable.disclosure_indicator, 50, 50, this);
        disclosure = new BitmapDrawable(getResources(), disclosureImage);
        disclosure.setColorFilter(filter);

        Bitmap questionMarkMageImage = ImageHelper.loadImage("", "", R.drawable.question_mark_icon, 50, 50, this);
        questionMark = new BitmapDrawable(getResources(), questionMarkMageImage);
        questionMark.setColorFilter(filter);

        int color2 =  getSL().colorStarSelected; // The android way to apply color to images
        // Selected variants use their own color, so selected and normal icons differ only by tint.
        LightingColorFilter filter2 = new LightingColorFilter(0x000000, color2);

        Bitmap starSelectedImage = ImageHelper.loadImage("", "", R.drawable.icon_star_selected, 50, 50, this);
        starSelected = new BitmapDrawable(getResources(), starSelectedImage); // Load star with the correct color
        starSelected.setColorFilter(filter2);

        Bitmap questionSelectedImage = ImageHelper.loadImage("", "", R.drawable.question_mark_icon_selected, 50, 50, this);
        questionMarkSelected = new BitmapDrawable(getResources(), questionSelectedImage);
        questionMarkSelected.setColorFilter(filter2);

    }

    /**
     * The star field is also filled by loadFavoriteStarsAndDisclosure with a different image. Once
     * either of them sets it, this getter returns whatever is cached.
     */
    public Drawable getStar() {
        if (star == null) {
            int color = getSL().colorStarNormal; // The android way to apply color to images
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            // newDrawable().mutate() gives this drawable its own state, so the color filter does
            // not tint other drawables loaded from the same resource.
            star = getResources().getDrawable(R.drawable.favorites_icon).getConstantState().newDrawable().mutate();
            star.setColorFilter(filter); // Load star with the correct color
            // Gives the drawable a fixed 50 by 50 pixel drawing area, since a copy made from
            // constant state has no bounds of its own.
            star.setBounds(0, 0, 50, 50);
        }
        return star;
    }

    public Drawable getStarSpanning() {
        if (starSpanning == null) {
            // The spanning star is tinted with the spanning schedule color instead of the star
            // color.
            int color = getSL().colorSpanningScheduleFront;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            starSpanning = getResources().getDrawable(R.drawable.favorites_icon).getConstantState().newDrawable().mutate();
            starSpanning.setColorFilter(filter); // Load star with the correct color
            starSpanning.setBounds(0, 0, 50, 50);
        }
        return starSpanning;
    }

    public Drawable getDisclosure() {
        if (disclosure == null) {
            int color = getSL().colorStarNormal; // The android way to apply color to images
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            // This copy is not mutated and gets no bounds, unlike the other getters.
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
        // The color comes from the default icon setting and is applied to the four menu icons
        // together.
        if (!hasColoredButtons) { // Apply the color filter only once
            int color = getSL().colorDefaultIcon;
            LightingColorFilter filter = new LightingColorFilter(0x000000, color);
            // These drawables are not mutated, so the filter goes into state shared with other
            // loads of the same resource, and the icons appear tinted wherever they are loaded
            // later. The flag keeps this to one pass per process.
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
        // The first room with a matching id wins. The result is null when no room matches.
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
        // Searches the "all" room list and returns null when the id is not found.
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
            // Matching uses the full room name, so a short room name will not match.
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
        // Looks in the merged list, so maps from both CMS sources are searched.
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
        // Replacing either half rebuilds the merged list right away, so mapList is never left
        // stale after a set.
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
        // A new list is built on every merge, so lists handed out earlier keep their old contents.
        // A half that is null contributes nothing.
        mapList = new ArrayList<>();
        Log.d("Global", "mergeMapLists, mapListNewCMS: " + mapListNewCMS) ;
        Log.d("Global", "mergeMapLists, mapListOldCMS: " + mapListOldCMS) ;
        if (mapListNewCMS != null) {
            // New CMS maps always come first, whichever setter ran last.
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
        LogHelper.debug("Global", "getExhibitorList(), sl.isUseAtlasExhibitors(): " + sl.isUseAtlasExhibitors());
        // Parsing runs only while the list is null. If it is still null afterwards, an empty list
        // is returned and parsing is tried again on the next call.
        if (exhibitorList == null) {
            if (sl.isUseAtlasExhibitors()) {
                JSONFileHelper.parseFile("exhibitors.json", "exhibitors.json", eventName, this);
            } else {
                PlistHelper.parseFile("exhibitors.plist", "exhibitors.plist", eventName, this);
            }
        }
        // Covers the case where parsing did not produce a list.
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
        // The caller's list is stored as is. The items added below go into that same object, so
        // the stored list contains them too, and every call appends them again to whatever list is
        // passed in.
        this.aboutInfoList = aboutInfoList;
        if (getSL(eventName).isUseExhibitorQuiz()) { // Walk with quiz means that we should have the quiz in our menu
            ExhibitorObject quiz = new ExhibitorObject();
            // The type marks this entry as the quiz entry rather than an ordinary about-info item.
            quiz.setType("useExhibitorQuiz");
            quiz.setTitle(getString(R.string.quiz_walk));
            aboutInfoList.add(quiz);
        }

        // The settings entry is added after the quiz entry, so when both are enabled the quiz
        // comes first.
        if (getSL(eventName).isUseInternalPushForEvent()) { // Internal Push is enabled, add settings button to menu
            ExhibitorObject quiz = new ExhibitorObject();
            quiz.setTitle(getString(R.string.settings));
            // The type string is what tells this menu entry apart from the about-info entries.
            quiz.setType("SETTINGS");
            aboutInfoList.add(quiz);
        }
    }

}
