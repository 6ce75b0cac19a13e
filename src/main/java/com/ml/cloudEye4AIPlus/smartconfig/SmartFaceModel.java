/*
 * Plain data holder for one record: an id, a RectParam rectangle, a frame type, two temperature
 * values kept as strings, liveness, a temperature-valid value, an emask value and a version. The
 * fields are public and also have getters and setters, so either route reads and writes the same
 * value. SmartFaceResultModel groups these records in a list.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

public class SmartFaceModel {

    public int dwId;
    public RectParam rectParam;
    public int ivsFrameType;
    /**
     * Kept as a String, like max_temp, so it holds whatever text form it is given rather than a
     * parsed number.
     */
    public String temp;
    public int liveness;
    public int temp_valid;
    public int emask;
    public String max_temp;
    public int dwVersion;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public RectParam getRectParam() {
        return rectParam;
    }

    public void setRectParam(RectParam rectParam) {
        this.rectParam = rectParam;
    }

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getLiveness() {
        return liveness;
    }

    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    public int getTemp_valid() {
        return temp_valid;
    }

    public void setTemp_valid(int temp_valid) {
        this.temp_valid = temp_valid;
    }

    public int getEmask() {
        return emask;
    }

    public void setEmask(int emask) {
        this.emask = emask;
    }

    public String getMax_temp() {
        return max_temp;
    }

    public void setMax_temp(String max_temp) {
        this.max_temp = max_temp;
    }

    public int getDwVersion() {
        return dwVersion;
    }

    public void setDwVersion(int dwVersion) {
        this.dwVersion = dwVersion;
    }
}
