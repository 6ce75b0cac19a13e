package com.ml.cloudEye4AIPlus.model;

/**
 * One stored row of server addresses for a device: the uid, its super server and P2P server
 * addresses, and the time the row was written. The id is the database row id.
 */
public class ServerAddr4Dev {
    private int mId;
    private String mUid;
    private String mSuperServerAddr;
    private String mP2PServerAddr;
    private String mTime;

    public void setId(int id) {
        this.mId = id;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getSuperServerAddr() {
        return mSuperServerAddr;
    }

    public void setSuperServerAddr(String superServerAddr) {
        this.mSuperServerAddr = superServerAddr;
    }

    public String getP2PServerAddr() {
        return mP2PServerAddr;
    }

    public void setP2PServerAddr(String p2PServerAddr) {
        this.mP2PServerAddr = p2PServerAddr;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }
}
