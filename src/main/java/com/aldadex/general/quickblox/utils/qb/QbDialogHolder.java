package com.aldadex.general.quickblox.utils.qb;

import com.quickblox.chat.model.QBChatDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The dialogs loaded last, by id (for the "chat:<id>" links). */
public class QbDialogHolder {
    private static QbDialogHolder instance;

    private final Map<String, QBChatDialog> dialogsMap = new LinkedHashMap<String, QBChatDialog>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null)
            instance = new QbDialogHolder();
        return instance;
    }

    public void addDialogs(List<QBChatDialog> dialogs) {
        for (QBChatDialog dialog : dialogs)
            dialogsMap.put(dialog.getDialogId(), dialog);
    }

    /** The loaded dialog with this id, or null. */
    public QBChatDialog getChatDialogById(String dialogId) {
        return dialogsMap.get(dialogId);
    }
}
