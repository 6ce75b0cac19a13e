/*
 * Holds one record of an int id, a uid string and a content string, each with a getter and setter;
 * the strings read null and the id 0 until set.
 */
package com.ml.cloudEye4AIPlus.model;

public class PullAlarmRuleRecord {
    private int mId;
    private String mUid;
    private String mContent;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
