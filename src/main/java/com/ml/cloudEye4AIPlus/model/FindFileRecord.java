/*
 * Pairs a list of RecordDataExistTimeSegment entries with a long curOptTime, as FaceLibList does
 * for engine items; both are stored as given and the list is null until set.
 */
package com.ml.cloudEye4AIPlus.model;

import com.ml.cloudEye4AIPlus.scaletimebar.RecordDataExistTimeSegment;

import java.util.List;

public class FindFileRecord {
    List<RecordDataExistTimeSegment> recordDataExistTimeSegments;
    long curOptTime;


    public List<RecordDataExistTimeSegment> getRecordDataExistTimeSegments() {
        return recordDataExistTimeSegments;
    }

    public void setRecordDataExistTimeSegments(List<RecordDataExistTimeSegment> recordDataExistTimeSegments) {
        this.recordDataExistTimeSegments = recordDataExistTimeSegments;
    }

    public long getCurOptTime() {
        return curOptTime;
    }

    public void setCurOptTime(long curOptTime) {
        this.curOptTime = curOptTime;
    }

}
