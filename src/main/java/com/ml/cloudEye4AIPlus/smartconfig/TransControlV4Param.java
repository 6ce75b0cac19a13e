/*
 * Plain holder for an option code, URL text and binary data text, each text paired with its own
 * size field. The setters do not check that a size matches the length of its string.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

public class TransControlV4Param {

    int Opt;
    int UrlSize;
    String UrlData;
    int BinarySize;
    String BinaryData;

    public int getOpt() {
        return Opt;
    }

    public void setOpt(int opt) {
        Opt = opt;
    }

    public int getUrlSize() {
        return UrlSize;
    }

    public void setUrlSize(int urlSize) {
        UrlSize = urlSize;
    }

    public String getUrlData() {
        return UrlData;
    }

    public void setUrlData(String urlData) {
        UrlData = urlData;
    }

    public int getBinarySize() {
        return BinarySize;
    }

    public void setBinarySize(int binarySize) {
        BinarySize = binarySize;
    }

    public String getBinaryData() {
        return BinaryData;
    }

    public void setBinaryData(String binaryData) {
        BinaryData = binaryData;
    }
}
