package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * A link with a label: "shortStr" is the label, "longStr" the target (a URL, "tel:..." or a mail
 * address).
 */
public class LongShortCombo extends PlistObject {

    private static final long serialVersionUID = 1L;

    private String longStr;
    private String shortStr;

    public LongShortCombo(NSDictionary dic) {
        longStr = getStringFromDic("longStr", dic);
        shortStr = getStringFromDic("shortStr", dic);
    }

    public LongShortCombo(JSONObject json) {
        longStr = JSONHelper.getString("longStr", json);
        shortStr = JSONHelper.getString("shortStr", json);
    }

    public String getLongStr() {
        return longStr;
    }

    public String getShortStr() {
        return shortStr;
    }
}
