/*
 * Holds a channel, a stream type and two switches for audio playback and talk; the one constructor
 * requires all four, and setters can change them later.
 */
package com.ml.cloudEye4AIPlus.model;

public class WindowParam {

    /**
     * These fields have package access, so other classes in this package can read and change them
     * directly.
     */
    int mChannel;

    int mStreamType;

    boolean mPlayAudio;

    boolean mTalk;

    public WindowParam( int channel, int streamType, boolean playAudio, boolean talk) {
        this.mChannel = channel;
        this.mStreamType = streamType;
        this.mPlayAudio = playAudio;
        this.mTalk = talk;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public boolean isPlayAudio() {
        return mPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        this.mPlayAudio = playAudio;
    }

    public boolean isTalk() {
        return mTalk;
    }

    public void setTalk(boolean talk) {
        this.mTalk = talk;
    }
}
