// Stand-in for the QuickBlox SDK: a chat message.
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBChatMessage implements Serializable {
    private String id;
    private String dialogId;
    private String body;
    private Integer senderId;
    private long dateSent;

    public String getId() {
        return id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    /** Seconds since 1970. */
    public long getDateSent() {
        return dateSent;
    }

    /**
     * Only sendMessage sets these here; the real class has public setters for them.
     */
    void sent(String id, String dialogId, int senderId, long dateSent) {
        this.id = id;
        this.dialogId = dialogId;
        this.senderId = senderId;
        this.dateSent = dateSent;
    }
}
