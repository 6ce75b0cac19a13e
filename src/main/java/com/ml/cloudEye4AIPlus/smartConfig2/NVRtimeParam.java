package com.ml.cloudEye4AIPlus.smartConfig2;

/**
 * Request side of the NVR smart link page: Data selects the smart link type whose schedule is
 * read. It is sent inside a BinaryDataParam; the reply is read as NVRtimeResult.
 */
public class NVRtimeParam {

    public static class DataBean {

        private int SmartLinkType;

        public void setSmartLinkType(int SmartLinkType) {
            this.SmartLinkType = SmartLinkType;
        }
    }
}
