/*
 * Holds one push message and the action it leads to, and can write itself into a plist dictionary.
 * It is built with the no-argument constructor and filled through setters. Each string getter
 * turns a null field into "", so an unset string reads as empty, an unset flag as false and an
 * unset id as 0.
 */
package com.aldadex.general.push;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * A push message: title, message, and the action it opens (method, object, secondary object).
 * isPush and isNewsFeed tell in which list it is shown. The strings are never null.
 */
public class Push extends PlistObject {

    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    protected int id;
    protected String title;
    protected String message;
    protected String method;
    protected String object;
    protected String secondaryObject;
    protected boolean isPush;
    protected boolean isNewsFeed;

    public Push() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return (title == null ? "" : title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return (message == null ? "" : message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMethod() {
        return (method == null ? "" : method);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getObject() {
        return (object == null ? "" : object);
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getSecondaryObject() {
        return (secondaryObject == null ? "" : secondaryObject);
    }

    public void setSecondaryObject(String secondaryObject) {
        this.secondaryObject = secondaryObject;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isNewsFeed() {
        return isNewsFeed;
    }

    public void setNewsFeed(boolean isNewsFeed) {
        this.isNewsFeed = isNewsFeed;
    }

    /**
     * The dictionary form, with the keys SentPush(NSDictionary) reads back.
     */
    public NSDictionary toDictionary() {
        NSDictionary dic = new NSDictionary();
        // Two keys differ from their field names: the method is written as objectType and
        // isNewsFeed as isNews. Any reader of this dictionary must use those keys.
        dic.put("id", id);
        // The getters are used instead of the fields, so a null title, message, method, object or
        // secondary object is stored as "" and never as a null value.
        dic.put("title", getTitle());
        dic.put("message", getMessage());
        dic.put("isPush", isPush);
        dic.put("isNews", isNewsFeed);
        dic.put("objectType", getMethod());
        dic.put("object", getObject());
        dic.put("secondaryObject", getSecondaryObject());
        return dic;
    }
}
