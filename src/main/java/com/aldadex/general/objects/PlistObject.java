package com.aldadex.general.objects;

import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the models read from plist dictionaries. The getters read one key of a dictionary and
 * give a default for a missing key or a null dictionary. Subclasses keep no NSDictionary in their
 * fields, so they stay Serializable.
 */
public class PlistObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * "" for a missing key or a null dictionary. Numbers and other values give their text, so
     * an integer id 12 reads as "12".
     */
    public String getStringFromDic(String key, NSDictionary dic) {
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o == null) {
            return "";
        }
        return (o instanceof NSString ? ((NSString) o).getContent() : o.toString());
    }

    public boolean getBooleanFromDic(String key, NSDictionary dic) {
        return getBoolean(key, dic, false);
    }

    public boolean getBooleanFromDicWithTrueAsDefault(String key, NSDictionary dic) {
        return getBoolean(key, dic, true);
    }

    /**
     * A &lt;true/&gt;/&lt;false/&gt; value, a number (non-zero is true) or a text such as "YES",
     * "true" or "1".
     */
    private boolean getBoolean(String key, NSDictionary dic, boolean defaultValue) {
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o instanceof NSNumber) {
            return ((NSNumber) o).boolValue();
        }
        if (o instanceof NSString) {
            return ((NSString) o).boolValue();
        }
        return defaultValue;
    }

    public double getDoubleFromDic(String key, NSDictionary dic, double defaultValue) {
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o instanceof NSNumber) {
            return ((NSNumber) o).doubleValue();
        }
        if (o instanceof NSString) {
            try {
                return Double.parseDouble(((NSString) o).getContent().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * -1 for a missing or non-numeric value, the same convention as JSONHelper.getInt.
     */
    public int getIntegerFromDic(String key, NSDictionary dic) {
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o instanceof NSNumber) {
            return ((NSNumber) o).intValue();
        }
        if (o instanceof NSString) {
            try {
                return Integer.parseInt(((NSString) o).getContent().trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * A plist &lt;date&gt; (UTC), or a text "yyyy-MM-dd HH:mm:ss" read as GMT. null when the key is
     * missing or the text does not parse.
     */
    public Date getDateFromDic(String key, NSDictionary dic) {
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o instanceof NSDate) {
            return ((NSDate) o).getDate();
        }
        if (o instanceof NSString) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return sdf.parse(((NSString) o).getContent());
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The dictionaries of an array value. A missing key or a value that is not an array gives an
     * empty list; elements that are not dictionaries are skipped.
     */
    protected ArrayList<NSDictionary> getDictionariesFromDic(String key, NSDictionary dic) {
        ArrayList<NSDictionary> list = new ArrayList<>();
        NSObject o = (dic == null ? null : dic.objectForKey(key));
        if (o instanceof NSArray) {
            for (NSObject element : ((NSArray) o).getArray()) {
                if (element instanceof NSDictionary) {
                    list.add((NSDictionary) element);
                }
            }
        }
        return list;
    }
}
