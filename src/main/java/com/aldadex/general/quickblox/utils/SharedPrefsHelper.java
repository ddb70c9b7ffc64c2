/*
 * Stores the signed-in chat user in a private SharedPreferences file and rebuilds a QBUser from
 * it. LoginActivity saves the user after sign-in, and ChatActivity reads the id to mark its own
 * messages. Every call gets the preferences again through Global's context, so the helper keeps no
 * state beyond the lazily created singleton.
 */
package com.aldadex.general.quickblox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldadex.general.global.Global;
import com.quickblox.users.model.QBUser;

/**
 * Keeps the chat user who signed in (id, login, password) in the app's storage, so the chat can
 * log in again on the next start.
 */
public class SharedPrefsHelper {
    private static final String PREFS_NAME = "quickblox_chat";
    private static final String QB_USER_ID = "qb_user_id";
    private static final String QB_USER_LOGIN = "qb_user_login";
    private static final String QB_USER_PASSWORD = "qb_user_password";
    private static final String QB_USER_FULL_NAME = "qb_user_full_name";

    private static SharedPrefsHelper instance;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null)
            instance = new SharedPrefsHelper();
        return instance;
    }

    private SharedPreferences getPrefs() {
        return Global.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveQbUser(QBUser qbUser) {
        // putInt takes an int from getId(), so the user must already carry an id; LoginActivity
        // sets it before saving.
        getPrefs().edit()
                .putInt(QB_USER_ID, qbUser.getId())
                .putString(QB_USER_LOGIN, qbUser.getLogin())
                .putString(QB_USER_PASSWORD, qbUser.getPassword())
                .putString(QB_USER_FULL_NAME, qbUser.getFullName())
                .apply();
    }

    public boolean hasQbUser() {
        // Only the login and the password decide whether a user counts as stored; the id and full
        // name are not checked.
        return getPrefs().contains(QB_USER_LOGIN) && getPrefs().contains(QB_USER_PASSWORD);
    }

    /** The stored user, or null when nobody has signed in. */
    public QBUser getQbUser() {
        if (!hasQbUser())
            return null;
        SharedPreferences prefs = getPrefs();
        QBUser user = new QBUser(prefs.getString(QB_USER_LOGIN, null), prefs.getString(QB_USER_PASSWORD, null));
        // If the id key is missing, the user gets id 0.
        user.setId(prefs.getInt(QB_USER_ID, 0));
        user.setFullName(prefs.getString(QB_USER_FULL_NAME, null));
        return user;
    }
}
