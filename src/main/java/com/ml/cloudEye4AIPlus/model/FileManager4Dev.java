/*
 * Pairs a device string with a selection flag, which starts false as the boolean default.
 */
package com.ml.cloudEye4AIPlus.model;

public class FileManager4Dev {
    String mDev;
    boolean mSelect;

    public String getDev() {
        return mDev;
    }

    public void setDev(String mDev) {
        this.mDev = mDev;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }
}
