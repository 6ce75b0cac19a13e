package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

/**
 * NVR reply to the image capability page (frmImageCapability): Data lists the light types the
 * channel supports, as strings such as "Warm", "Ir" and "Ir_Warm". Field names are the JSON keys.
 */
public class LightSupport4NVR {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no list.
         */
        private List<String> SupportLights;

        public List<String> getSupportLights() {
            return SupportLights;
        }
    }
}
