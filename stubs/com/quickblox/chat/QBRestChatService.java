// Stand-in for the QuickBlox SDK: the dialogs and their message history, kept in the app's storage.
package com.quickblox.chat;

import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.LocalStore;
import com.quickblox.core.QBEntityCallback;

import java.util.ArrayList;
import java.util.UUID;

public class QBRestChatService {
    private static final String KEY_DIALOGS = "dialogs";
    private static final String KEY_MESSAGES = "messages_";

    public static void getChatDialogs(QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        if (LocalStore.ready(callback))
            LocalStore.answer(callback, allDialogs());
    }

    /** Stores a new dialog; the answer carries its id. */
    public static void createChatDialog(QBChatDialog dialog, QBEntityCallback<QBChatDialog> callback) {
        if (!LocalStore.ready(callback))
            return;
        ArrayList<QBChatDialog> dialogs = allDialogs();
        // Only the name is copied from the given dialog; the real SDK's createChatDialog also
        // sends the dialog's type and occupants, so other fields set on the argument are lost
        // here.
        QBChatDialog stored = new QBChatDialog(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        stored.setName(dialog.getName());
        dialogs.add(stored);
        LocalStore.writeList(KEY_DIALOGS, dialogs);
        LocalStore.answer(callback, stored);
    }

    /** The dialog's messages, oldest first. */
    public static void getDialogMessages(QBChatDialog dialog, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        if (LocalStore.ready(callback))
            LocalStore.answer(callback, messages(dialog.getDialogId()));
    }

    /** Called by QBChatDialog.sendMessage: keeps the message and makes it the dialog's last one. */
    public static void storeMessage(QBChatMessage message) {
        ArrayList<QBChatMessage> list = messages(message.getDialogId());
        list.add(message);
        LocalStore.writeList(KEY_MESSAGES + message.getDialogId(), list);

        ArrayList<QBChatDialog> dialogs = allDialogs();
        for (QBChatDialog d : dialogs)
            if (d.getDialogId().equals(message.getDialogId()))
                d.setLastMessage(message.getBody());
        LocalStore.writeList(KEY_DIALOGS, dialogs);
    }

    private static ArrayList<QBChatDialog> allDialogs() {
        return LocalStore.readList(KEY_DIALOGS, new TypeToken<ArrayList<QBChatDialog>>() {}.getType());
    }

    private static ArrayList<QBChatMessage> messages(String dialogId) {
        return LocalStore.readList(KEY_MESSAGES + dialogId, new TypeToken<ArrayList<QBChatMessage>>() {}.getType());
    }
}
