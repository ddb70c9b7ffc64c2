// Stand-in for the QuickBlox SDK: the "server" side of the stand-in. Users, the session, dialogs
// and messages are kept as JSON in the app's storage (SharedPreferences file "quickblox_standin");
// answers reach the callbacks later on the main thread, as the real service's do.
package com.quickblox.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.exception.QBResponseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class LocalStore {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocalStore() {
    }

    /** The store, or null before QBSettings.init. */
    public static SharedPreferences prefs() {
        Context context = QBSettings.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("quickblox_standin", Context.MODE_PRIVATE);
    }

    public static <T> ArrayList<T> readList(String key, Type listType) {
        String json = prefs().getString(key, null);
        ArrayList<T> list = json == null ? null : GSON.<ArrayList<T>>fromJson(json, listType);
        return list == null ? new ArrayList<T>() : list;
    }

    public static void writeList(String key, List<?> list) {
        prefs().edit().putString(key, GSON.toJson(list)).apply();
    }

    public static <T> void answer(final QBEntityCallback<T> callback, final T result) {
        if (callback == null)
            return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, new android.os.Bundle());
            }
        });
    }

    public static void fail(final QBEntityCallback<?> callback, final String message) {
        if (callback == null)
            return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new QBResponseException(message));
            }
        });
    }

    /** Fails the callback and returns false when QBSettings.init has not run. */
    public static boolean ready(QBEntityCallback<?> callback) {
        if (prefs() != null)
            return true;
        fail(callback, "QuickBlox is not initialised");
        return false;
    }
}
