package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply to a disk format status query: one progress entry per disk, keyed by its disk number.
 * Field names are the message keys.
 */
public class DiskFormatStatus {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        /**
         * Null when the reply has no list.
         */
        private List<ProgressListBean> ProgressList;

        public List<ProgressListBean> getProgressList() {
            return ProgressList;
        }

        public static class ProgressListBean {

            private int DiskNo;
            private int Status;

            public int getDiskNo() {
                return DiskNo;
            }

            public int getStatus() {
                return Status;
            }
        }
    }
}
