/*
 * Describes one disk: its number, capacity, free space, disk status, record status and alarm
 * value, each a private int defaulting to 0.
 */
package com.ml.cloudEye4AIPlus.model;

public class DiskParam {

    private int DiskNum;
    private int Capacity;
    private int FreeSpace;
    private int DiskStatus;
    private int RecordStatus;
    private int DiskAlarm;

    public int getDiskNum() {
        return DiskNum;
    }

    public void setDiskNum(int DiskNum) {
        this.DiskNum = DiskNum;
    }

    /**
     * getCapaticy and setCapaticy are the accessors for Capacity; their names differ from the
     * field, but they read and write the same value.
     */
    public int getCapaticy() {
        return Capacity;
    }

    public void setCapaticy(int Capaticy) {
        this.Capacity = Capaticy;
    }

    /**
     * getRemainder and setRemainder read and write FreeSpace; no check keeps it at or below
     * Capacity.
     */
    public int getRemainder() {
        return FreeSpace;
    }

    public void setRemainder(int FreeSpace) {
        this.FreeSpace = FreeSpace;
    }

    public int getDiskStatus() {
        return DiskStatus;
    }

    public void setDiskStatus(int DiskStatus) {
        this.DiskStatus = DiskStatus;
    }

    public int getRecordStatus() {
        return RecordStatus;
    }

    public void setRecordStatus(int RecordStatus) {
        this.RecordStatus = RecordStatus;
    }

    public int getDiskAlarm() {
        return DiskAlarm;
    }

    public void setDiskAlarm(int DiskAlarm) {
        this.DiskAlarm = DiskAlarm;
    }
}
