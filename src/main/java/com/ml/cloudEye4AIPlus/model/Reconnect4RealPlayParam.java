/*
 * Bundles a device uid, an audio flag, a screen model value, a channel and a stream type in one
 * mutable object. There are no checks: unset ints read 0, the flag reads false and the uid reads
 * null.
 */
package com.ml.cloudEye4AIPlus.model;

public class Reconnect4RealPlayParam {
    private String mDevUid;
    private boolean mAudioFlag;
    /**
     * The field is spelled mSrceenModel and its accessors are getSrceenModel and setSrceenModel,
     * so callers must use that spelling.
     */
    private int mSrceenModel;
    private int mChannel;
    private int mStreamType;

    public String getDevUid() {
        return mDevUid;
    }

    public boolean getAudioFlag() {
        return mAudioFlag;
    }

    public int getSrceenModel() {
        return mSrceenModel;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setAudioFlag(boolean audioFlag) {
        this.mAudioFlag = audioFlag;
    }

    public void setDevUid(String devUid) {
        this.mDevUid = devUid;
    }

    public void setSrceenModel(int srceenModel) {
        this.mSrceenModel = srceenModel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }
}
