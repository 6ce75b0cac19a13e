package com.ml.cloudEye4AIPlus.model;

/**
 * Push configuration query: Body identifies the phone by IMEI and push registration id. The
 * reply is read as GetPushRes.
 */
public class GetPush {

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
        private String IMEI;
        private String RegId;

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public void setRegId(String RegId) {
            this.RegId = RegId;
        }
    }
}
