/*
 * Pairs an int Result with a DataBean that holds one configuration: int switches and limits, a
 * PTZBean, an AbsentDetHandleTypeBean, the AbsentDetParam and AudioConfig entry lists, a
 * three-level AlarmTime list and three channel lists. The types only store and return values
 * through bean-style accessors, with no validation or derived values. List getters return the
 * stored objects, so edits made through them change this object's state. Ints read 0 and objects
 * and lists read null until they are set.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class DetectAbsentParam2 {

    /**
     * Null until setData is called; callers reading nested values need to handle that case.
     */
    private DataBean Data;
    private int Result;

    public DataBean getData() {return this.Data;}

    public void setData(DataBean Data) {this.Data = Data;}

    public int getResult() {return this.Result;}

    public void setResult(int Result) {this.Result = Result;}

    /**
     * Static nested, so it can be created and filled independently and then handed to setData.
     * None of its nine ints, two single objects or six lists depend on one another.
     */
    public static class DataBean {

        private int SmartVersion;
        private int EnablePreviewDisplay;
        private int EnableAbsent;
        private int CurrentAudio;
        private int DetectionMode;
        /**
         * SupportRegionNum and SupportPointNum are stored as given. Nothing here caps the size of
         * AbsentDetParam or of any CounterPoint list by them.
         */
        private int SupportRegionNum;
        private int SupportPointNum;
        private int LightEnable;
        private int AudioEnable;
        private PTZBean PTZ;
        private AbsentDetHandleTypeBean AbsentDetHandleType;
        private List<AbsentDetParamBean> AbsentDetParam;
        private List<AudioConfigBean> AudioConfig;
        /**
         * Three nested levels of Integer lists with no fixed length at any level. Null and an
         * empty outer list are kept as different values.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * Each channel list is held by reference. Giving two setters the same list object makes
         * both fields share it.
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

        public int getSupportRegionNum() {
            return this.SupportRegionNum;
        }

        public void setSupportRegionNum(int SupportRegionNum) {
            this.SupportRegionNum = SupportRegionNum;
        }

        public int getSupportPointNum() {
            return this.SupportPointNum;
        }

        public void setSupportPointNum(int SupportPointNum) {
            this.SupportPointNum = SupportPointNum;
        }

        public int getEnableAbsent() {
            return this.EnableAbsent;
        }

        public void setEnableAbsent(int enableAbsent) {this.EnableAbsent = enableAbsent;}

        public int getEnablePreviewDisplay(){return this.EnablePreviewDisplay;}

        public void setEnablePreviewDisplay(int EnablePreviewDisplay){this.EnablePreviewDisplay = EnablePreviewDisplay;}

        public int getDetectionMode(){return this.DetectionMode;}

        public void setDetectionMode(int DetectionMode){this.DetectionMode = DetectionMode;}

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

        public AbsentDetHandleTypeBean getAbsentDetHandleType() {
            return this.AbsentDetHandleType;
        }

        public void setAbsentDetHandleType(AbsentDetHandleTypeBean AbsentDetHandleType) {
            this.AbsentDetHandleType = AbsentDetHandleType;
        }

        public PTZBean getPTZ() {
            return this.PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        /**
         * Returns and stores the list by reference, so edits on either side are seen by the other.
         */
        public List<AbsentDetParamBean> getAbsentDetParam() {return this.AbsentDetParam;}

        public void setAbsentDetParam(List<AbsentDetParamBean> AbsentDetParam) {this.AbsentDetParam = AbsentDetParam;}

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
         * One entry of AbsentDetParam. It has no PointNum field, unlike AreaDetParamBean in
         * DetectRegionParam2, so here the number of points is only available as the size of
         * CounterPoint.
         */
        public static class AbsentDetParamBean {

            private int Scale;
            private int IntervalTime;
            private int DetectMotion;
            /**
             * Each inner list holds Float values. No size is fixed for the outer list or the inner
             * lists.
             */
            private List<List<Float>> CounterPoint;

            public int getScale() {return this.Scale;}

            public void setScale(int Scale) {this.Scale = Scale;}

            public int getIntervalTime() {return this.IntervalTime;}

            public void setIntervalTime(int IntervalTime) {this.IntervalTime = IntervalTime;}

            public int getDetectMotion() {return this.DetectMotion;}

            public void setDetectMotion(int DetectMotion) {this.DetectMotion = DetectMotion;}

            public List<List<Float>> getCounterPoint() {return this.CounterPoint;}

            public void setCounterPoint(List<List<Float>> CounterPoint) {this.CounterPoint = CounterPoint;}
        }

        /**
         * Holds a single name String, null until set. It is a separate type from the same-shaped
         * classes in the other parameter classes, so instances are not interchangeable.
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

        /**
         * Six independent Integer lists. Nothing here requires equal lengths or links an index in
         * one list to the same index in another.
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
         * Holds an int HandleType and a RelAlarmOut Integer list. Being nested here, it is a
         * distinct type from the matching handle classes in the count and region parameter
         * classes.
         */
        public static class AbsentDetHandleTypeBean {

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
    }
}
