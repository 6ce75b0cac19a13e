/*
 * Mutable holder pairing a uid with two server address strings, a try counter and an online flag;
 * it has no logic, so any counting or flag changes happen in callers through the setters.
 */
package com.ml.cloudEye4AIPlus.model;

public class ServerAddr2Dev {
    private String mUid;
    private String mSuperServerAddr;
    private String mP2PServerAddr;
    /**
     * Starts at 0 and changes only through setTryCount; nothing here increments it or bounds it.
     */
    private int mTryCount;
    private boolean mOnlineFlag;

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getSuperServerAddr() {
        return mSuperServerAddr;
    }

    public void setSuperServerAddr(String mSuperServerAddr) {
        this.mSuperServerAddr = mSuperServerAddr;
    }

    public String getP2PServerAddr() {
        return mP2PServerAddr;
    }

    public void setP2PServerAddr(String mP2PServerAddr) {
        this.mP2PServerAddr = mP2PServerAddr;
    }

    public int getTryCount() {
        return mTryCount;
    }

    public void setTryCount(int mTryCount) {
        this.mTryCount = mTryCount;
    }

    public boolean isOnlineFlag() {
        return mOnlineFlag;
    }

    public void setOnlineFlag(boolean mOnlineFlag) {
        this.mOnlineFlag = mOnlineFlag;
    }
}
