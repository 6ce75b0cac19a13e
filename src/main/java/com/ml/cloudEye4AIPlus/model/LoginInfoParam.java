/*
 * Holds a device's login details as named fields: name, serial number, channel counts and start
 * channels, alarm and disk counts, version, build and upgrade values, type, link, NAT and Ability
 * values, and a list of face channel numbers. Every numeric field is a primitive int that reads 0
 * until set, while the strings and the list read null. The list's setter and getter store and
 * return the reference given, so the list is shared with the caller.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

public class LoginInfoParam {

    private String DevName;
    private String SerialNo;
    private int ChanNum;
    private int StartChan;
    /**
     * ZeroChanNum and ZeroStartChan form a count and start pair separate from ChanNum and
     * StartChan.
     */
    private int ZeroChanNum;
    private int ZeroStartChan;
    private int AlarmInNum;
    private int AlarmOutNum;
    private int DiskNum;
    /**
     * Kept as an int; any formatting into a version or date text is left to callers.
     */
    private int Version;
    private int AudioChanNum;
    private int BuildDate;
    private int Upgrade;
    private int Type;//设备的真实类型
    private int SubStreamRec;
    private int LinkModel;
    /**
     * Typed as ArrayList rather than List, so setFaceChannels accepts only an ArrayList.
     */
    private ArrayList<Integer> FaceChannels;
    private int NatType;

    public int getNatType() {
        return NatType;
    }

    public void setNatType(int natType) {
        NatType = natType;
    }
    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        DevName = devName;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public int getChanNum() {
        return ChanNum;
    }

    public void setChanNum(int chanNum) {
        ChanNum = chanNum;
    }

    public int getStartChan() {
        return StartChan;
    }

    public void setStartChan(int startChan) {
        StartChan = startChan;
    }

    public int getAlarmInNum() {
        return AlarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        AlarmInNum = alarmInNum;
    }

    public int getAlarmOutNum() {
        return AlarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        AlarmOutNum = alarmOutNum;
    }

    /**
     * Reads the Type field; the accessor pair is getDevType and setDevType, and there is no
     * getType.
     */
    public int getDevType() {
        return Type;
    }

    public void setDevType(int devType) {
        Type = devType;
    }

    public int getDiskNum() {
        return DiskNum;
    }

    public void setDiskNum(int diskNum) {
        DiskNum = diskNum;
    }

    public int getAudioChanNum() {
        return AudioChanNum;
    }

    public void setAudioChanNum(int audioChanNum) {
        AudioChanNum = audioChanNum;
    }

    public int getZeroChanNum() {
        return ZeroChanNum;
    }

    public void setZeroChanNum(int zeroChanNum) {
        ZeroChanNum = zeroChanNum;
    }

    public int getZeroStartChan() {
        return ZeroStartChan;
    }

    public void setZeroStartChan(int zeroStartChan) {
        ZeroStartChan = zeroStartChan;
    }

    public int getSubStreamRec() {
        return SubStreamRec;
    }

    public void setSubStreamRec(int subStreamRec) {
        SubStreamRec = subStreamRec;
    }

    public int getLinkModel() {
        return LinkModel;
    }

    public void setLinkModel(int linkModel) {
        LinkModel = linkModel;
    }

    /**
     * Backed by the Ability field declared below; where it is declared doesn't change its default
     * of 0.
     */
    public int getAbility() {
        return Ability;
    }

    public void setAbility(int ability) {
        Ability = ability;
    }

    private int Ability;

    public void setFaceChannels(ArrayList<Integer> faceChannels) {
        FaceChannels = faceChannels;
    }

    public ArrayList<Integer> getFaceChannels() {
        return FaceChannels;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(int buildDate) {
        BuildDate = buildDate;
    }

    public int getUpgrade() {
        return Upgrade;
    }

    public void setUpgrade(int upgrade) {
        Upgrade = upgrade;
    }
}
