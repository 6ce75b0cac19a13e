/*
 * Models a recording configuration message as a Header carrying a command number and a Body
 * carrying one channel's recording settings. Compared with RecordConfigParam in this package, this
 * Header has no Result field and this Body adds CopyChannels. Both parts are null until set. The
 * nested classes are static, so they can be built on their own and attached with setHeader and
 * setBody.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

//录像配置
public class RecordConfig4Alter {

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {

        private int Channel;
        /**
         * A list of further channel numbers, kept by reference. Nothing ties it to Channel, so
         * duplicates, or the same number as Channel, are stored unchanged.
         */
        private List<Integer> CopyChannels;

        private int PreRecordTime;
        private int RecordMode;
        /**
         * Three levels of integer lists. Nothing here checks the size of any level or the values,
         * so whatever shape the caller builds is stored as is.
         */
        private List<List<List<Integer>>> RecordSched;
        private int RecordTime;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getRecordMode() {
            return RecordMode;
        }

        public void setRecordMode(int RecordMode) {
            this.RecordMode = RecordMode;
        }

        public int getPreRecordTime() {
            return PreRecordTime;
        }

        public void setPreRecordTime(int PreRecordTime) {
            this.PreRecordTime = PreRecordTime;
        }

        public int getRecordTime() {
            return RecordTime;
        }

        public void setRecordTime(int RecordTime) {
            this.RecordTime = RecordTime;
        }

        public List<List<List<Integer>>> getRecordSched() {
            return RecordSched;
        }

        public void setRecordSched(List<List<List<Integer>>> RecordSched) {
            this.RecordSched = RecordSched;
        }

        public List<Integer> getCopyChannels() {
            return CopyChannels;
        }

        /**
         * Assigns without this., which works only because the parameter copyChannels differs in
         * case from the field CopyChannels.
         */
        public void setCopyChannels(List<Integer> copyChannels) {
            CopyChannels = copyChannels;
        }
    }
}
