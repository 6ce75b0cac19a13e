/*
 * Holds an int Result and one DataBean of int settings plus an AlarmTime list of lists. Every
 * method just reads or assigns one field, with no checks or copying, so unset ints read 0 and
 * unset references read null.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class NVRdetectLinkResult {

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

        /**
         * None of these int fields has a range or a default beyond Java's 0; for example, PresetNo
         * keeps whatever was stored even when EnablePreset is 0, since nothing links the two.
         */
        private int HandleType;
        private int SnapCount;
        private int SnapInterval;
        private int EnablePreset;
        private int PresetNo;
        private int EnableAudio;
        private int AudioNo;
        private int DetectLinkType;
        private int AlarmTimeType;
        private int AlarmOut;
        /**
         * A list of int lists; nothing here fixes how many inner lists there are or how long each
         * is, so callers indexing into it must check sizes.
         */
        private List<List<Integer>> AlarmTime;

        public int getHandleType() {
            return HandleType;
        }

        public void setHandleType(int HandleType) {
            this.HandleType = HandleType;
        }

        public int getSnapCount() {
            return SnapCount;
        }

        public void setSnapCount(int SnapCount) {
            this.SnapCount = SnapCount;
        }

        public int getSnapInterval() {
            return SnapInterval;
        }

        public void setSnapInterval(int SnapInterval) {
            this.SnapInterval = SnapInterval;
        }

        public int getEnablePreset() {
            return EnablePreset;
        }

        public void setEnablePreset(int EnablePreset) {
            this.EnablePreset = EnablePreset;
        }

        public int getPresetNo() {
            return PresetNo;
        }

        public void setPresetNo(int PresetNo) {
            this.PresetNo = PresetNo;
        }

        public int getEnableAudio() {
            return EnableAudio;
        }

        public void setEnableAudio(int EnableAudio) {
            this.EnableAudio = EnableAudio;
        }

        public int getAudioNo() {
            return AudioNo;
        }

        public void setAudioNo(int AudioNo) {
            this.AudioNo = AudioNo;
        }

        public int getAlarmOut() {
            return AlarmOut;
        }

        public void setAlarmOut(int AlarmOut) {
            this.AlarmOut = AlarmOut;
        }

        /**
         * Returns the stored outer list itself; changes made through it, or through the list
         * passed to setAlarmTime, show up in this object.
         */
        public List<List<Integer>> getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(List<List<Integer>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        public int getDetectLinkType() {
            return DetectLinkType;
        }

        public void setDetectLinkType(int DetectLinkType) {
            this.DetectLinkType = DetectLinkType;
        }

        public int getAlarmTimeType() {
            return AlarmTimeType;
        }

        public void setAlarmTimeType(int AlarmTimeType) {
            this.AlarmTimeType = AlarmTimeType;
        }
    }
}
