/*
 * Holds a set of alarm-handling settings as a plain data bean. Each private field has a matching
 * getter and setter, and no method reads or changes any other field, so values pass through
 * unchanged. Most settings are boxed Integer values, while the last two are primitive int.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class EbikeTime {


    /**
     * The boxed Integer settings stay null until set, which lets a caller tell an absent value
     * apart from zero.
     */
    private Integer EnableHandle;
    private Integer HandleType;
    private Integer SnapCount;
    private Integer SnapInterval;
    private Integer EnablePreset;
    private Integer PresetNo;
    private Integer EnableAudio;
    private Integer AudioNo;
    private Integer AlarmOut;
    /**
     * Three levels of nested integer lists. The getter and setter hand over the same list object,
     * so a change made through either reference is seen by the other.
     */
    private List<List<List<Integer>>> AlarmTime;
    /**
     * The element type is a wildcard, so elements read from this list are typed only as Object,
     * and nothing but null can be added through it.
     */
    private List<?> Wiegand;
    /**
     * Unlike the Integer fields, these two primitive ints cannot be null and read as 0 until set.
     */
    private int DetectLinkType;
    private int AlarmTimeType;

    public Integer getEnableHandle() {
        return EnableHandle;
    }

    public void setEnableHandle(Integer EnableHandle) {
        this.EnableHandle = EnableHandle;
    }

    public Integer getHandleType() {
        return HandleType;
    }

    public void setHandleType(Integer HandleType) {
        this.HandleType = HandleType;
    }

    public Integer getSnapCount() {
        return SnapCount;
    }

    public void setSnapCount(Integer SnapCount) {
        this.SnapCount = SnapCount;
    }

    public Integer getSnapInterval() {
        return SnapInterval;
    }

    public void setSnapInterval(Integer SnapInterval) {
        this.SnapInterval = SnapInterval;
    }

    public Integer getEnablePreset() {
        return EnablePreset;
    }

    public void setEnablePreset(Integer EnablePreset) {
        this.EnablePreset = EnablePreset;
    }

    public Integer getPresetNo() {
        return PresetNo;
    }

    public void setPresetNo(Integer PresetNo) {
        this.PresetNo = PresetNo;
    }

    public Integer getEnableAudio() {
        return EnableAudio;
    }

    public void setEnableAudio(Integer EnableAudio) {
        this.EnableAudio = EnableAudio;
    }

    public Integer getAudioNo() {
        return AudioNo;
    }

    public void setAudioNo(Integer AudioNo) {
        this.AudioNo = AudioNo;
    }

    public Integer getAlarmOut() {
        return AlarmOut;
    }

    public void setAlarmOut(Integer AlarmOut) {
        this.AlarmOut = AlarmOut;
    }

    public List<List<List<Integer>>> getAlarmTime() {
        return AlarmTime;
    }

    public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
        this.AlarmTime = AlarmTime;
    }

    public List<?> getWiegand() {
        return Wiegand;
    }

    public void setWiegand(List<?> Wiegand) {
        this.Wiegand = Wiegand;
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
