/*
 * Models a face result reply: an int Result and a Data block whose FaceResults list holds one
 * FaceResultsBean per result. Each entry pairs a set of face fields (channel, data type, face
 * data, name, describe, face id, similarity, time) with a parallel set of Target-prefixed fields
 * (target flag, target data type, target face data, target name, target similarity), so matching
 * values come in own/target pairs. Ints read 0 when unset and strings read null.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class FaceCompare3 {

    private int Result;
    private DataBean Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Null until set; an empty list and a missing list both need handling before indexing.
         */
        private List<FaceResultsBean> FaceResults;

        public List<FaceResultsBean> getFaceResults() {
            return FaceResults;
        }

        public void setFaceResults(List<FaceResultsBean> FaceResults) {
            this.FaceResults = FaceResults;
        }

        public static class FaceResultsBean {

            /**
             * Field declaration order differs from the accessor order below; no code here depends
             * on either order.
             */
            private int Channel;
            private int DataType;
            private String Describe;
            /**
             * FaceData and TargetFaceData are held as strings; this bean keeps them unchanged and
             * does no decoding.
             */
            private String FaceData;
            private String FaceId;
            private String Name;
            /**
             * Similarity and TargetSimilarity are separate ints; nothing here ties one to the
             * other or bounds their range.
             */
            private int Similarity;
            /**
             * Target is an int alongside the other Target-prefixed fields; the code assigns no
             * meaning to its values.
             */
            private int Target;
            private int TargetDataType;
            private String TargetFaceData;
            private String TargetName;
            private int TargetSimilarity;
            /**
             * Time is kept as a string in whatever format was set; parse it before sorting or
             * comparing chronologically.
             */
            private String Time;

            public int getSimilarity() {
                return Similarity;
            }

            public void setSimilarity(int Similarity) {
                this.Similarity = Similarity;
            }

            public int getChannel() {
                return Channel;
            }

            public void setChannel(int Channel) {
                this.Channel = Channel;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public int getDataType() {
                return DataType;
            }

            public void setDataType(int DataType) {
                this.DataType = DataType;
            }

            public String getFaceData() {
                return FaceData;
            }

            public void setFaceData(String FaceData) {
                this.FaceData = FaceData;
            }

            public int getTarget() {
                return Target;
            }

            public void setTarget(int Target) {
                this.Target = Target;
            }

            public String getTargetName() {
                return TargetName;
            }

            public void setTargetName(String TargetName) {
                this.TargetName = TargetName;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            public String getFaceId() {
                return FaceId;
            }

            public void setFaceId(String FaceId) {
                this.FaceId = FaceId;
            }

            public int getTargetSimilarity() {
                return TargetSimilarity;
            }

            public void setTargetSimilarity(int TargetSimilarity) {
                this.TargetSimilarity = TargetSimilarity;
            }

            public int getTargetDataType() {
                return TargetDataType;
            }

            public void setTargetDataType(int TargetDataType) {
                this.TargetDataType = TargetDataType;
            }

            public String getTargetFaceData() {
                return TargetFaceData;
            }

            public void setTargetFaceData(String TargetFaceData) {
                this.TargetFaceData = TargetFaceData;
            }
        }
    }
}
