/*
 * Models a recording configuration message. Its Header holds a command number and a Result code,
 * and its Body holds one channel's record mode, pre-record time, record time and schedule. The
 * fields match RecordConfig4Alter's, except that this Header adds Result and this Body has no
 * CopyChannels. Moving data between the two classes therefore means adding or dropping those two
 * fields by hand.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class RecordConfigParam {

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
        /**
         * A plain int, so a message where it was never set reads 0 and cannot be told apart from
         * an explicit 0.
         */
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }

    public static class BodyBean {

        private int Channel;
        private int PreRecordTime;
        private int RecordMode;
        private int RecordTime;
        /**
         * Has the same three-level integer-list shape as in RecordConfig4Alter, and the reference
         * is stored and returned without copying.
         */
        private List<List<List<Integer>>> RecordSched;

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
    }
}
