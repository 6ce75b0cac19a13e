/*
 * Plain data holder for one frame record: a frame type, an id, a detect type and two lists of
 * PointParam points. Public fields and the getters and setters share the same storage.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class SmartFrameModel {

    public int ivsFrameType;
    public int dwId;
    /**
     * Lists are stored as passed in, so a caller's later change to its list shows up here too.
     */
    public List<PointParam> arrowPointsArr;
    public List<PointParam> extPointsArr;
    public int counter_DetectType;

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public List<PointParam> getArrowPointsArr() {
        return arrowPointsArr;
    }

    public void setArrowPointsArr(List<PointParam> arrowPointsArr) {
        this.arrowPointsArr = arrowPointsArr;
    }

    public List<PointParam> getExtPointsArr() {
        return extPointsArr;
    }

    public void setExtPointsArr(List<PointParam> extPointsArr) {
        this.extPointsArr = extPointsArr;
    }

    public int getCounter_DetectType() {
        return counter_DetectType;
    }

    public void setCounter_DetectType(int counter_DetectType) {
        this.counter_DetectType = counter_DetectType;
    }
}
