/*
 * Models a response: an int Result, an ErrorString and a Data object of device details. Data holds
 * serial and customer numbers, hardware and software versions, DVR type and name, alarm input
 * count, face detect count, audio source and volumes, and a nested WebApiVersion with Build and
 * Standard strings. The nested beans are static classes. Int fields read 0 and object fields null
 * until set, so a response without Data leaves getData() null.
 */
package com.ml.cloudEye4AIPlus.model;

public class PostResponse {

    /**
     * Only an int; this class defines no meaning for its values.
     */
    private int Result;
    private String ErrorString;
    /**
     * Null until setData is called, so callers check it before reading any device field.
     */
    private DataBean Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public void setErrorString(String ErrorString) {
        this.ErrorString = ErrorString;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * A nested object; reading getWebApiVersion().getBuild() needs this set first.
         */
        private WebApiVersionBean WebApiVersion;
        private String CustomerSN;
        /**
         * AudioInVol and AudioOutVol are plain ints with no range enforced here.
         */
        private int AudioInVol;
        private int AlarmInPortNum;
        private int AudioOutVol;
        /**
         * SerialNumber and CustomerSN are separate strings; neither is derived from the other
         * here.
         */
        private String SerialNumber;
        private String HardwareVersion;
        private int DVRType;
        /**
         * Versions are Strings, while DVRType and FaceDetectNum are ints.
         */
        private String SoftwareVersion;
        private int FaceDetectNum;
        private String DVRName;
        private int AudioSource;

        public WebApiVersionBean getWebApiVersion() {
            return WebApiVersion;
        }

        public void setWebApiVersion(WebApiVersionBean WebApiVersion) {
            this.WebApiVersion = WebApiVersion;
        }

        public int getFaceDetectNum() {
            return FaceDetectNum;
        }

        public void setFaceDetectNum(int FaceDetectNum) {
            this.FaceDetectNum = FaceDetectNum;
        }

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String SoftwareVersion) {
            this.SoftwareVersion = SoftwareVersion;
        }

        public String getHardwareVersion() {
            return HardwareVersion;
        }

        public void setHardwareVersion(String HardwareVersion) {
            this.HardwareVersion = HardwareVersion;
        }

        public String getSerialNumber() {
            return SerialNumber;
        }

        public void setSerialNumber(String SerialNumber) {
            this.SerialNumber = SerialNumber;
        }

        public int getDVRType() {
            return DVRType;
        }

        public void setDVRType(int DVRType) {
            this.DVRType = DVRType;
        }

        public String getCustomerSN() {
            return CustomerSN;
        }

        public void setCustomerSN(String CustomerSN) {
            this.CustomerSN = CustomerSN;
        }

        public String getDVRName() {
            return DVRName;
        }

        public void setDVRName(String DVRName) {
            this.DVRName = DVRName;
        }

        public int getAlarmInPortNum() {
            return AlarmInPortNum;
        }

        public void setAlarmInPortNum(int AlarmInPortNum) {
            this.AlarmInPortNum = AlarmInPortNum;
        }

        public int getAudioSource() {
            return AudioSource;
        }

        public void setAudioSource(int AudioSource) {
            this.AudioSource = AudioSource;
        }

        public int getAudioInVol() {
            return AudioInVol;
        }

        public void setAudioInVol(int AudioInVol) {
            this.AudioInVol = AudioInVol;
        }

        public int getAudioOutVol() {
            return AudioOutVol;
        }

        public void setAudioOutVol(int AudioOutVol) {
            this.AudioOutVol = AudioOutVol;
        }

        public static class WebApiVersionBean {
            /**
             * Build and Standard are independent Strings that nothing here parses or compares.
             */
            private String Build;
            private String Standard;

            public String getStandard() {
                return Standard;
            }

            public void setStandard(String Standard) {
                this.Standard = Standard;
            }

            public String getBuild() {
                return Build;
            }

            public void setBuild(String build) {
                this.Build = build;
            }
        }
    }
}
