/*
 * Holds six int settings, each with a getter and setter and reading 0 until set. The fields are
 * package-private, so code in the same package can also read and write them directly.
 */
package com.ml.cloudEye4AIPlus.model;

public class LocalConfigParam {
    int Replay4Sec;//4秒的录像回放
    int NoticeModel;//提示模式
    int DiskReservation;//硬盘预留控件
    /**
     * Stored as given; this class applies no unit or range.
     */
    int RecordSegment;//录像分段时长
    int VideoLoop;//录像卷覆盖模式
    int ScreenRotate;

    public int getReplay4Sec() {
        return Replay4Sec;
    }

    public void setReplay4Sec(int replay4Sec) {
        Replay4Sec = replay4Sec;
    }

    public int getNoticeModel() {
        return NoticeModel;
    }

    public void setNoticeModel(int noticeModel) {
        NoticeModel = noticeModel;
    }

    public int getDiskReservation() {
        return DiskReservation;
    }

    public void setDiskReservation(int diskReservation) {
        DiskReservation = diskReservation;
    }

    public int getRecordSegment() {
        return RecordSegment;
    }

    public void setRecordSegment(int recordSegment) {
        RecordSegment = recordSegment;
    }

    public int getVideoLoop() {
        return VideoLoop;
    }

    public void setVideoLoop(int videoLoop) {
        VideoLoop = videoLoop;
    }

    public int getScreenRotate() {
        return ScreenRotate;
    }

    public void setScreenRotate(int screenRotate) {
        ScreenRotate = screenRotate;
    }
}
