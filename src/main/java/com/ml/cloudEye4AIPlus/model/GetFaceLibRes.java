package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply to a face library query (0x110B). Each library is an EngineItemsBean with its name, type
 * and linked channels.
 */
public class GetFaceLibRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        private List<EngineItemsBean> EngineItems;

        public List<EngineItemsBean> getEngineItems() {
            return EngineItems;
        }
    }
}
