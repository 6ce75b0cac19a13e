/*
 * Mutable state for one device login: a long handle, state and error codes, and credentials. It
 * also holds counts of alarm inputs, alarm outputs and disks, an ability value, face channels,
 * device name and type, a retry count, an online flag, and version, build, upgrade and alarm
 * values. Each field is package-private with a plain getter and setter that neither validate nor
 * copy, so the face-channel list is shared with the caller. Numeric fields start at 0, references
 * at null and the online flag at false.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

public class DeviceLoginInfo {
    /**
     * Kept as a long, unlike the int fields, so a full 64-bit value passed to setHandle is held
     * unchanged.
     */
    long mHandle;
    int mState;
    /**
     * Version, BuildDate, Upgrade and AlarmType have no m prefix, and their setters assign them
     * without this. because the parameters are lowercase and do not shadow them.
     */
    int Version;
    int BuildDate;
    int Upgrade;
    int AlarmType;

    public long getHandle() {
        return mHandle;
    }

    public void setHandle(long handle) {
        this.mHandle = handle;
    }

    public int getState() {
        return mState;
    }

    public void setState(int  state) {
        this.mState = state;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    String mUsername;
    String mPassword;

    public int getNatType() {
        return mNatType;
    }

    public void setNatType(int natType) {
        this.mNatType = natType;
    }

    int mNatType;

    public int getAlarmInNum() {
        return mAlarmInNum;
    }

    public void setAlarmInNum(int AlarmInNum) {
        this.mAlarmInNum = AlarmInNum;
    }

    int mAlarmInNum;


    public int getDiskNum() {
        return mDiskNum;
    }

    public void setDiskNum(int diskNum) {
        this.mDiskNum = diskNum;
    }

    int mDiskNum;

    public void setAbility(int Ability) {
        this.mAbility = Ability;
    }

    public int getAbility() {
        return mAbility;
    }

    int mAbility;

    public void setFaceChannels(ArrayList<Integer> channels){
        this.mFaceChannels = channels;
    }

    public ArrayList<Integer> getFaceChannels(){
        return mFaceChannels;
    }

    /**
     * Set and returned as the same ArrayList, so changes by either holder are seen by both; null
     * until setFaceChannels is called.
     */
    ArrayList<Integer> mFaceChannels;

    public String getDevname() {
        return mDevname;
    }

    public void setDevname(String devname) {
        this.mDevname = devname;
    }

    String mDevname;

    public int getDevType() {
        return mDevType;
    }

    public void setDevType(int devType) {
        this.mDevType = devType;
    }

    int mDevType;

    public int getTryCount() {
        return mTryCount;
    }

    public void setTryCount(int tryCount) {
        this.mTryCount = tryCount;
    }

    /**
     * Plain int; nothing here counts it up, resets it or bounds it.
     */
    int mTryCount;

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        this.mOnline = online;
    }

    boolean mOnline;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    int mErrorCode;

    public int getAlarmOutNum() {
        return mAlarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        this.mAlarmOutNum = alarmOutNum;
    }

    int mAlarmOutNum;


    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(int buildDate) {
        BuildDate = buildDate;
    }

    public int getUpgrade() {
        return Upgrade;
    }

    public void setUpgrade(int upgrade) {
        Upgrade = upgrade;
    }


    /**
     * These accessor names keep the m prefix, unlike the rest of the class.
     */
    public int getmSupportAlarm() {
        return mSupportAlarm;
    }

    public void setmSupportAlarm(int mSupportAlarm) {
        this.mSupportAlarm = mSupportAlarm;
    }

    int mSupportAlarm;

    public int getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(int alarmType) {
        AlarmType = alarmType;
    }

}
