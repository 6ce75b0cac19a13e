package com.ml.cloudEye4AIPlus.model;

/**
 * Pairs a channel number with a selected flag; they start at 0 and false, and same-package code
 * can also write them directly.
 */
public class ChannelInfo {
    int mChannel;

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        this.mSelect = select;
    }

    boolean mSelect;
}
