/*
 * Pairs a device name with a device uid string; both start null and change only through the
 * setters or same-package code.
 */
package com.ml.cloudEye4AIPlus.model;

public class DeviceInfo {
    String mDevName;
    String mDevUid;

    public String getDevName() {
        return mDevName;
    }

    public void setDevName(String devName) {
        this.mDevName = devName;
    }

    public String getDevUid() {
        return mDevUid;
    }

    public void setDevUid(String devUid) {
        this.mDevUid = devUid;
    }
}
