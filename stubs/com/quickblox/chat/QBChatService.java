// Stand-in for the QuickBlox SDK: the chat connection of this app (in memory). Logging in checks
// the user's id and password against the users kept by the stand-in.
package com.quickblox.chat;

import com.quickblox.core.LocalStore;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static final QBChatService INSTANCE = new QBChatService();

    private QBUser user;

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** The logged-in user, or null. */
    public QBUser getUser() {
        return user;
    }

    public void login(QBUser user, QBEntityCallback<Void> callback) {
        if (!LocalStore.ready(callback))
            return;
        if (isLoggedIn()) {
            LocalStore.fail(callback, "You have already logged in chat");
            return;
        }
        QBUser stored = user.getId() == null ? null : QBUsers.findById(user.getId());
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            LocalStore.fail(callback, "Unauthorized");
            return;
        }
        this.user = user;
        LocalStore.answer(callback, null);
    }

    /** Closes the chat connection. */
    public void destroy() {
        user = null;
    }
}
