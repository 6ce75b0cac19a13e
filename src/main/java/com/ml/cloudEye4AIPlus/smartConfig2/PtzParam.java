package com.ml.cloudEye4AIPlus.smartConfig2;

/**
 * One PTZ link setting of a local channel: the mode type (1 preset, 2 cruise, 3 track), the point
 * number and, in channel, the enable value (1 = this mode is on). All start at 0.
 */
public class PtzParam {
    private int channel;
    private int point;
    private int type;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
