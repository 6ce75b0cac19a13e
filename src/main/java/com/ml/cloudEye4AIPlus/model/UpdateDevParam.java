/*
 * Message object with an int command header and a body describing a firmware package: version and
 * build date strings, an encrypt flag, a file size, an MD5 string and a download URL. It only
 * stores values; nothing here downloads the file or verifies it against the size or MD5.
 */
package com.ml.cloudEye4AIPlus.model;

public class UpdateDevParam {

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
        private String Version;
        private String BuildDate;
        private int Encrypt;
        /**
         * FileSize is an int, so values above Integer.MAX_VALUE cannot be held.
         */
        private int FileSize;
        private String Md5;
        private String FirmwareUrl;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getBuildDate() {
            return BuildDate;
        }

        public void setBuildDate(String BuildDate) {
            this.BuildDate = BuildDate;
        }

        public int getEncrypt() {
            return Encrypt;
        }

        public void setEncrypt(int Encrypt) {
            this.Encrypt = Encrypt;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int FileSize) {
            this.FileSize = FileSize;
        }

        public String getMd5() {
            return Md5;
        }

        public void setMd5(String Md5) {
            this.Md5 = Md5;
        }

        /**
         * The accessor pair for FirmwareUrl is spelled getFrimwareUrl and setFrimwareUrl, so
         * callers must use those names; a tool deriving property names from accessors sees
         * frimwareUrl, not the field name.
         */
        public String getFrimwareUrl() {
            return FirmwareUrl;
        }

        public void setFrimwareUrl(String FirmwareUrl) {
            this.FirmwareUrl = FirmwareUrl;
        }
    }
}
