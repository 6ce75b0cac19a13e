/*
 * Holds one detection configuration as a flat bean: five Integer settings plus a list of
 * DetectParamBean entries, each with its own integer settings and a list of point coordinate
 * lists. Every field is a boxed Integer or a List, so a value that was never set reads back as
 * null rather than 0, and unboxing it into an int throws a NullPointerException. Getters return
 * the stored list itself, so changes made through a returned list show up in this object.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class EbikeParam {

    private Integer SupportRegionNum;
    private Integer SupportPointNum;
    private Integer Enable;
    private Integer DetectIntervalMSec;
    private Integer Similarity;
    private List<DetectParamBean> DetectParam;

    public Integer getSupportRegionNum() {
        return SupportRegionNum;
    }

    public void setSupportRegionNum(Integer SupportRegionNum) {
        this.SupportRegionNum = SupportRegionNum;
    }

    public Integer getSupportPointNum() {
        return SupportPointNum;
    }

    public void setSupportPointNum(Integer SupportPointNum) {
        this.SupportPointNum = SupportPointNum;
    }

    public Integer getEnable() {
        return Enable;
    }

    public void setEnable(Integer Enable) {
        this.Enable = Enable;
    }

    public Integer getDetectIntervalMSec() {
        return DetectIntervalMSec;
    }

    public void setDetectIntervalMSec(Integer DetectIntervalMSec) {
        this.DetectIntervalMSec = DetectIntervalMSec;
    }

    public Integer getSimilarity() {
        return Similarity;
    }

    public void setSimilarity(Integer Similarity) {
        this.Similarity = Similarity;
    }

    public List<DetectParamBean> getDetectParam() {
        return DetectParam;
    }

    public void setDetectParam(List<DetectParamBean> DetectParam) {
        this.DetectParam = DetectParam;
    }

    /**
     * Static nested class, so entries can be created without an enclosing EbikeParam instance.
     */
    public static class DetectParamBean {

        private Integer ObjectType;
        private Integer Scale;
        private Integer IntervalTime;
        /**
         * Nested lists of integers; nothing here fixes how many inner lists there are or how many
         * values each one holds, so callers must check sizes before indexing.
         */
        private List<List<Integer>> CounterPoint;

        public Integer getObjectType() {
            return ObjectType;
        }

        public void setObjectType(Integer ObjectType) {
            this.ObjectType = ObjectType;
        }

        public Integer getScale() {
            return Scale;
        }

        public void setScale(Integer Scale) {
            this.Scale = Scale;
        }

        public Integer getIntervalTime() {
            return IntervalTime;
        }

        public void setIntervalTime(Integer IntervalTime) {
            this.IntervalTime = IntervalTime;
        }

        public List<List<Integer>> getCounterPoint() {
            return CounterPoint;
        }

        public void setCounterPoint(List<List<Integer>> CounterPoint) {
            this.CounterPoint = CounterPoint;
        }
    }
}
