/*
 * Plain holder of five int settings for a channel and its audio sampling; it does no validation or
 * conversion.
 */
package com.ml.cloudEye4AIPlus.model;

public class TalkParam {
    /**
     * These fields have package access, so classes in this package can read or write them directly
     * without the setters; all start at 0.
     */
    int Channel;
    int EncodeType;
    int Track;
    int SampleBitWidth;
    int SampleRate;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int Channel) {
        this.Channel = Channel;
    }

    public int getEncodeType() {
        return EncodeType;
    }

    public void setEncodeType(int EncodeType) {
        this.EncodeType = EncodeType;
    }

    public int getTrack() {
        return Track;
    }

    public void setTrack(int Track) {
        this.Track = Track;
    }

    public int getSampleBitWidth() {
        return SampleBitWidth;
    }

    public void setSampleBitWidth(int SampleBitWidth) {
        this.SampleBitWidth = SampleBitWidth;
    }

    public int getSampleRate() {
        return SampleRate;
    }

    public void setSampleRate(int SampleRate) {
        this.SampleRate = SampleRate;
    }
}
