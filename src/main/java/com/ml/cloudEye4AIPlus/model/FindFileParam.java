/*
 * Holds a file search request of channel, file type and begin and end time strings.
 */
package com.ml.cloudEye4AIPlus.model;

public class FindFileParam {

    int Channel;
    int FileType;
    String BeginTime;
    String EndTime;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int Channel) {
        this.Channel = Channel;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    /**
     * Accessors named StartTime and StopTime read and write the BeginTime and EndTime fields, so
     * code that works from field names sees Begin/End, not Start/Stop.
     */
    public String getStartTime() {
        return BeginTime;
    }

    public void setStartTime(String StartTime) {
        this.BeginTime = StartTime;
    }

    public String getStopTime() {
        return EndTime;
    }

    public void setStopTime(String StopTime) {
        this.EndTime = StopTime;
    }
}
