/*
 * Reads typed values and nested arrays out of org.json objects, turning missing or mistyped keys
 * into fixed fallbacks instead of exceptions. Strings fall back to "" or a given value, numbers to
 * -1, booleans to false, dates to null and the array readers to an empty list. The date reader
 * shares one formatter among all callers and guards it with a lock. The object passed in must not
 * itself be null.
 */
package com.aldadex.general.json;

import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.Presentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    private static final String TAG = "JSONHelper";
    /**
     * One pattern is used for every parsed date. SimpleDateFormat keeps its time zone as mutable
     * state, which is why getDate locks on it.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * A present key holding a number or boolean comes back as its text, since org.json's getString
     * coerces non-string values; a missing key gives "".
     */
    public static String getString(String name, JSONObject o) {
        try {
            if (o.has(name)) {
                return o.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same lookup as the two-argument form, but a missing key or a read error returns the caller's
     * fallback, which may be null.
     */
    public static String getString(String name, JSONObject o, String valueIfNull) {
        try {
            if (o.has(name)) {
                return o.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueIfNull;
    }

    /**
     * A missing or non-numeric value gives -1, so a stored -1 cannot be told apart from an absent
     * key.
     */
    public static int getInt(String name, JSONObject o) {

        return o.optInt(name, -1);
    }

    public static long getLong(String name, JSONObject o) {
        return o.optLong(name, -1);
    }

    /**
     * Lets the caller choose the fallback when -1 is a meaningful stored value.
     */
    public static long getLong(String name, long valueIfNull, JSONObject o) {
        return o.optLong(name, valueIfNull);
    }

    /**
     * A value that cannot be read as a number raises JSONException, which is printed and turned
     * into -1 just like a missing key.
     */
    public static double getDouble(String name, JSONObject o) {
        try {
            if (o.has(name)) {
                return o.getDouble(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static boolean getBoolean(String name, JSONObject o) {

        return o.optBoolean(name, false);
    }

    /**
     * The text must match the shared pattern at its start; a missing key or unparseable text gives
     * null. With useGMT the text is read as GMT, otherwise in the fixed regional zone, so the same
     * text yields instants that differ by that zone's offset.
     */
    public static Date getDate(String name, JSONObject o, boolean useGMT) {

        Date date = null;
        String dateS = o.optString(name, null);

        if (dateS != null) {
            TimeZone tz = null;

            if (useGMT) {
                try {
                    tz = TimeZone.getTimeZone("GMT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    tz = TimeZone.getTimeZone("Europe/Stockholm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            LogHelper.debug(TAG, "Timezone: " + tz.getID());

            // The formatter is shared by every thread, so its zone and parse go together.
            synchronized (sdf) {
                if (tz != null) {
                    sdf.setTimeZone(tz);
                }

                try {
                    date = sdf.parse(dateS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * Each element goes to Category exactly as optJSONObject returns it, so a non-object element
     * reaches the constructor as null. A missing or non-array key gives an empty list.
     */
    public static ArrayList<Category> getCategoriesFromArray(String name, JSONObject o) {

        JSONArray categoryF = o.optJSONArray(name);
        ArrayList<Category> categoryList = new ArrayList<>();

        if (categoryF != null) {
            for (int i = 0; i < categoryF.length(); i++) {
                JSONObject ch = categoryF.optJSONObject(i);
                categoryList.add(new Category(ch));
            }
        }
        LogHelper.debug(TAG, "--Categories" + categoryList);
        return categoryList;
    }

    /**
     * Same shape as getCategoriesFromArray, producing one Presentation per element, in order.
     */
    public static ArrayList<Presentation> getPresentationsFromArray(String name, JSONObject o) {

        JSONArray presentationF = o.optJSONArray(name);
        ArrayList<Presentation> presentationList = new ArrayList<>();

        if (presentationF != null) {
            for (int i = 0; i < presentationF.length(); i++) {
                JSONObject pO = presentationF.optJSONObject(i);
                presentationList.add(new Presentation(pO));
            }
        }
        return presentationList;
    }

    /**
     * Same shape again; each contact element becomes a LongShortCombo.
     */
    public static ArrayList<LongShortCombo> getContactsFromArray(String name, JSONObject o) {

        JSONArray contactF = o.optJSONArray(name);
        ArrayList<LongShortCombo> contactList = new ArrayList<>();

        if (contactF != null) {
            for (int i = 0; i < contactF.length(); i++) {
                JSONObject co = contactF.optJSONObject(i);
                contactList.add(new LongShortCombo(co));
            }
        }
        return contactList;
    }

    /**
     * Same shape again; each element becomes a NameHolder, and an absent key yields an empty list.
     */
    public static ArrayList<NameHolder> getNameObjectsFromArray(String name, JSONObject o) {

        ArrayList<NameHolder> list = new ArrayList<>();
        JSONArray nameF = o.optJSONArray(name);

        if (nameF != null) {
            for (int i = 0; i < nameF.length(); i++) {
                JSONObject nameOb = nameF.optJSONObject(i);
                list.add(new NameHolder(nameOb));
            }
        }
        return list;
    }
}
