package com.ml.cloudEye4AIPlus.model;

import com.ml.cloudEye4AIPlus.scaletimebar.RecordDataExistTimeSegment;

import java.util.List;

public class FindFileRecord {
    /**
     * curOptTime goes with the segment list; it defaults to 0.
     */
    List<RecordDataExistTimeSegment> recordDataExistTimeSegments;
    long curOptTime;


    public List<RecordDataExistTimeSegment> getRecordDataExistTimeSegments() {
        return recordDataExistTimeSegments;
    }

    public void setRecordDataExistTimeSegments(List<RecordDataExistTimeSegment> recordDataExistTimeSegments) {
        this.recordDataExistTimeSegments = recordDataExistTimeSegments;
    }

    /**
     * The accessors are named OptTime but read and write curOptTime.
     */
    public long getOptTime() {
        return curOptTime;
    }

    public void setOptTime(long curOptTime) {
        this.curOptTime = curOptTime;
    }

}
