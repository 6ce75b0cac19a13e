/*
 * Holds an int operation code and a uid string; the code defaults to 0 and the uid to null until
 * set.
 */
package com.ml.cloudEye4AIPlus.model;

public class AlarmRuleParam {
    private int mOpt;

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int opt) {
        this.mOpt = opt;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    private String mUid;
}
