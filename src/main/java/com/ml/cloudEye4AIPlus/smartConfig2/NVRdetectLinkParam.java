package com.ml.cloudEye4AIPlus.smartConfig2;

/**
 * Request side of the NVR detection link page: Data selects which link type and alarm time type
 * to read. It is sent inside a BinaryDataParam; the reply is read as NVRdetectLinkResult.
 */
public class NVRdetectLinkParam {

    public static class DataBean {

        private int DetectLinkType;
        private int AlarmTimeType;

        public void setDetectLinkType(int DetectLinkType) {
            this.DetectLinkType = DetectLinkType;
        }

        public void setAlarmTimeType(int AlarmTimeType) {
            this.AlarmTimeType = AlarmTimeType;
        }
    }
}
