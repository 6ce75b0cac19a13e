/*
 * Response holder with only a header: a command code, an integer result and a face id string, read
 * through plain getters. The header is null until setHeader is called.
 */
package com.ml.cloudEye4AIPlus.model;

public class AddFaceRes {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public static class HeaderBean {

        private int Cmd;
        private int Result;
        /**
         * Stays null unless set, while Cmd and Result default to 0.
         */
        private String FaceId;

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

        public String getFaceId() {
            return FaceId;
        }

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }
    }
}
