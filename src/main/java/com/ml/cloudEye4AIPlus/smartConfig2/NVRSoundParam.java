package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

/**
 * NVR reply listing the alarm sounds it holds; each entry in ResList carries the sound's name.
 * Field names are the JSON keys.
 */
public class NVRSoundParam {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private List<ResListBean> ResList;

        public List<ResListBean> getResList() {
            return ResList;
        }

        public static class ResListBean {

            private String Name;

            public String getName() {
                return Name;
            }
        }
    }
}
