/*
 * Holds one exhibitor's fields, filled either from a plist dictionary or from a JSON object; both
 * constructors read the description from the eInfo key. The fields start as empty strings and
 * empty lists, and the setters turn null into "", which the length checks in fillPage and the
 * comparisons here rely on. Identity is the id alone, while otherAttributesEqual compares the
 * shown fields, so two objects can be equal yet differ in what is displayed.
 */
package com.aldadex.general.exhibitorView;

import com.aldadex.general.json.JSONHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An exhibitor, or a row of an info/about list. For an info row the type is the action (as a home
 * button's method, e.g. "L", "E", "WWW") and the room holds its object (a list file, a URL...).
 * Plist and JSON use the same keys. Two exhibitors are equal when their ids
 * are equal.
 */
public class ExhibitorObject extends PlistObject {

    /**
     * Version id for Java serialization; the object is passed as a Serializable in Intent extras
     * and fragment arguments.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String type = "";
    private String room = "";
    private String roomId = "";
    private String object = "";
    private String logo = "";
    private String miniLogo = "";
    private String extraInfo = "";
    private String keywords = "";
    private ArrayList<LongShortCombo> contactArray = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * Leaves every field at its empty default; only the title, type and description can be set
     * afterwards.
     */
    public ExhibitorObject() {
    }

    public ExhibitorObject(NSDictionary dic) {
        id = getStringFromDic("id", dic);
        title = getStringFromDic("title", dic);
        type = getStringFromDic("type", dic);
        room = getStringFromDic("room", dic);
        roomId = getStringFromDic("roomId", dic);
        object = getStringFromDic("object", dic);
        logo = getStringFromDic("logo", dic);
        miniLogo = getStringFromDic("miniLogo", dic);
        extraInfo = getStringFromDic("eInfo", dic);
        keywords = getStringFromDic("keywords", dic);
        // Entries are appended to the empty lists made at declaration, one per dictionary under
        // contacts and categories.
        for (NSDictionary d : getDictionariesFromDic("contacts", dic)) {
            contactArray.add(new LongShortCombo(d));
        }
        for (NSDictionary d : getDictionariesFromDic("categories", dic)) {
            categories.add(new Category(d));
        }
    }

    public ExhibitorObject(JSONObject json) {
        id = JSONHelper.getString("id", json);
        title = JSONHelper.getString("title", json);
        type = JSONHelper.getString("type", json);
        room = JSONHelper.getString("room", json);
        roomId = JSONHelper.getString("roomId", json);
        object = JSONHelper.getString("object", json);
        logo = JSONHelper.getString("logo", json);
        miniLogo = JSONHelper.getString("miniLogo", json);
        extraInfo = JSONHelper.getString("eInfo", json);
        keywords = JSONHelper.getString("keywords", json);
        // Here the lists are replaced by the ones JSONHelper builds, not appended to.
        contactArray = JSONHelper.getContactsFromArray("contacts", json);
        categories = JSONHelper.getCategoriesFromArray("categories", json);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // A null argument is stored as "", keeping the field usable in equals and in length
        // checks.
        this.title = (title == null ? "" : title);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = (type == null ? "" : type);
    }

    public String getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getObject() {
        return object;
    }

    public String getLogo() {
        return logo;
    }

    public String getMiniLogo() {
        return miniLogo;
    }

    /** The description (HTML allowed). */
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String eInfo) {
        this.extraInfo = (eInfo == null ? "" : eInfo);
    }

    public String getKeywords() {
        return keywords;
    }

    public ArrayList<LongShortCombo> getContactArray() {
        return contactArray;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /** Whether everything that is shown of the exhibitor is unchanged. */
    public boolean otherAttributesEqual(ExhibitorObject other) {
        // Compares the displayed string fields; id, keywords, contacts and categories are left
        // out, and other must not be null.
        return title.equals(other.title) && type.equals(other.type) && room.equals(other.room)
                && roomId.equals(other.roomId) && object.equals(other.object) && logo.equals(other.logo)
                && miniLogo.equals(other.miniLogo) && extraInfo.equals(other.extraInfo);
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-ExhibitorObject argument fails instanceof and gives false; hashCode below
        // uses the same id, which keeps hash-based collections consistent.
        return o instanceof ExhibitorObject && ((ExhibitorObject) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // The title is what string concatenation shows, as in the onCreate debug logs.
        return title;
    }
}
