package com.aldadex.general.quickblox.utils.chat;

import android.os.Bundle;

import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.quickblox.utils.qb.QbDialogHolder;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The app's way to the QuickBlox service: the user's sign-up and sign-in, the chat connection,
 * the dialogs and their messages.
 */
public class ChatHelper {
    private static final String TAG = "ChatHelper";

    private static ChatHelper instance;

    public static synchronized ChatHelper getInstance() {
        if (instance == null)
            instance = new ChatHelper();
        return instance;
    }

    public boolean isLogged() {
        return QBChatService.getInstance().isLoggedIn();
    }

    public void signUp(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.signUp(user, callback);
    }

    /** Signs the user in to the service (a session), not yet to the chat. */
    public void login(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.signIn(user, callback);
    }

    /** Connects the user (id and password) to the chat; succeeds at once when already connected. */
    public void loginToChat(QBUser user, QBEntityCallback<Void> callback) {
        if (isLogged()) {
            callback.onSuccess(null, null);
            return;
        }
        LogHelper.debug(TAG, "loginToChat(), user id: " + user.getId());
        QBChatService.getInstance().login(user, callback);
    }

    public void destroy() {
        QBChatService.getInstance().destroy();
    }

    /** Loads the dialogs and keeps them in QbDialogHolder. */
    public void getDialogs(final QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        QBRestChatService.getChatDialogs(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle params) {
                QbDialogHolder.getInstance().addDialogs(dialogs);
                callback.onSuccess(dialogs, params);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    public void loadChatHistory(QBChatDialog dialog, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBRestChatService.getDialogMessages(dialog, callback);
    }
}
