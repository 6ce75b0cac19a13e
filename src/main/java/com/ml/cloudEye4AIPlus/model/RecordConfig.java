/*
 * Holds the request in two parts, a Header with the command code and a Body with the channel
 * number, each filled in through its setter.
 */
package com.ml.cloudEye4AIPlus.model;

/**
 * Record configuration query for one channel; the reply is read as RecordConfigParam.
 */
public class RecordConfig {

    private HeaderBean Header;
    private BodyBean Body;

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        private int Cmd;

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        /**
         * An int, so a channel that is never set stays 0.
         */
        private int Channel;

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }
    }
}
