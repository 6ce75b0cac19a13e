/*
 * Plain holder pairing a channel number with a boolean flag, with no logic beyond its getters and
 * setters.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

public class ChannelCheck {
    int channel;
    boolean flag;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
