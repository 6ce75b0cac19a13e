/*
 * Holds an int Result and a DataBean of link settings: three ints, a DetHandleTypeBean, a PTZBean,
 * a three-level AlarmTime list and three channel lists. Every method only reads or assigns one
 * field. Lists are stored and returned as the same objects, never copied, so edits through a
 * getter's result change this instance. Unset ints read 0 and unset lists and beans read null.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class NVRtimeResult {

    private DataBean Data;
    private int Result;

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

        private int SmartLinkType;
        private int SmartVersion;
        private int IvsSupportMode;
        private DetHandleTypeBean DetHandleType;
        private PTZBean PTZ;
        /**
         * Three levels of nested lists; nothing here fixes the size of any level, so reading
         * AlarmTime.get(a).get(b).get(c) needs a size check at each level, and any level may be
         * null.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * These three lists are independent; nothing requires them to have the same length or to
         * hold distinct values.
         */
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;

        public int getSmartLinkType() {
            return SmartLinkType;
        }

        public void setSmartLinkType(int SmartLinkType) {
            this.SmartLinkType = SmartLinkType;
        }

        public int getSmartVersion() {
            return SmartVersion;
        }

        public void setSmartVersion(int SmartVersion) {
            this.SmartVersion = SmartVersion;
        }

        public int getIvsSupportMode() {
            return IvsSupportMode;
        }

        public void setIvsSupportMode(int IvsSupportMode) {
            this.IvsSupportMode = IvsSupportMode;
        }

        public DetHandleTypeBean getDetHandleType() {
            return DetHandleType;
        }

        public void setDetHandleType(DetHandleTypeBean DetHandleType) {
            this.DetHandleType = DetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        /**
         * Stores the PTZBean reference as given; passing null clears it, and getPTZ then returns
         * null.
         */
        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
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
         * Pairs an int HandleType with a RelAlarmOut list; the list is null until set and is not
         * checked against HandleType.
         */
        public static class DetHandleTypeBean {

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
         * Holds six separate Integer lists named in Enable/No pairs; the class does not tie the
         * lengths of a pair together, so a caller matching PresetEnable.get(i) with
         * PresetNo.get(i) must check both sizes first.
         */
        public static class PTZBean {

            /**
             * The lists hold boxed Integers, so an element may be null, and unboxing such an
             * element into an int throws NullPointerException.
             */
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
    }
}
