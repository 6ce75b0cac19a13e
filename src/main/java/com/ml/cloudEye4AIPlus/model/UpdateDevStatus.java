/*
 * Message object whose header carries a command and a result code and whose body carries an update
 * status and a progress value as ints; values are only stored, with no range check on progress.
 */
package com.ml.cloudEye4AIPlus.model;

public class UpdateDevStatus {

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
        private int Status;
        private int Progress;

        /**
         * The accessors for Status and Progress are named getUpdateStatus and getUpdateProgress,
         * so tools that derive property names from getters see updateStatus and updateProgress,
         * while field-based mapping sees Status and Progress.
         */
        public int getUpdateStatus() {
            return Status;
        }

        public void setUpdateStatus(int Status) {
            this.Status = Status;
        }

        public int getUpdateProgress() {
            return Progress;
        }

        public void setUpdateProgress(int Progress) {
            this.Progress = Progress;
        }
    }
}
