package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply to the device information capability query (0x1001). Body lists the information pages the
 * device offers, each as a function value and its description. Field names are the message keys.
 */
public class DevInfoCapabilityParam {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        private List<DevInfoCapabilityBean> DevInfoCapability;

        public List<DevInfoCapabilityBean> getDevInfoCapability() {
            return DevInfoCapability;
        }

        /**
         * Value is boxed and stays null when the entry has none; Describe may be null as well.
         */
        public static class DevInfoCapabilityBean {

            private Integer Value;
            private String Describe;

            public Integer getValue() {
                return Value;
            }

            public String getDescribe() {
                return Describe;
            }
        }
    }
}
