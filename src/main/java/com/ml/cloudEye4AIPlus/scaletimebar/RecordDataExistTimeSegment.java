package com.ml.cloudEye4AIPlus.scaletimebar;

/**
 * A stretch of the time bar for which recorded data exists, from its start to its end time in
 * milliseconds, with a record type (0 for plain records).
 */
public class RecordDataExistTimeSegment {

    private long mStartTimeInMillisecond;
    private long mEndTimeInMillisecond;
    private int mType;

    public RecordDataExistTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond, int type) {
        this.mStartTimeInMillisecond = startTimeInMillisecond;
        this.mEndTimeInMillisecond = endTimeInMillisecond;
        this.mType = type;
    }

    public long getStartTimeInMillisecond() {
        return mStartTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return mEndTimeInMillisecond;
    }

    public int getType() {
        return mType;
    }
}
