package com.renvolor.data;

/**
 * One feedback message: who wrote it, when, the text, the sender's avatar, and whether it came from the other side
 * (true) or from this user (false).
 */
public class ChatMsgEntity {
    private String name;
    /**
     * The date is kept as text, exactly as set. Nothing here parses or orders it.
     */
    private String date;
    private String message;
    private boolean msgType;
    /**
     * The avatar is held as the string given. Nothing here loads it.
     */
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
