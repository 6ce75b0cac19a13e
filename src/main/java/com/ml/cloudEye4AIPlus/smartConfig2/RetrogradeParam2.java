/*
 * Holds an int Result and a DataBean of settings as plain beans with one getter and setter per
 * field. The DataBean mixes int settings, nested beans (RetrogradeDetHandleTypeBean and PTZBean)
 * and several lists, including a list of RetrogradeDetParamBean whose CounterPoint is a list of
 * float lists. Setters keep the caller's references, and getters return them unchanged, so lists
 * and nested beans are shared with whoever supplied them. No method checks sizes, ranges or nulls.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class RetrogradeParam2 {

    /**
     * Null until setData runs, so getData() must be null-checked on a fresh instance.
     */
    private DataBean Data;
    private int Result;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Every List field here stays null until set. A missing list and an empty list are distinct
     * states, and callers have to handle both.
     */
    public static class DataBean {

        private int EnableRetrograde;
        private int EnablePreviewDisplay;
        private int DetectionMode;
        private int AudioEnable;
        private int CurrentAudio;
        private int LightEnable;
        private RetrogradeDetHandleTypeBean RetrogradeDetHandleType;
        private PTZBean PTZ;
        /**
         * Each element carries its own Scale, ObjType and point list. This class does not limit
         * the list length, even though SupportRegionNum exists as a separate int.
         */
        private List<RetrogradeDetParamBean> RetrogradeDetParam;
        private List<AudioConfigBean> AudioConfig;
        /**
         * Three levels of nested Integer lists with no fixed length at any level. Integer elements
         * may be null, and unboxing a null element to int throws NullPointerException.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * RelRecordChan, RelPreviewChan and RelSnapChan are independent Integer lists; nothing
         * keeps their lengths in step with one another or with any other field.
         */
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;
        private int SmartVersion;
        /**
         * SupportRegionNum and SupportPointNum are plain ints. No code here compares them with the
         * sizes of RetrogradeDetParam or CounterPoint, so any such cap is up to the caller.
         */
        private int SupportRegionNum;
        private int SupportPointNum;

        public int getSmartVersion() {
            return SmartVersion;
        }

        /**
         * The parameter is lower-case while the field is capitalised. The unqualified assignment
         * reaches the field only because the names differ in case, and the same holds for the two
         * setters below.
         */
        public void setSmartVersion(int smartVersion) {
            SmartVersion = smartVersion;
        }

        public int getSupportRegionNum() {
            return SupportRegionNum;
        }

        public void setSupportRegionNum(int supportRegionNum) {
            SupportRegionNum = supportRegionNum;
        }

        public int getSupportPointNum() {
            return SupportPointNum;
        }

        public void setSupportPointNum(int supportPointNum) {
            SupportPointNum = supportPointNum;
        }

        public int getEnableRetrograde() {
            return EnableRetrograde;
        }

        public void setEnableRetrograde(int EnableRetrograde) {
            this.EnableRetrograde = EnableRetrograde;
        }

        public int getEnablePreviewDisplay() {
            return EnablePreviewDisplay;
        }

        public void setEnablePreviewDisplay(int EnablePreviewDisplay) {
            this.EnablePreviewDisplay = EnablePreviewDisplay;
        }

        public int getDetectionMode() {
            return DetectionMode;
        }

        public void setDetectionMode(int DetectionMode) {
            this.DetectionMode = DetectionMode;
        }

        public int getAudioEnable() {
            return AudioEnable;
        }

        public void setAudioEnable(int AudioEnable) {
            this.AudioEnable = AudioEnable;
        }

        public int getCurrentAudio() {
            return CurrentAudio;
        }

        public void setCurrentAudio(int CurrentAudio) {
            this.CurrentAudio = CurrentAudio;
        }

        public int getLightEnable() {
            return LightEnable;
        }

        public void setLightEnable(int LightEnable) {
            this.LightEnable = LightEnable;
        }

        public RetrogradeDetHandleTypeBean getRetrogradeDetHandleType() {
            return RetrogradeDetHandleType;
        }

        public void setRetrogradeDetHandleType(RetrogradeDetHandleTypeBean RetrogradeDetHandleType) {
            this.RetrogradeDetHandleType = RetrogradeDetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        public List<RetrogradeDetParamBean> getRetrogradeDetParam() {
            return RetrogradeDetParam;
        }

        public void setRetrogradeDetParam(List<RetrogradeDetParamBean> RetrogradeDetParam) {
            this.RetrogradeDetParam = RetrogradeDetParam;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> AudioConfig) {
            this.AudioConfig = AudioConfig;
        }

        public List<List<List<Integer>>> getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        public List<Integer> getRelRecordChan() {
            return RelRecordChan;
        }

        public void setRelRecordChan(List<Integer> RelRecordChan) {
            this.RelRecordChan = RelRecordChan;
        }

        public List<Integer> getRelPreviewChan() {
            return RelPreviewChan;
        }

        public void setRelPreviewChan(List<Integer> RelPreviewChan) {
            this.RelPreviewChan = RelPreviewChan;
        }

        public List<Integer> getRelSnapChan() {
            return RelSnapChan;
        }

        public void setRelSnapChan(List<Integer> RelSnapChan) {
            this.RelSnapChan = RelSnapChan;
        }

        /**
         * Pairs an int HandleType with a RelAlarmOut list of Integers. The two are stored
         * separately and are not checked against each other.
         */
        public static class RetrogradeDetHandleTypeBean {

            private int HandleType;
            private List<Integer> RelAlarmOut;

            public int getHandleType() {
                return HandleType;
            }

            public void setHandleType(int HandleType) {
                this.HandleType = HandleType;
            }

            public List<Integer> getRelAlarmOut() {
                return RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> RelAlarmOut) {
                this.RelAlarmOut = RelAlarmOut;
            }
        }

        /**
         * Six independent Integer lists that are null until set. This class does not keep them the
         * same length or tie an entry in one list to the same index in another.
         */
        public static class PTZBean {
            private List<Integer> PresetEnable;
            private List<Integer> PresetNo;
            private List<Integer> CruiseEnable;
            private List<Integer> CruiseNo;
            private List<Integer> TrackEnable;
            private List<Integer> TrackNo;

            public List<Integer> getPresetEnable() {
                return PresetEnable;
            }

            public void setPresetEnable(List<Integer> PresetEnable) {
                this.PresetEnable = PresetEnable;
            }

            public List<Integer> getPresetNo() {
                return PresetNo;
            }

            public void setPresetNo(List<Integer> PresetNo) {
                this.PresetNo = PresetNo;
            }

            public List<Integer> getCruiseEnable() {
                return CruiseEnable;
            }

            public void setCruiseEnable(List<Integer> CruiseEnable) {
                this.CruiseEnable = CruiseEnable;
            }

            public List<Integer> getCruiseNo() {
                return CruiseNo;
            }

            public void setCruiseNo(List<Integer> CruiseNo) {
                this.CruiseNo = CruiseNo;
            }

            public List<Integer> getTrackEnable() {
                return TrackEnable;
            }

            public void setTrackEnable(List<Integer> TrackEnable) {
                this.TrackEnable = TrackEnable;
            }

            public List<Integer> getTrackNo() {
                return TrackNo;
            }

            public void setTrackNo(List<Integer> TrackNo) {
                this.TrackNo = TrackNo;
            }
        }

        /**
         * One entry of RetrogradeDetParam, holding Scale, ObjType and a CounterPoint list that is
         * stored and returned by reference.
         */
        public static class RetrogradeDetParamBean {

            private int Scale;
            private int ObjType;
            /**
             * A list of float lists with no fixed inner length. Code that reads points must check
             * each inner list's size and elements itself, because null Float elements throw when
             * unboxed.
             */
            private List<List<Float>> CounterPoint;

            public int getScale() {
                return Scale;
            }

            public void setScale(int Scale) {
                this.Scale = Scale;
            }

            public int getObjType() {
                return ObjType;
            }

            public void setObjType(int ObjType) {
                this.ObjType = ObjType;
            }

            public List<List<Float>> getCounterPoint() {
                return CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> CounterPoint) {
                this.CounterPoint = CounterPoint;
            }
        }

        /**
         * Wraps a single AudioName string, null until set. AudioConfig holds a list of these, and
         * nothing here links them to CurrentAudio.
         */
        public static class AudioConfigBean {

            private String AudioName;

            public String getAudioName() {
                return AudioName;
            }

            public void setAudioName(String AudioName) {
                this.AudioName = AudioName;
            }
        }
    }
}
