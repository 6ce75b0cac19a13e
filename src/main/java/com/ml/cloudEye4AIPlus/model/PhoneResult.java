/*
 * Holds a result code with device data, error and display messages, an ISO code, phone, email and
 * region, all as objects that read null until set. Accessor names lower-case inner words, such as
 * getResultcode for resultCode, so they don't match the field names.
 */
package com.ml.cloudEye4AIPlus.model;

public class PhoneResult {

    /**
     * Integer, not int, so a missing code stays null, and unboxing it into an int would throw.
     */
    private Integer resultCode;
    private String deviceData;
    private String errorString;
    private String isoCode;
    private String phone;
    private String email;
    private String region;
    private String showMessage;

    public Integer getResultcode() {
        return resultCode;
    }

    public void setResultcode(Integer resultcode) {
        this.resultCode = resultcode;
    }

    public String getDevicedata() {
        return deviceData;
    }

    public void setDevicedata(String devicedata) {
        this.deviceData = devicedata;
    }

    public String getIsocode() {
        return isoCode;
    }

    public void setIsocode(String isocode) {
        this.isoCode = isocode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
