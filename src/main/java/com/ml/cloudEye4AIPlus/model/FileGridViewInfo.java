package com.ml.cloudEye4AIPlus.model;

/**
 * One local record or capture file as the file manager shows it: its name, file type (as text),
 * the path shown (the picture) and the path played (the video), the creation, start and stop
 * times as display strings, and whether it is ticked. mCheck starts false; the strings stay null
 * until set.
 */
public class FileGridViewInfo {
    private boolean mCheck = false;
    private String mType;
    private String mName;
    private String mPath;
    private String mVideoPath;
    private String mCreatTime;
    private String mStartTime;
    private String mStopTime;

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        this.mCheck = check;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    /**
     * FileGridViewSort compares these strings as text, so they must share one format.
     */
    public String getCreatTime() {
        return mCreatTime;
    }

    public void setCreatTime(String creatTime) {
        this.mCreatTime = creatTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getStopTime() {
        return mStopTime;
    }

    public void setStopTime(String stopTime) {
        this.mStopTime = stopTime;
    }
}
