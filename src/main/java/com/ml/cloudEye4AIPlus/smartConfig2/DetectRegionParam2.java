/*
 * Pairs an int Result with a DataBean that holds one configuration: int switches and limits, a
 * PTZBean, an AreaDetHandleTypeBean, the AreaDetParam and AudioConfig entry lists, a three-level
 * AlarmTime list and three channel lists. The types only store and return values through
 * bean-style accessors, with no validation or computed fields. List getters return the stored
 * objects, so edits made through them change this object's state. Ints read 0 and objects and
 * lists read null until they are set.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class DetectRegionParam2 {

    /**
     * Null until setData is called, so nested reads must handle a missing DataBean.
     */
    private DataBean Data;
    private int Result;

    public DataBean getData() {return this.Data;}

    public void setData(DataBean Data) {this.Data = Data;}

    public int getResult() {return this.Result;}

    public void setResult(int Result) {this.Result = Result;}

    /**
     * Static nested, so it can be built and filled independently and then given to setData. Its
     * nine ints, two single objects and six lists are set and read separately, with no links
     * between them.
     */
    public static class DataBean {
        private int SmartVersion;
        private int EnablePreviewDisplay;
        private int EnableRegiDect;
        private int CurrentAudio;
        private int DetectionMode;
        /**
         * SupportRegionNum and SupportPointNum are stored as given. Nothing here limits the size
         * of AreaDetParam or any entry's PointNum by them.
         */
        private int SupportRegionNum;
        private int SupportPointNum;
        private int LightEnable;
        private int AudioEnable;
        private PTZBean PTZ;
        private AreaDetHandleTypeBean AreaDetHandleType;
        private List<AreaDetParamBean> AreaDetParam;
        private List<AudioConfigBean> AudioConfig;
        /**
         * Three nested levels of Integer lists with no fixed length at any level. Null and an
         * empty outer list stay distinct.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * Each channel list is kept by reference. Passing one list object to two setters makes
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

        public int getEnableRegiDect() {
            return this.EnableRegiDect;
        }

        public void setEnableRegiDect(int enableRegiDect) {this.EnableRegiDect = enableRegiDect;}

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

        public AreaDetHandleTypeBean getAreaDetHandleType() {
            return this.AreaDetHandleType;
        }

        public void setAreaDetHandleType(AreaDetHandleTypeBean AreaDetHandleType) {
            this.AreaDetHandleType = AreaDetHandleType;
        }

        public PTZBean getPTZ() {
            return this.PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        /**
         * Returns and stores the list by reference, so changes made by either side are visible to
         * the other.
         */
        public List<AreaDetParamBean> getAreaDetParam() {return this.AreaDetParam;}

        public void setAreaDetParam(List<AreaDetParamBean> AreaDetParam) {this.AreaDetParam = AreaDetParam;}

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
         * Holds only a name String, null until set. It is its own type, distinct from the
         * AudioConfigBean classes in the other parameter classes.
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
         * One entry of AreaDetParam. PointNum is a separate int, not derived from CounterPoint: on
         * a fresh bean, setting a CounterPoint of five inner lists still leaves getPointNum at 0
         * until setPointNum is called.
         */
        public static class AreaDetParamBean {

            private int DetType;
            private int Scale;
            private int ObjType;
            private int IntervalTime;
            private int PointNum;
            /**
             * Each inner list holds Float values. Neither level has a fixed size here.
             */
            private List<List<Float>> CounterPoint;

            public int getDetType() {return this.DetType;}

            public void setDetType(int DetType) {this.DetType = DetType;}

            public int getObjType() {return this.ObjType;}

            public void setObjType(int ObjType) {this.ObjType =ObjType;}

            public int getScale() {return this.Scale;}

            public void setScale(int Scale) {this.Scale = Scale;}

            public int getIntervalTime() {return this.IntervalTime;}

            public void setIntervalTime(int IntervalTime) {this.IntervalTime = IntervalTime;}

            public int getPointNum() {return this.PointNum;}

            public void setPointNum(int PointNum) {this.PointNum = PointNum;}

            public List<List<Float>> getCounterPoint() {return this.CounterPoint;}

            public void setCounterPoint(List<List<Float>> CounterPoint) {this.CounterPoint = CounterPoint;}
        }

        /**
         * Six independent Integer lists. Nothing here requires matching lengths or ties an index
         * in one list to an index in another.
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
         * Holds an int HandleType and a RelAlarmOut Integer list. Nested here, it is a separate
         * type from the matching handle classes in the count and absent parameter classes, so
         * instances cannot be passed between them.
         */
        public static class AreaDetHandleTypeBean {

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
