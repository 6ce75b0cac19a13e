/*
 * Carries a channel and a stream type as package-private ints that default to 0 and can be reached
 * directly from this package.
 */
package com.ml.cloudEye4AIPlus.model;

public class ReplayParam {
    int Channel;
    int StreamType;
    
    public ReplayParam() {
    }
    
    public int getChannel() {
        return Channel;
    }
    
    public void setChannel(int channel) {
        Channel = channel;
    }
    
    public int getStreamType() {
        return StreamType;
    }
    
    public void setStreamType(int streamType) {
        StreamType = streamType;
    }
}
