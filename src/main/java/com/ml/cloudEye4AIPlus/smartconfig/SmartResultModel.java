/*
 * Base data holder, extended by SmartResultCountModel, carrying an id, a list of RectParam
 * rectangles and a frame type; the list is kept by reference as given.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class SmartResultModel {

    public int dwId;
    public List<RectParam> extRectsArray;
    public int ivsFrameType;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public List<RectParam> getExtRectsArray() {
        return extRectsArray;
    }

    public void setExtRectsArray(List<RectParam> extRectsArray) {
        this.extRectsArray = extRectsArray;
    }

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }
}
