/*
 * Pairs an int Result with a DataBean that gathers one configuration: int switches and limits, a
 * CounterHandleTypeBean, a PTZBean, the CounterPara and AudioConfig entry lists, a three-level
 * AlarmTime list and three channel lists. Every type here only stores and returns values through
 * bean-style accessors, with no checks, defaults or derived fields. Getters hand back the list
 * objects held in the fields, so a caller that edits a returned list changes this object's state.
 * Unset int fields read as 0, and unset object and list fields read as null.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class CountWireParam2 {

    /**
     * getData returns null until setData has been called, so code that walks into nested fields
     * has to check it first.
     */
    private DataBean Data;
    /**
     * Result sits beside Data rather than inside it, and nothing here links its value to whether
     * Data is filled; an unset Result reads as 0.
     */
    private int Result;

    public DataBean getData() {return this.Data;}

    public void setData(DataBean Data) {this.Data = Data;}

    public int getResult() {return this.Result;}

    public void setResult(int Result) {this.Result = Result;}

    /**
     * Static nested, so a DataBean can be built and filled on its own before being passed to
     * setData. Its ten ints, two single objects and six lists are all independent of one another.
     */
    public static class DataBean {

        private int EnablePreviewDisplay;
        private int EnableTargetCount;
        private int CurrentAudio;
        private int IvsSupportMode;
        private int SmartVersion;
        private int LightEnable;
        /**
         * SupportLineNum and SupportPointNum are plain ints. Nothing in this class limits the size
         * of CounterPara or any entry's PointNum to them, so any such check has to happen where
         * they are set or read.
         */
        private int SupportLineNum;
        private int SupportPointNum;
        private int SupportLocalChNum;
        private int AudioEnable;
        private CounterHandleTypeBean CounterHandleType;
        private PTZBean PTZ;
        private List<CounterParaBean> CounterPara;
        private List<AudioConfigBean> AudioConfig;
        /**
         * Three nested levels of Integer lists with no fixed length at any level. A null AlarmTime
         * and an empty list are stored as different values.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * The three channel lists are separate references. Passing the same list object to two
         * setters makes them share it, so a change made through one getter shows in both.
         */
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;

        public int getSmartVersion() {
            return this.SmartVersion;
        }

        public void setSmartVersion(int SmartVersion) {
            this.SmartVersion = SmartVersion;
        }
        public int getIvsSupportMode() {
            return this.IvsSupportMode;
        }

        public void setIvsSupportMode(int IvsSupportMode) {this.IvsSupportMode = IvsSupportMode;}

        public int getSupportLineNum() {
            return this.SupportLineNum;
        }

        public void setSupportLineNum(int SupportLineNum) {
            this.SupportLineNum = SupportLineNum;
        }

        public int getSupportPointNum() {
            return this.SupportPointNum;
        }

        public void setSupportPointNum(int SupportPointNum) {this.SupportPointNum = SupportPointNum;}

        public int getEnableTargetCount(){return this.EnableTargetCount;}

        public void setEnableTargetCount(int EnableTargetCount){this.EnableTargetCount = EnableTargetCount;}

        public int getEnablePreviewDisplay(){return this.EnablePreviewDisplay;}

        public void setEnablePreviewDisplay(int EnablePreviewDisplay){this.EnablePreviewDisplay = EnablePreviewDisplay;}

        public int getAudioEnable() {
            return this.AudioEnable;
        }

        public void setAudioEnable(int AudioEnable) {
            this.AudioEnable = AudioEnable;
        }

        public int getCurrentAudio() {
            return this.CurrentAudio;
        }

        public void setCurrentAudio(int CurrentAudio) {
            this.CurrentAudio = CurrentAudio;
        }

        public int getLightEnable() {
            return this.LightEnable;
        }

        public void setLightEnable(int LightEnable) {
            this.LightEnable = LightEnable;
        }

        public int getSupportLocalChNum() {
            return this.SupportLocalChNum;
        }

        public void setSupportLocalChNum(int SupportLocalChNum) {
            this.SupportLocalChNum = SupportLocalChNum;
        }

        public CounterHandleTypeBean getCounterHandleType() {
            return this.CounterHandleType;
        }

        public void setCounterHandleType(CounterHandleTypeBean CounterHandleType) {
            this.CounterHandleType = CounterHandleType;
        }

        public PTZBean getPTZ() {
            return this.PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this DataBean.
         */
        public List<CounterParaBean> getCounterPara() {
            return this.CounterPara;
        }

        /**
         * Keeps the caller's list by reference, so later edits the caller makes to that list are
         * seen here.
         */
        public void setCounterPara(List<CounterParaBean> CounterPara) {
            this.CounterPara = CounterPara;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return this.AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> AudioConfig) {
            this.AudioConfig = AudioConfig;
        }

        public List<List<List<Integer>>> getAlarmTime() {
            return this.AlarmTime;
        }

        public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        public List<Integer> getRelRecordChan() {
            return this.RelRecordChan;
        }

        public void setRelRecordChan(List<Integer> RelRecordChan) {
            this.RelRecordChan = RelRecordChan;
        }

        public List<Integer> getRelPreviewChan() {
            return this.RelPreviewChan;
        }

        public void setRelPreviewChan(List<Integer> RelPreviewChan) {
            this.RelPreviewChan = RelPreviewChan;
        }

        public List<Integer> getRelSnapChan() {
            return this.RelSnapChan;
        }

        public void setRelSnapChan(List<Integer> RelSnapChan) {
            this.RelSnapChan = RelSnapChan;
        }

        /**
         * Static and declared inside DataBean, so it is a different type from the same-shaped
         * handle classes in the other detection parameter classes, and instances cannot be passed
         * between them.
         */
        public static class CounterHandleTypeBean {

            private int HandleType;
            private List<Integer> RelAlarmOut;

            public int getHandleType() {
                return this.HandleType;
            }

            public void setHandleType(int HandleType) {
                this.HandleType = HandleType;
            }

            public List<Integer> getRelAlarmOut() {
                return this.RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> RelAlarmOut) {
                this.RelAlarmOut = RelAlarmOut;
            }
        }

        /**
         * Six independent Integer lists. Nothing here requires any two of them to have the same
         * length or ties an index in one to the same index in another.
         */
        public static class PTZBean {

            private List<Integer> CruiseEnable;
            private List<Integer> PresetNo;
            private List<Integer> TrackNo;
            private List<Integer> PresetEnable;
            private List<Integer> CruiseNo;
            private List<Integer> TrackEnable;

            public List<Integer> getPresetEnable() {
                return this.PresetEnable;
            }

            public void setPresetEnable(List<Integer> PresetEnable) {
                this.PresetEnable = PresetEnable;
            }

            public List<Integer> getPresetNo() {
                return this.PresetNo;
            }

            public void setPresetNo(List<Integer> PresetNo) {
                this.PresetNo = PresetNo;
            }

            public List<Integer> getCruiseEnable() {
                return this.CruiseEnable;
            }

            public void setCruiseEnable(List<Integer> CruiseEnable) {
                this.CruiseEnable = CruiseEnable;
            }

            public List<Integer> getCruiseNo() {
                return this.CruiseNo;
            }

            public void setCruiseNo(List<Integer> CruiseNo) {
                this.CruiseNo = CruiseNo;
            }

            public List<Integer> getTrackEnable() {
                return this.TrackEnable;
            }

            public void setTrackEnable(List<Integer> TrackEnable) {
                this.TrackEnable = TrackEnable;
            }

            public List<Integer> getTrackNo() {
                return this.TrackNo;
            }

            public void setTrackNo(List<Integer> TrackNo) {
                this.TrackNo = TrackNo;
            }
        }

        /**
         * One entry of CounterPara. PointNum is a separate int, not computed from CounterPoint: on
         * a fresh bean, setting a CounterPoint with four inner lists still leaves getPointNum
         * returning 0 until setPointNum is called.
         */
        public static class CounterParaBean {

            private int DetType;
            private int Scale;
            private int ObjType;
            private int CountIntervalTime;
            private int CountAlarmThreshold;
            private int EnableTimeFlowCount;
            private int TotalAlarmThreshold;
            private int EnableFlowCount;
            private int PointNum;
            /**
             * Each inner list holds Float values. Neither the outer list nor the inner lists have
             * a fixed size here.
             */
            private List<List<Float>> CounterPoint;
            /**
             * CountTime is an Integer list kept apart from the CountIntervalTime int; setting one
             * does not change the other.
             */
            private List<Integer> CountTime;

            public int getDetType() {return this.DetType;
            }

            public void setDetType(int DetType) {this.DetType = DetType;}

            public int getObjType() {return this.ObjType;}

            public void setObjType(int ObjType) {this.ObjType = ObjType;}

            public int getScale() {return this.Scale;}

            public void setScale(int Scale) {this.Scale = Scale;}

            public int getEnableFlowCount() {return this.EnableFlowCount;}

            public void setEnableFlowCount(int EnableFlowCount) {this.EnableFlowCount = EnableFlowCount;}

            public int getCountIntervalTime() {
                return this.CountIntervalTime;
            }

            public void setCountIntervalTime(int CountIntervalTime) {
                this.CountIntervalTime = CountIntervalTime;
            }

            public int getCountAlarmThreshold() {return this.CountAlarmThreshold;
            }

            public void setCountAlarmThreshold(int CountAlarmThreshold) {this.CountAlarmThreshold = CountAlarmThreshold;
            }

            public int getEnableTimeFlowCount(){return this.EnableTimeFlowCount;}

            public void setEnableTimeFlowCount(int EnableTimeFlowCount){this.EnableTimeFlowCount = EnableTimeFlowCount;}

            public int getTotalAlarmThreshold(){return this.TotalAlarmThreshold;}

            public void setTotalAlarmThreshold(int TotalAlarmThreshold){this.TotalAlarmThreshold = TotalAlarmThreshold;}

            public int getPointNum() {
                return this.PointNum;
            }

            public void setPointNum(int PointNum) {
                this.PointNum = PointNum;
            }

            public List<List<Float>> getCounterPoint() {
                return this.CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> CounterPoint) {
                this.CounterPoint = CounterPoint;
            }

            public List<Integer> getCountTime() {
                return this.CountTime;
            }

            public void setCountTime(List<Integer> CountTime) {
                this.CountTime = CountTime;
            }

        }

        /**
         * Holds only an audio name String, which is null until set; it is a distinct type from the
         * AudioConfigBean classes nested in the other parameter classes.
         */
        public static class AudioConfigBean {

            private String AudioName;

            public String getAudioName() {
                return this.AudioName;
            }

            public void setAudioName(String AudioName) {
                this.AudioName = AudioName;
            }
        }
    }
}
