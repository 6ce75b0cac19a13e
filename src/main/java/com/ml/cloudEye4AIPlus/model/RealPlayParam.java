/*
 * Carries a channel and a stream type as ints, set through either the two-argument constructor or
 * the setters, plus an optional Params list.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class RealPlayParam {
    /**
     * Package-private, so classes in this package can read or write it directly without the
     * setters. It reads 0 when the no-argument constructor is used.
     */
    int Channel;
    int StreamType;
    /**
     * Neither constructor sets it, so it stays null until setParams is called.
     */
    private List<Integer> Params;

    public RealPlayParam(){
    }

    public RealPlayParam(int channel, int streamType) {
        Channel = channel;
        StreamType = streamType;
    }

    public int getChannel() {
        return Channel;
    }

    public int getStreamType() {
        return StreamType;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public void setStreamType(int streamType) {
        StreamType = streamType;
    }

    public List<Integer> getParams() {
        return Params;
    }

    public void setParams(List<Integer> params) {
        this.Params = params;
    }
}
