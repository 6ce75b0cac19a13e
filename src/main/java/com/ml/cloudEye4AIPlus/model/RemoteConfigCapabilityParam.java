package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply to the remote configuration capability query (0x0001): the function codes the device
 * supports, one per entry. Field names are the message keys.
 */
public class RemoteConfigCapabilityParam {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        private List<RemoteCapabilityBean> RemoteCapability;

        public List<RemoteCapabilityBean> getRemoteCapability() {
            return RemoteCapability;
        }

        /**
         * Value is boxed and stays null when the entry has none.
         */
        public static class RemoteCapabilityBean {

            private Integer Value;

            public Integer getValue() {
                return Value;
            }
        }
    }
}
