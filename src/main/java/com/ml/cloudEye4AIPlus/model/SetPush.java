/*
 * Message object with an int command header and a body holding two strings, two int fields and a
 * list of integer alarm rules; it only stores what callers set and applies no defaults beyond
 * Java's.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class SetPush {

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

    /**
     * Static nested like BodyBean, so both parts can be created on their own and then attached
     * with setHeader and setBody.
     */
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
        private String IMEI;
        private String RegId;
        private int System;
        private int Custom;
        /**
         * The list is stored and returned by reference, so changes a caller makes to it after
         * setAlarmRules show through getAlarmRules; it is null until set.
         */
        private List<Integer> AlarmRules;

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

        public int getSystem() {
            return System;
        }

        public void setSystem(int System) {
            this.System = System;
        }

        public int getCustom() {
            return Custom;
        }

        public void setCustom(int Custom) {
            this.Custom = Custom;
        }

        public List<Integer> getAlarmRules() {
            return AlarmRules;
        }

        public void setAlarmRules(List<Integer> AlarmRules) {
            this.AlarmRules = AlarmRules;
        }
    }
}
