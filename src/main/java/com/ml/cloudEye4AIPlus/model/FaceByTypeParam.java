package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Face search by type through the device web API (frmFaceCompare). Only the Data part is modelled
 * here; it is sent inside a BinaryDataParamV2 that carries the Type.
 */
public class FaceByTypeParam {

    /**
     * Search type, channels to search (1-based) and the time range as the device's date-time
     * strings. Field names are the message keys.
     */
    public static class DataBean {

        private int SearchType;
        private List<Integer> Channels;
        private String BeginDateTime;
        private String EndDateTime;

        public void setSearchType(int SearchType) {
            this.SearchType = SearchType;
        }

        public void setChannels(List<Integer> Channels) {
            this.Channels = Channels;
        }

        public void setBeginDateTime(String BeginDateTime) {
            this.BeginDateTime = BeginDateTime;
        }

        public void setEndDateTime(String EndDateTime) {
            this.EndDateTime = EndDateTime;
        }
    }
}
