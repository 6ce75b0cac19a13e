/*
 * Pairs a header of int command and result codes with a body of IMEI, RegId, System and Custom
 * values. The nested beans are static classes. The body's two numeric fields are Integer objects
 * that read null until set, while the header's ints read 0.
 */
package com.ml.cloudEye4AIPlus.model;

public class GetPushRes {
    private BodyBean Body;
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean header) {
        Header = header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean body) {
        Body = body;
    }

    public static class BodyBean {
        private String IMEI;
        private String RegId;
        private Integer System;
        private Integer Custom;

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public String getRegId() {
            return RegId;
        }

        public void setRegId(String RegId) {
            this.RegId = RegId;
        }

        public Integer getSystem() {
            return System;
        }

        /**
         * Takes an int and boxes it into the Integer field, so once set it can't be cleared back
         * to null through the setters.
         */
        public void setSystem(int System) {
            this.System = System;
        }

        public Integer getCustom() {
            return Custom;
        }

        public void setCustom(int Custom) {
            this.Custom = Custom;
        }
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
}
