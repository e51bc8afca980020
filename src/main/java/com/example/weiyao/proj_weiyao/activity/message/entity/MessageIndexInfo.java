/*
 * Serializable value object for one message, holding its id, type, type name, read flag, content
 * and title as strings, with plain getters and setters and no checks.
 */
package com.example.weiyao.proj_weiyao.activity.message.entity;

import java.io.Serializable;

public class MessageIndexInfo implements Serializable {
    private String MessAgeId;
    private String MessageType;
    private String MessageTypeName;
    /**
     * MessageListAdapter compares this with "0" to show the row as unread. Every other value, null
     * included, shows as read.
     */
    private String Isread;
    private String Messagecontent;
    private String MessageTitle;

    public String getMessAgeId() {
        return MessAgeId;
    }

    public void setMessAgeId(String messAgeId) {
        MessAgeId = messAgeId;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getMessageTypeName() {
        return MessageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        MessageTypeName = messageTypeName;
    }

    public String getIsread() {
        return Isread;
    }

    public void setIsread(String isread) {
        Isread = isread;
    }

    public String getMessagecontent() {
        return Messagecontent;
    }

    public void setMessagecontent(String messagecontent) {
        Messagecontent = messagecontent;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }
}
