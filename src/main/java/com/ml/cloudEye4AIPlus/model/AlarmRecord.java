package com.ml.cloudEye4AIPlus.model;

/**
 * One stored alarm message. Content is the comma-separated record (type, channel, state, time,
 * uid, device name, ...); ReadFlag is 0 while unread and 1 once read. The id is the database row
 * id, 0 until the record is read back from the table.
 */
public class AlarmRecord {
    private int mId;
    private String mContent;
    private int mReadFlag;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getReadFlag() {
        return mReadFlag;
    }

    public void setReadFlag(int readFlag) {
        this.mReadFlag = readFlag;
    }
}
