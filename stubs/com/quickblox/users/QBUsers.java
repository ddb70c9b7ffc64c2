// Stand-in for the QuickBlox SDK: sign-up and sign-in of users, kept in the app's storage.
package com.quickblox.users;

import com.google.gson.reflect.TypeToken;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.LocalStore;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

public class QBUsers {
    private static final String KEY_USERS = "users";

    /** Creates the user; the answer carries the new id but not the password. */
    public static void signUp(QBUser user, QBEntityCallback<QBUser> callback) {
        if (!LocalStore.ready(callback))
            return;
        if (isBlank(user.getLogin()) || isBlank(user.getPassword())) {
            LocalStore.fail(callback, "login and password can't be blank");
            return;
        }
        ArrayList<QBUser> users = allUsers();
        if (find(users, user.getLogin()) != null) {
            LocalStore.fail(callback, "login has already been taken");
            return;
        }
        QBUser stored = new QBUser(user.getLogin(), user.getPassword());
        stored.setFullName(user.getFullName());
        stored.setId(users.size() + 1);
        users.add(stored);
        LocalStore.writeList(KEY_USERS, users);
        LocalStore.answer(callback, withoutPassword(stored));
    }

    /** Checks the login and password and starts a session for the user. */
    public static void signIn(QBUser user, QBEntityCallback<QBUser> callback) {
        if (!LocalStore.ready(callback))
            return;
        QBUser stored = find(allUsers(), user.getLogin());
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            LocalStore.fail(callback, "Unauthorized");
            return;
        }
        QBSessionManager.getInstance().startSession(stored.getId());
        LocalStore.answer(callback, withoutPassword(stored));
    }

    /** The stored user with this id (password included), or null. For the chat service. */
    public static QBUser findById(int id) {
        for (QBUser u : allUsers())
            if (u.getId() == id)
                return u;
        return null;
    }

    private static ArrayList<QBUser> allUsers() {
        return LocalStore.readList(KEY_USERS, new TypeToken<ArrayList<QBUser>>() {}.getType());
    }

    private static QBUser find(ArrayList<QBUser> users, String login) {
        for (QBUser u : users)
            if (u.getLogin().equals(login))
                return u;
        return null;
    }

    private static QBUser withoutPassword(QBUser stored) {
        QBUser copy = new QBUser(stored.getLogin(), null);
        copy.setId(stored.getId());
        copy.setFullName(stored.getFullName());
        return copy;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
