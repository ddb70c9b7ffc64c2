// Stand-in for the QuickBlox SDK: a chat dialog (room). Sent messages are kept by the stand-in
// (QBRestChatService) under the dialog's id.
package com.quickblox.chat.model;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.core.LocalStore;
import com.quickblox.core.QBEntityCallback;

import java.io.Serializable;
import java.util.UUID;

public class QBChatDialog implements Serializable {
    private String dialogId;
    private String name;
    private String lastMessage;

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Sends as the user logged in to the chat; fails when nobody is. */
    public void sendMessage(QBChatMessage message, QBEntityCallback<Void> callback) {
        if (!LocalStore.ready(callback))
            return;
        if (!QBChatService.getInstance().isLoggedIn()) {
            LocalStore.fail(callback, "You are not logged in chat");
            return;
        }
        message.sent(UUID.randomUUID().toString(), dialogId, QBChatService.getInstance().getUser().getId(),
                System.currentTimeMillis() / 1000);
        lastMessage = message.getBody();
        QBRestChatService.storeMessage(message);
        LocalStore.answer(callback, null);
    }
}
