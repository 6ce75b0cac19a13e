/*
 * Pairs a data size with a string of data; the size is set separately and is never checked against
 * the string's length.
 */
package com.ml.cloudEye4AIPlus.model;

public class TranControlParam {
    int DataSize;
    String BinaryData;

    public int getDataSize() {
        return DataSize;
    }

    public void setDataSize(int DataSize) {
        this.DataSize = DataSize;
    }

    public String getBinaryData() {
        return BinaryData;
    }

    public void setBinaryData(String BinaryData) {
        this.BinaryData = BinaryData;
    }
}
