// Stand-in for the QuickBlox SDK: the app's credentials and the context whose storage keeps the
// stand-in's data. init marks a new start of the app: the chat connection begins logged out.
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.chat.QBChatService;

public class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();

    private Context context;
    private String applicationId;
    private String authKey;
    private String authSecret;
    private String accountKey;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public QBSettings init(Context context, String applicationId, String authKey, String authSecret) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.authKey = authKey;
        this.authSecret = authSecret;
        QBChatService.getInstance().destroy();
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        return this;
    }

    public Context getContext() {
        return context;
    }
}
