/*
 * Generic pair of an int type code and a payload of any type T; the fields are public, so the
 * accessors are optional.
 */
package com.ml.cloudEye4AIPlus.model;

public class BinaryDataParamV2<T> {
    public int Type;
    public T Data;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
