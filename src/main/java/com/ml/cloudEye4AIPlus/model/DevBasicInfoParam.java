/*
 * Holds a device's basic-info reply. A header carries a command code and result. A body carries a
 * device name, an int device type, and software version and version description strings.
 */
package com.ml.cloudEye4AIPlus.model;

public class DevBasicInfoParam {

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
     * Not static, so instances must be made through an enclosing DevBasicInfoParam, e.g. info.new
     * HeaderBean(); BodyBean below is declared the same way.
     */
    public class HeaderBean {

        private int Cmd;
        /**
         * Result defaults to 0 until set; nothing in this class interprets its value.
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

    public class BodyBean {

        private String DevName;
        private int DevType;
        private String SoftwareVersion;
        private String VersionDescription;

        /**
         * Reads DevName; getDVRName and setDVRName are the only accessors this class gives for
         * that field.
         */
        public String getDVRName() {
            return DevName;
        }

        public void setDVRName(String DevName) {
            this.DevName = DevName;
        }

        public int getDevType() {
            return DevType;
        }

        public void setDevType(int DevType) {
            this.DevType = DevType;
        }

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String SoftwareVersion) {
            this.SoftwareVersion = SoftwareVersion;
        }

        public String getVersionDescription() {
            return VersionDescription;
        }

        public void setVersionDescription(String VersionDescription) {
            this.VersionDescription = VersionDescription;
        }
    }
}
