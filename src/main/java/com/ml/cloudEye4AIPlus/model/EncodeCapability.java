package com.ml.cloudEye4AIPlus.model;

/**
 * Asks for the encode capability or configuration of one channel and stream type; Header holds
 * the command code.
 */
public class EncodeCapability {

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
        private int Channel;
        private int StreamType;

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public void setStreamType(int StreamType) {
            this.StreamType = StreamType;
        }
    }
}
