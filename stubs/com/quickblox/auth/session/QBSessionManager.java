// Stand-in for the QuickBlox SDK: the session made by QBUsers.signIn. It is kept in the app's
// storage, so it outlives a restart of the app like the real SDK's stored session.
package com.quickblox.auth.session;

import android.content.SharedPreferences;

import com.quickblox.core.LocalStore;

public class QBSessionManager {
    private static final QBSessionManager INSTANCE = new QBSessionManager();
    private static final String KEY_USER_ID = "session_user_id";

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    /** The current session, or null when no user has signed in (or before QBSettings.init). */
    public QBSessionParameters getSessionParameters() {
        SharedPreferences prefs = LocalStore.prefs();
        if (prefs == null || !prefs.contains(KEY_USER_ID))
            return null;
        return new QBSessionParameters(prefs.getInt(KEY_USER_ID, 0));
    }

    public void startSession(int userId) {
        LocalStore.prefs().edit().putInt(KEY_USER_ID, userId).apply();
    }
}
