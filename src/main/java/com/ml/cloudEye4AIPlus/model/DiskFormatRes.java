package com.ml.cloudEye4AIPlus.model;

/**
 * Reply to a disk format request; only the Header travels back, and a Result of 0 means the
 * format was started.
 */
public class DiskFormatRes {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public static class HeaderBean {

        private int Result;

        public int getResult() {
            return Result;
        }
    }
}
